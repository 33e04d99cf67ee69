package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the AdColony SDK's entry point. Nothing goes to the network: a request for a zone
 * the app configured fills at once, one for another zone is not filled, told on the UI thread.
 */
public class AdColony {
    /** The reward the app's zones are set up with on AdColony's side. */
    public static int rewardAmount = 5;
    static final Handler ui = new Handler(Looper.getMainLooper());
    static AdColonyRewardListener rewardListener;
    private static final Set<String> zones = new HashSet<>();

    public static void configure(Activity activity, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
        Log.i("AdColony", "configured for app " + appId + " with zones " + Arrays.toString(zoneIds));
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        Log.i("AdColony", "interstitial of zone " + zoneId + " requested");
        ui.post(() -> {
            if (zones.contains(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
    }
}
