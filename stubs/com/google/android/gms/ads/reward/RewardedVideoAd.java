package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' rewarded video (the pre-v20 API). Nothing goes to the network: a
 * load fills at once; a shown video opens, plays, rewards the amount its ad unit is set up with
 * and closes, each told to the listener on the UI thread.
 */
public class RewardedVideoAd {
    /** The reward the app's rewarded ad units are set up with on AdMob's side. */
    public static int rewardAmount = 10;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.i("AdMob", "rewarded video " + adUnitId + " loads");
        ui.post(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("AdMob", "rewarded video shows");
        ui.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem(rewardAmount));
            listener.onRewardedVideoAdClosed();
        });
    }

    public void pause(Context context) {
        Log.i("AdMob", "rewarded video paused");
    }

    public void resume(Context context) {
        Log.i("AdMob", "rewarded video resumed");
    }
}
