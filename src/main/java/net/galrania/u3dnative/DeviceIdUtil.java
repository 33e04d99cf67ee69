package net.galrania.u3dnative;

import android.app.Activity;

import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;

/**
 * Collects the device's values (ids, network, model, screen) and reports them to the usdk
 * statistics server as the device's activation.
 */
public class DeviceIdUtil {

    public static void reportDeviceInfo(Activity activity) {
        // A new UPayGameStaticsImpl for each call; nothing is kept between reports.
        new UPayGameStaticsImpl().reportActivation(activity);
    }
}
