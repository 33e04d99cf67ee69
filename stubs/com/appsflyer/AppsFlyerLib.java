package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK (its old static API). It sends nothing: it logs and
 * records each event it gets, as "name|values", for runs and tests.
 */
public class AppsFlyerLib {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static String appsFlyerKey;
    private static String appUserId;

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void setAppUserId(String userId) {
        appUserId = userId;
    }

    public static void sendTracking(Context context) {
        record("install", "key=" + appsFlyerKey);
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        record(eventName, eventValue);
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record(eventName, String.valueOf(eventValues));
    }

    private static void record(String eventName, String values) {
        String line = eventName + "|" + values;
        events.add(line);
        Log.i("AppsFlyer", "event " + line + (appUserId == null ? "" : " user=" + appUserId));
    }
}
