package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' interstitial (the pre-v20 API). Nothing goes to the network: a
 * load fills at once, a shown ad opens and is closed, each told to the listener on the UI thread.
 */
public class InterstitialAd {
    private final Handler ui = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Loads with no ad unit id; the real ad throws IllegalStateException then.
        Log.i("AdMob", "interstitial " + adUnitId + " loads");
        ui.post(() -> {
            loaded = true;
            listener.onAdLoaded();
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
        Log.i("AdMob", "interstitial " + adUnitId + " shows");
        ui.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
