/*
 * Static bridge methods that each take a JSON string and return a status string, mostly by
 * forwarding to BilinFendeDexUtil4AndroidImpl. Methods that parse their argument start from a fail
 * status and keep it when parsing or the forwarded call throws. The rest pass an empty JSON
 * object, so their argument does not affect the call, and they let exceptions through.
 * callAppsFlyerTrackEvent sends an event through the AppsFlyer library directly.
 */
package net.galrania.u3dnative;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.galrania.xingjiwushuang.BinlinFendeDexUnityPlayerActivity;

import org.json.JSONObject;

public class BilinFendeDexUtil4Android {

    private static String TAG = BilinFendeDexUtil4Android.class.getSimpleName();

    public static String callShowToast(String paramJson)
    {
        // Returned unchanged when the argument is not valid JSON or anything in the try throws,
        // since every Exception is caught.
        String status = "{\"status\":\"fail\"}";
        try {
            JSONObject json = new JSONObject(paramJson);
            status = BilinFendeDexUtil4AndroidImpl.callShowToast(json);
        } catch (Exception e) {
            LogUtil.LogError(TAG,"callShowToast|json=" + paramJson);
            e.printStackTrace();
        }
        return status;
    }

    public static String callStartLogin(String paramJson)
    {
        LogUtil.Log(TAG,"callStartLogin|json=" + paramJson);
        // The argument is only logged; the implementation always receives an empty object, and its
        // exceptions are not caught here.
        JSONObject json = new JSONObject();
        return BilinFendeDexUtil4AndroidImpl.callStartLogin(json);
    }

    /**
     * The payment argument is logged in full before parsing, then forwarded with the same fail
     * fallback as the others.
     */
    public static String callStartPay(String paramJson)
    {
        String status = "{\"status\":\"fail\"}";
        LogUtil.LogAlways(TAG,"callStartPay|json="+paramJson);
        try {
            JSONObject json = new JSONObject(paramJson);
            status = BilinFendeDexUtil4AndroidImpl.callStartPay(json);
        } catch (Exception e) {
            LogUtil.LogError(TAG,"callStartPay|msg=" + paramJson);
            e.printStackTrace();
        }
        return  status;
    }

    public static String callConnectSocialFacebook(String paramJson)
    {
        // paramJson is ignored; the same holds for the other two Facebook connect calls below.
        JSONObject json = new JSONObject();
        return BilinFendeDexUtil4AndroidImpl.callConnectSocialFacebook(json);
    }

    public static String callLoadConnectSocialFacebookName(String paramJson)
    {
        JSONObject json = new JSONObject();
        return BilinFendeDexUtil4AndroidImpl.callLoadConnectSocialFacebookName(json);
    }

    public static String callDisconnectSocialFacebook(String paramJson)
    {
        JSONObject json = new JSONObject();
        return BilinFendeDexUtil4AndroidImpl.callDisconnectSocialFacebook(json);
    }

    public static String callFBDoShare(String paramJson)
    {
        String status = "{\"status\":\"fail\"}";
        try {
            // The parsed object is forwarded as is; a malformed argument is logged and gives the
            // fail status.
            JSONObject json = new JSONObject(paramJson);
            status = BilinFendeDexUtil4AndroidImpl.callFBDoShare(json);
        } catch (Exception e) {
            LogUtil.LogError(TAG,"callFBDoShare|msg=" + paramJson);
            e.printStackTrace();
        }
        return  status;
    }

    public static String callFBDoAppInvites(String paramJson)
    {
        String status = "{\"status\":\"fail\"}";
        try {
            JSONObject json = new JSONObject(paramJson);
            status = BilinFendeDexUtil4AndroidImpl.callFBDoAppInvites(json);
        } catch (Exception e) {
            LogUtil.LogError(TAG,"callFBDoAppInvites|msg=" + paramJson);
            e.printStackTrace();
        }
        return  status;
    }

    public static String callFBDoLikePage(String paramJson){
        String status = "{\"status\":\"fail\"}";
        try {
            JSONObject json = new JSONObject(paramJson);
            // Same parse-and-forward pattern as the share call, with the fail status on any
            // exception.
            status = BilinFendeDexUtil4AndroidImpl.callFBDoLikePage(json);
        } catch (Exception e) {
            LogUtil.LogError(TAG,"callFBDoLikePage|msg=" + paramJson);
            e.printStackTrace();
        }
        return  status;
    }

    public static String callQueryLikeStatus(String paramJson){
        String status = "{\"status\":\"fail\"}";
        try {
            JSONObject json = new JSONObject(paramJson);
            status = BilinFendeDexUtil4AndroidImpl.callQueryLikeStatus(json);
        } catch (Exception e) {
            LogUtil.LogError(TAG,"callQueryLikeStatus|msg=" + paramJson);
            e.printStackTrace();
        }
        return  status;
    }

    public static String callStartMyMoreApp(String paramJson)
    {
        LogUtil.Log(TAG,"callStartMyMoreApp|json=" + paramJson);
        // Logs the argument and forwards an empty object, like callStartLogin.
        JSONObject json = new JSONObject();
        return BilinFendeDexUtil4AndroidImpl.callStartMyMoreApp(json);
    }

    public static String callCanShowFreeReward(String paramJson)
    {
        // callCanShowFreeReward and callQueryFreeRewardObjs likewise ignore their argument beyond
        // the log.
        LogUtil.Log(TAG,"callCanShowFreeReward|json=" + paramJson);
        JSONObject json = new JSONObject();
        return BilinFendeDexUtil4AndroidImpl.callCanShowFreeReward(json);
    }

    public static String callQueryFreeRewardObjs(String paramJson)
    {
        LogUtil.Log(TAG,"callQueryFreeRewardObjs|json=" + paramJson);
        JSONObject json = new JSONObject();
        return BilinFendeDexUtil4AndroidImpl.callQueryFreeRewardObjs(json);
    }

    public static String callDoFreeRewardClick(String paramJson){
        String status = "{\"status\":\"fail\"}";
        try {
            // Free-reward click and get both forward the parsed argument and fall back to the fail
            // status.
            JSONObject json = new JSONObject(paramJson);
            status = BilinFendeDexUtil4AndroidImpl.callDoFreeRewardClick(json);
        } catch (Exception e) {
            LogUtil.LogError(TAG,"callDoFreeRewardClick|msg=" + paramJson);
            e.printStackTrace();
        }
        return  status;
    }

    public static String callDoFreeRewardGet(String paramJson){
        String status = "{\"status\":\"fail\"}";
        try {
            JSONObject json = new JSONObject(paramJson);
            status = BilinFendeDexUtil4AndroidImpl.callDoFreeRewardGet(json);
        } catch (Exception e) {
            LogUtil.LogError(TAG,"callDoFreeRewardGet|msg=" + paramJson);
            e.printStackTrace();
        }
        return  status;
    }

    public static String callAppsFlyerTrackEvent(String paramJson){
        String status = "{\"status\":\"fail\"}";
        try {
            Log.i(TAG,"callAppsFlyerTrackEvent|paramJson=" + paramJson);
            JSONObject json = new JSONObject(paramJson);
            // Expects an object with an eventName key; a missing key throws JSONException and
            // gives the fail status. The name is removed so only the remaining keys become event
            // values.
            String eventName = json.getString("eventName");
            json.remove("eventName");
            // For example, {"eventName":"buy","price":3} tracks buy with the values {price=3};
            // values keep their parsed JSON types, such as numbers, strings or nested objects.
            Map<String ,Object> eventValue = new HashMap<String ,Object>();

            Iterator it = json.keys();
            while (it.hasNext()){
                String key = (String)it.next();
                eventValue.put(key,json.get(key));
            }
            // Needs BinlinFendeDexUnityPlayerActivity.thisActivity to be set. If it is null, the
            // exception is caught and the fail status is returned.
            AppsFlyerLib.trackEvent(BinlinFendeDexUnityPlayerActivity.thisActivity.getApplicationContext(), eventName, eventValue);
            // ok is returned only when the track call returned without throwing.
            status = "{\"status\":\"ok\"}";
        } catch (Exception e) {
            Log.e(TAG,"callAppsFlyerTrackEvent|msg=" + paramJson);
            e.printStackTrace();
        }
        return  status;
    }



}
