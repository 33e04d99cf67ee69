package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' interstitial listener (the pre-v20 API): the events an
 * InterstitialAd tells, each empty until overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
