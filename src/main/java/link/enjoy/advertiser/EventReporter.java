/*
 * Builds and posts the SDK's analytics events. Each sender collects its fields in a map. postEvent
 * serializes that map as one JSON string under the key data, adds the common fields (package name,
 * SDK version, a millisecond timestamp) beside it, and posts to a URL made from the app key and
 * event name. The install event's response handler clears the saved referrer and broadcasts to the
 * package it names.
 */
package link.enjoy.advertiser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import link.enjoy.advertiser.net.HttpRequest;
import link.enjoy.advertiser.net.HttpRequestCallBack;

import org.json.JSONObject;

final class EventReporter {

    /**
     * The app key is read once, when this class loads; %s takes the event name, so install gives a
     * path ending in /install.gson.
     */
    private static String eventUrlFormat = "https://sdk.adserver.example/ad-server/event/" +
            AdvertiserConfig.getInstance().getAppKey() + "/%s.gson";

    /**
     * 发送事件上报请求
     *
     * @param eventName      事件名
     * @param params         参数
     * @param httpRequestCallBack 回调函数
     */
    private static HttpRequest postEvent(String eventName, Map<String, String> params,
                                         HttpRequestCallBack httpRequestCallBack) {
        Map<String, String> newParams = new HashMap<>();
        // Event fields travel nested as one JSON string, leaving the outer request to hold data
        // and the common fields.
        newParams.put("data", new JSONObject(params).toString());
        // The setting advertiser.server, when given, points the events at another server.
        String eventUrl = String.format(eventUrlFormat, eventName)
                .replace("https://sdk.adserver.example/", System.getProperty("advertiser.server", "https://sdk.adserver.example/"));
        HttpRequest httpRequest = new HttpRequest();
        // The callback may be null, as the init and location events pass it.
        httpRequest.post(eventUrl, withCommonParams(newParams), httpRequestCallBack);
        return httpRequest;
    }

    /**
     * 事件：init
     *
     * @param context
     */
    protected static void sendInitEvent(final Context context) {

        // The readers block on Play Services and system services, so the work runs on its own
        // thread and this method returns at once.
        new Thread(new Runnable() {

            @Override
            public void run() {

                Map<String, String> params = new HashMap<>();
                params.put("imei", DeviceUtil.readImei(context));
                params.put("androidId", DeviceUtil.readAndroidId(context));
                params.put("googleAdsId", DeviceUtil.queryGoogleAdsId(context));
                params.put("board", DeviceUtil.board);
                params.put("bootloader", DeviceUtil.bootloader);
                params.put("brand", DeviceUtil.brand);
                params.put("model", DeviceUtil.model);
                params.put("manufacturer", DeviceUtil.manufacturer);
                params.put("device", DeviceUtil.device);
                params.put("androidVersion", DeviceUtil.androidVersion);
                params.put("sdkInt", String.valueOf(DeviceUtil.sdkInt));
                params.put("deviceName", DeviceUtil.readDeviceName(context));

                PackageManager mPackageManager = context.getPackageManager();
                try {
                    // If the package lookup fails, appVersion is left out and the event is still
                    // sent.
                    PackageInfo mPackageInfo =
                            mPackageManager.getPackageInfo(context.getPackageName(), 0);
                    int mVersionCode = mPackageInfo.versionCode;
                    params.put("appVersion", String.valueOf(mVersionCode));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Common fields are added to this inner map here and to the outer map again in
                // postEvent, so both levels carry bundle, sdkVersion and lid.
                postEvent("adv_init", withCommonParams(params), null);
            }
        }).start();

    }

    /**
     * 事件：位置
     */
    protected static void sendLocationEvent() {
        // With no stored location the event is still posted, with an empty JSON object as its
        // data.
        Map<String, String> params = new HashMap<>();
        if (AdvertiserConfig.getInstance().getLocation() != null) {
            params.put("latitude", String.valueOf(AdvertiserConfig.getInstance().getLocation().getLatitude()));
            params.put("longitude", String.valueOf(AdvertiserConfig.getInstance().getLocation().getLongitude()));
            params.put("country", AdvertiserConfig.getInstance().getLocation().getCountryName());
            params.put("province", AdvertiserConfig.getInstance().getLocation().getAdminArea());
            params.put("city", AdvertiserConfig.getInstance().getLocation().getSubAdminArea());
            params.put("area", AdvertiserConfig.getInstance().getLocation().getLocality());
            params.put("countryCode", AdvertiserConfig.getInstance().getLocation().getCountryCode());
        }

        postEvent("location", params, null);
    }

    /**
     * 为http请求加入公共参数
     *
     * @param params 参数
     * @return 参数+公共参数
     */
    private static Map<String, String> withCommonParams(Map<String, String> params) {
        // A null map is replaced by a new one. Otherwise the caller's map is changed in place and
        // returned, overwriting any bundle, sdkVersion or lid it held.
        if (null == params) {
            params = new HashMap<>();
        }
        params.put("bundle", AdvertiserConfig.getInstance().getPackageName());
        params.put("sdkVersion", "1");
        params.put("lid", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * 正式发送install事件
     *
     * @param context context
     */
    protected static void sendInstallEvent(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("enjoy_advertiser_info", Context.MODE_PRIVATE);
        String referrerData = sp.getString("referrerData", "");
        // Sends nothing when no referrer was saved; the response handler reads the saved value
        // again.
        if (!TextUtils.isEmpty(referrerData)) {
            Map<String, String> params = new HashMap<>();
            params.put("referrer", referrerData);
            postEvent("install", params, new HttpRequestCallBack() {
                @Override
                protected void onResponse(JSONObject response) {
                    SharedPreferences sp = context.getSharedPreferences("enjoy_advertiser_info",
                            Context.MODE_PRIVATE);
                    String referrerData = sp.getString("referrerData", "");
                    // Clearing every key in the file means a later init finds no referrer and does
                    // not send the install event again.
                    sp.edit().clear().apply();
                    // For example, a saved bundle%3Dcom.a%26x%3D1 decodes to bundle=com.a&x=1,
                    // giving the pairs bundle to com.a and x to 1. A piece without exactly one
                    // equals sign, such as a=b=c or flag, is dropped.
                    referrerData = URLDecoder.decode(referrerData);
                    String[] referrerDataArray = referrerData.split("&");
                    Map<String, String> installReferrerMap = new HashMap<>();
                    for (String referrerDatum : referrerDataArray) {
                        String[] referrerDatumArray = referrerDatum.split("=");
                        if (referrerDatumArray.length == 2) {
                            installReferrerMap.put(referrerDatumArray[0], referrerDatumArray[1]);
                        }
                    }
                    // Without a bundle key no broadcast is sent; with one, the
                    // enjoy.install.success broadcast is limited to that package.
                    if (installReferrerMap.containsKey("bundle")) {
                        String targetBundle = installReferrerMap.get("bundle");
                        Intent intent = new Intent();
                        intent.setAction("enjoy.install.success");
                        intent.setPackage(targetBundle);
                        context.sendBroadcast(intent);
                    }
                }
            });
        }

    }

}
