package com.fendedex.model;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facebook interstitial ad.
 */
class FacebookInterstitialAd extends AdProvider {
    /** logger. */
    private static final Logger logger = LoggerFactory.getLogger(FacebookInterstitialAd.class);

    /** interstitial ad. */
    private InterstitialAd interstitialAd;

    /**
     * @param activity
     *            activity.
     * @param pid
     *            pid.
     */
    public FacebookInterstitialAd(Activity activity, String pid) {
        // Wraps a Facebook interstitial that loads as soon as it is built and loads again each
        // time one is dismissed.
        super();

        logger.info("facebook ad pid:{}", pid);

        interstitialAd = new com.facebook.ads.InterstitialAd(activity, pid);

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                logger.info("onInterstitialDisplayed:{}", ad.getPlacementId());
            }

            // Loading again on dismissal keeps the next ad ready without the caller having to ask.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback, load the next ad
                interstitialAd.loadAd();

                logger.info("onInterstitialDismissed:{}", ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                logger.warn("Error: {}", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                logger.info("onAdLoaded:{}", ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                logger.info("onAdClicked:{}", ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                logger.info("onLoggingImpression:{}", ad);
            }
        });

        // The first load starts here, so isReady stays false until onAdLoaded has fired.
        interstitialAd.loadAd();
    }

    /**
     * @return true if the ad is ready.
     */
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /** {@inheritDoc} */
    public void show() {
        // show does nothing while no ad is loaded, so it is safe to call at any time.
        if (isReady()) {
            interstitialAd.show();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        // destroy releases the ad; the provider should not be used after onDestroy.
        interstitialAd.destroy();
    }

}
