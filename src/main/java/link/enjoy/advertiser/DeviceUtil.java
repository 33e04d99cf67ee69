/*
 * Gathers the device identifiers and hardware details that make up the SDK's init event. The Build
 * fields are read once, when the class loads. The readers query system services or Play Services
 * and check a permission first where the value needs one. They return null for a missing
 * permission, an absent value or the checked exceptions they catch. The public getters use the
 * context saved by EnjoyAdvertiser.init, so they work only after init has run.
 */
package link.enjoy.advertiser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtil {

    /**
     * These are copied once at class load and read directly by the init event.
     */
    protected static final String board = Build.BOARD;
    protected static final String bootloader = Build.BOOTLOADER;
    protected static final String brand = Build.BRAND;
    protected static final String model = Build.MODEL;
    protected static final String manufacturer = Build.MANUFACTURER;
    protected static final String device = Build.DEVICE;
    protected static final String androidVersion = Build.VERSION.RELEASE;
    protected static final int sdkInt = Build.VERSION.SDK_INT;

    /**
     * 获取Google Ads ID
     *
     * @param context context
     * @return google ads id
     */
    protected static String queryGoogleAdsId(Context context) {
        return fetchAdvertisingId(context);
    }

    /**
     * 获取Google Ads ID （不能在主线程调用）
     *
     * @param context context
     * @return google ads id
     */
    @Nullable
    private static String fetchAdvertisingId(Context context) {
        AdvertisingIdClient.Info info;
        try {
            // Only the three checked exceptions below are caught and logged, falling through to
            // null; runtime exceptions from the lookup reach the caller.
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info.getId();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取AndroidId
     *
     * @param context
     * @return
     */
    protected static String readAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty id and this one fixed value both come back as null, so callers treat either as
        // no id.
        return TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c") ? null : androidId;
    }

    /**
     * 获取AndroidId
     *
     * @return android id
     */
    public static String getAndroidId() {
        return readAndroidId(EnjoyAdvertiser.context);
    }

    /**
     * 获取Google Ads ID
     *
     * @return google ads id
     */
    public static String getGoogleAdsId() {
        return fetchAdvertisingId(EnjoyAdvertiser.context);
    }

    /**
     * 获取手机设备名
     *
     * @param context context
     * @return device name
     */
    @Nullable
    protected static String readDeviceName(Context context) {

        // With Wi-Fi state permission, the name is the SSID of the hotspot configuration. The
        // Bluetooth name is tried only when that permission is missing. If the reflective call
        // fails with one of the caught exceptions, the method returns null without trying
        // Bluetooth.
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context
                    .WIFI_SERVICE);

            try {
                // getDeclaredMethod looks only at methods declared on the runtime class of this
                // manager, not inherited ones; the method is not public API, hence the reflection.
                @SuppressLint("PrivateApi")
                Method getWifiApConfiguration = wifiManager.getClass().getDeclaredMethod("getWifiApConfiguration");
                WifiConfiguration wifiConfig = (WifiConfiguration) getWifiApConfiguration.invoke(wifiManager);
                return wifiConfig.SSID;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } else {
            if (PermissionUtil.hasPermission(context, Manifest.permission.BLUETOOTH)){
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // A device with no Bluetooth adapter gives null.
                return adapter == null ? null : adapter.getName();
            }
        }

        return null;
    }

    /**
     * 获取设备IMEI
     *
     * @param context context
     * @return device imei
     */
    @SuppressWarnings({"MissingPermission", "ConstantConditions"})
    protected static String readImei(Context context) {
        // A missing READ_PHONE_STATE permission, no telephony service or an empty id all give
        // null.
        if (PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE));
            if (tm != null) {
                String imei = tm.getDeviceId();
                return TextUtils.isEmpty(imei) ? null : imei;
            }
        }

        return null;
    }


}
