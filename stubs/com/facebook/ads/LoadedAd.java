package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for what Facebook Audience Network's ads share: nothing goes to the network, a load
 * fills at once and a shown ad plays through its listener's events, each told on the UI thread.
 */
abstract class LoadedAd<L extends AdListener> implements Ad {
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final String kind;
    L listener;
    private boolean loaded;

    LoadedAd(String placementId, String kind) {
        this.placementId = placementId;
        this.kind = kind;
    }

    /** Tells the listener the ad was seen through. */
    abstract void played();

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("FacebookAds", kind + " " + placementId + " loads");
        ui.post(() -> {
            // Without a listener the ad never counts as loaded; the real SDK loads regardless.
            if (listener == null) {
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Log.i("FacebookAds", kind + " " + placementId + " shows");
        ui.post(this::played);
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
