package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for a Flurry interstitial of an ad space. Nothing goes to the network: a fetch fills at
 * once; a displayed ad is rendered and shown, its video played to the end and closed, each told on
 * the UI thread.
 */
public class FlurryAdInterstitial {
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private boolean ready;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        Log.i("Flurry", "ad space " + adSpace + " fetches");
        ui.post(() -> {
            ready = true;
            listener.onFetched(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void displayAd() {
        if (!ready) {
            listener.onError(this, FlurryAdErrorType.RENDER, 0);
            return;
        }
        ready = false;
        Log.i("Flurry", "ad space " + adSpace + " displays");
        ui.post(() -> {
            listener.onRendered(this);
            listener.onDisplay(this);
            listener.onVideoCompleted(this);
            listener.onClose(this);
        });
    }
}
