package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for a Facebook Audience Network interstitial: a shown ad is displayed, counted and
 * dismissed.
 */
public class InterstitialAd extends LoadedAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId, "interstitial");
    }

    @Override
    void played() {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
