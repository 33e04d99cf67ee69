/*
 * Connects the SponsorPay offer-video SDK to the app's ad layer. startSponsorPay starts the SDK
 * and requests an engagement intent with this object as the listeners; an available offer stores
 * the intent, and show launches it with request code 1991, which handleActivityResult matches to
 * report the close to AdHost. When no offer is available, a background thread waits and asks again
 * up to a cap counted in pollCount, which is also the lock for pendingIntent. Currency deltas
 * become AdHost coins, and pause and start pause and resume the SDK's video downloads.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.sponsorpay.publisher.mbe.player.caching.SPCacheManager;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SponsorPayAd extends AdProvider implements SPCurrencyServerListener, SPBrandEngageRequestListener {

    /** logger. */
    final static Logger logger = LoggerFactory.getLogger(SponsorPayAd.class);

    /** appid. */
    private String appId;
    /** secret. */
    private String appSecret;
    /** activity. */
    Activity activity;
    /** Intent that we will use to call the SponsorPay engagement activity. */
    private Intent pendingIntent;
    /** times. */
    AtomicInteger pollCount = new AtomicInteger();

    /**
     * @param activity
     *            activity.
     * @param appId
     *            appId.
     * @param appSecret
     *            appSecret.
     */
    public SponsorPayAd(final Activity activity, final String appId, final String appSecret) {
        super();
        this.activity = activity;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public void startSponsorPay(final Activity activity) {
        super.startSponsorPay(activity);

        if (logger.isInfoEnabled()) {
            logger.info("onResume onResume() {}", this.appId);
        }

        // pollCount is both the retry counter and the monitor guarding pendingIntent; a restart
        // sets retries back to 0.
        synchronized (pollCount) {
            pollCount.set(0);
            // The start call's return value is only logged.
            String sponsorPayRet = SponsorPay.start(appId, null, appSecret, activity);

            // costtime brackets only the intent request and is logged in milliseconds at debug
            // level.
            long costtime = System.currentTimeMillis();
            // This object is passed as both listener arguments, so results arrive in the callbacks
            // below.
            final boolean requested = SponsorPayPublisher.getIntentForMBEActivity(activity, this, this);

            costtime = System.currentTimeMillis() - costtime;
            logger.debug("costtime f2:{}", costtime);
            logger.info("sponsorPayRet:{} flag:{}", sponsorPayRet, requested);

            // A failure to resume downloads is logged and swallowed, so startSponsorPay still
            // completes.
            try {
                // Resumes all recent downloads
                SPCacheManager.resumeDownloads(activity.getApplicationContext());
            } catch (final Exception e) {
                logger.warn("Exception", e);
            }
        }
    }

    /** {@inheritDoc} */
    public boolean isReady() {

        return pendingIntent != null;
    }

    /** {@inheritDoc}. */
    public void show() {
        synchronized (pollCount) {
            if (pendingIntent != null) {
                // AdHost hears of the show before the offer activity is launched.
                AdHost.getInstance().onAdShown();
                // Launch the MBE activity with the received intent
                activity.startActivityForResult(pendingIntent, 1991);

            }

            // The intent is cleared whether or not it was launched, so each offer is shown at most
            // once and isReady stays false until the next offers callback.
            pendingIntent = null;
        }
    }

    /** {@inheritDoc}. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results for request code 1991 are handled; other results never reach
        // AdHost.onAdClosed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1991) {
            // Process returning from MBE. The 'data' extras bundle contains the outcome:
            final String notify = "ENGAGEMENT_STATUS";
            String engagementStatus = data.getStringExtra(notify);
            // A finished engagement is only logged; AdHost is told of the close for any OK result.
            if ("CLOSE_FINISHED".equalsIgnoreCase(engagementStatus)) {
                logger.info("onActivityResult success");
            }
            AdHost.getInstance().onAdClosed();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSPBrandEngageError(String error) {
        logger.warn("error:{}", error);
    }

    /** {@inheritDoc} */
    @Override
    public void onSPBrandEngageOffersAvailable(Intent intent) {
        synchronized (pollCount) {
            logger.info("SPBrandEngage - intent available");
            // A fresh offer replaces any unshown one and zeroes the retry count.
            this.pendingIntent = intent;
            pollCount.set(0);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSPBrandEngageOffersNotAvailable() {
        logger.info("SPBrandEngage - no offers for the moment");
        synchronized (pollCount) {
            new Thread() {
                public void run() {
                    // The lock covers only creating the thread. Each thread waits 20000 ms, then
                    // asks again; once pollCount reaches 100 a thread only increments it, so
                    // retries stop after about 100 waits of 20 s (roughly 33 minutes) unless an
                    // offer or restart resets the count.
                    if (pollCount.get() < 100) {
                        // wait, then request offers again
                        try {

                            Thread.sleep(20000);
                        } catch (Exception e) {
                            logger.warn("Exception", e);
                        }
                        // The repeat request goes through runOnUiThread rather than the sleeping
                        // worker thread.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                final boolean requested = SponsorPayPublisher.getIntentForMBEActivity(activity,
                                        SponsorPayAd.this, SponsorPayAd.this);
                                logger.info("onSPBrandEngageOffersNotAvailable not ok yer {}", requested);
                            }
                        });
                    }

                    pollCount.incrementAndGet();
                }
            }.start();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response) {
        logger.info("onSPCurrencyDeltaReceived:{}", response);
        // intValue drops any fraction, so a delta of 12.5 adds 12 coins.
        final BigDecimal delta = new BigDecimal(response.getDeltaOfCoins());
        final int n = delta.intValue();
        AdHost.getInstance().addCoins(n);

    }

    /** {@inheritDoc} */
    @Override
    public void onSPCurrencyServerError(SPCurrencyServerErrorResponse response) {
        logger.warn("onSPCurrencyServerError:{}", response);
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityStart(final Activity activity) {
        super.onActivityStart(activity);

    }

    /** {@inheritDoc} */
    @Override
    public void onActivityStop(final Activity activity) {
        super.onActivityStop(activity);

    }

    @Override
    public void onActivityPause(final Activity activity) {
        super.onActivityPause(activity);
        // Downloads paused here are resumed by startSponsorPay; exceptions are logged and not
        // rethrown.
        try {
            // Pauses downloads such that they can be resumed in subsequent
            // calls to resumeDownloads
            SPCacheManager.pauseDownloads(activity.getApplicationContext());
        } catch (final Exception e) {
            logger.warn("Exception", e);
        }
    }

}
