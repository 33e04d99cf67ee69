/*
 * Holds the SDK's process-wide settings in one lazily created object: the app key and package name
 * set at initialization, and the address that a background location lookup fills in later. The
 * event reporter reads all of them when it builds requests.
 */
package link.enjoy.advertiser;

import android.location.Address;

/**
 * Desc: 广告SDK配置
 */
class AdvertiserConfig {

    private static AdvertiserConfig instance;

    /**
     * The first call creates the object; later calls return that same one.
     */
    public static AdvertiserConfig getInstance() {
        if (instance == null) {
            synchronized (AdvertiserConfig.class) {
                if (instance == null) {
                    instance = new AdvertiserConfig();
                }
            }
        }
        return instance;
    }

    private String appKey;

    public final String getAppKey() {
        return appKey;
    }

    public final void setAppKey(String value) {
        appKey = value;
    }

    private String packageName;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String value) {
        packageName = value;
    }

    private Address location;

    public final Address getLocation() {
        return location;
    }

    public final void setLocation(Address value) {
        location = value;
    }

}
