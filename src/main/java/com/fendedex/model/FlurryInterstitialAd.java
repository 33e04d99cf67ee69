/*
 * Wraps a Flurry interstitial as an AdProvider: the constructor initialises the Flurry agent,
 * creates the ad for the given ad space with this object as its listener, and starts the first
 * fetch. Flurry then calls back here. Display and close are reported to AdHost, a close starts the
 * next fetch so another ad can be ready, and a completed video adds AdManager.getAdCount() coins.
 * Activity start and stop open and end the Flurry session.
 */
package com.fendedex.model;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * flurry sdk.
 */
class FlurryInterstitialAd extends AdProvider implements FlurryAdInterstitialListener {
    /** logger. */
    private static final Logger logger = LoggerFactory.getLogger(FlurryInterstitialAd.class);
    /** interstitial ad. */
    private FlurryAdInterstitial interstitialAd;

    /**
     * FlurryAds.
     * 
     * @param activity
     *            activity.
     * @param apiKey
     *            apikey.
     * @param adspace
     *            adspace.
     */
    public FlurryInterstitialAd(Activity activity, String apiKey, String adspace) {
        super();
        // The agent is initialised with the application context, not the activity, before the ad
        // object is built.
        FlurryAgent.init(activity.getApplicationContext(), apiKey);

        interstitialAd = new FlurryAdInterstitial(activity, adspace);
        // The listener is set before fetchAd so the first fetch reports to this object.
        interstitialAd.setListener(this);

        interstitialAd.fetchAd();
    }

    /**
     * @return true if the ad is ready.
     */
    public boolean isReady() {
        // Delegates entirely to the SDK flag; this class keeps no ready state of its own.
        return interstitialAd.isReady();
    }

    /** {@inheritDoc} */
    public void show() {
        if (logger.isInfoEnabled()) {
            logger.info("startAdAppShow()");
        }
        // Display ad in full screen.
        interstitialAd.displayAd();

    }

    @Override
    public void onActivityStart(Activity activity) {
        if (logger.isInfoEnabled()) {
            logger.info("onActivityStart()");
        }

        // Each start opens a Flurry session for the activity; onActivityStop below ends it, so the
        // two must stay paired.
        FlurryAgent.onStartSession(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        if (logger.isInfoEnabled()) {
            logger.info("onActivityStop()");
        }

        FlurryAgent.onEndSession(activity);
    }

    /** {@inheritDoc} */
    @Override
    public void onAppExit(FlurryAdInterstitial interstitial) {
        if (logger.isInfoEnabled()) {
            logger.info("onAppExit()");
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onClicked(FlurryAdInterstitial interstitial) {
        if (logger.isInfoEnabled()) {
            logger.info("onClicked()");
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onClose(FlurryAdInterstitial interstitial) {
        if (logger.isInfoEnabled()) {
            logger.info("onClose()");
        }

        // AdHost is told of the close before the next fetch starts.
        AdHost.getInstance().onAdClosed();
        // Refetch so a later show has an ad to display.
        interstitialAd.fetchAd();
    }

    /** {@inheritDoc} */
    @Override
    public void onDisplay(FlurryAdInterstitial interstitial) {
        if (logger.isInfoEnabled()) {
            logger.info("onDisplay()");
        }

        AdHost.getInstance().onAdShown();
    }

    /** {@inheritDoc} */
    @Override
    public void onError(FlurryAdInterstitial interstitial, FlurryAdErrorType type, int errorCode) {
        // Errors are only logged; no retry or AdHost call is made here.
        if (logger.isInfoEnabled()) {
            logger.info("onError() {} {}", type, errorCode);
        }

    }

    /** {@inheritDoc} */
    @Override
    public void onFetched(FlurryAdInterstitial interstitial) {
        if (logger.isInfoEnabled()) {
            logger.info("onFetched()");
        }

    }

    /** {@inheritDoc} */
    @Override
    public void onRendered(FlurryAdInterstitial interstitial) {
        if (logger.isInfoEnabled()) {
            logger.info("onRendered()");
        }

    }

    /** {@inheritDoc} */
    @Override
    public void onVideoCompleted(FlurryAdInterstitial interstitial) {
        if (logger.isInfoEnabled()) {
            logger.info("onVideoCompleted()");
        }

        // The reward is whatever AdManager.getAdCount() returns when the video completes, not a
        // fixed amount.
        AdHost.getInstance().addCoins(AdManager.getAdCount());
    }

}
