/*
 * Starts the SDK once per process. init saves the application context and builds the single
 * instance. Its constructor fills the shared config and starts a background location lookup that
 * stores the address and reports a location event on success. It also sends an install event when
 * a referrer was saved in preferences. init then sends the init event.
 */
package link.enjoy.advertiser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.text.TextUtils;

public class EnjoyAdvertiser {

    private static EnjoyAdvertiser instance;
    static AdvertiserConfig config;
    public static Context context;

    private EnjoyAdvertiser(final Activity activity, String appKey) {

        // The app key must be set before EventReporter is first used, because that class reads the
        // key into its URL template when it loads.
        config = AdvertiserConfig.getInstance();
        config.setAppKey(appKey);
        config.setPackageName(activity.getPackageName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationUtil.getLocation(activity, new LocationUtil.LocationCallback() {
                    @Override
                    public void onLocationSuccess(Address address) {
                        EnjoyAdvertiser.config.setLocation(address);
                        EventReporter.sendLocationEvent();
                    }

                    // A failed lookup leaves the location null and sends nothing.
                    @Override
                    public void onLocationFail() {

                    }
                });
            }
        }).start();

        SharedPreferences sp = activity.getSharedPreferences("enjoy_advertiser_info", Context.MODE_PRIVATE);
        String referrerData = sp.getString("referrerData", "");
        if (!TextUtils.isEmpty(referrerData)) {
            EventReporter.sendInstallEvent(activity);
        }

    }

    public static void init(Activity activity, String appKey) {
        if (instance == null) {
            synchronized (EnjoyAdvertiser.class) {
                if (instance == null) {
                    EnjoyAdvertiser.context = activity.getApplicationContext();
                    instance = new EnjoyAdvertiser(activity, appKey);
                    EventReporter.sendInitEvent(activity);
                }
            }
        }
    }

}
