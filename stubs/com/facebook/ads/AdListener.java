package com.facebook.ads;

/**
 * Stand-in for the events every Facebook Audience Network ad tells its listener.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
