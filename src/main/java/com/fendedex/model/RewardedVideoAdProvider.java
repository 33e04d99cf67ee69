package com.fendedex.model;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * reward video.
 */
class RewardedVideoAdProvider extends AdProvider {
    /** logger. */
    private final static Logger logger = LoggerFactory.getLogger(RewardedVideoAdProvider.class);

    /**
     * Created in the constructor and loaded again after every close, so one instance serves the
     * whole session.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * @param context
     *            context.
     * @param pid
     *            pid.
     */
    public RewardedVideoAdProvider(Context context, String pid) {
        super();

        rewardedVideoAd = new RewardedVideoAd(context, pid);

        // Set the ad listener
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                logger.warn("Error: {}", error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                logger.info("onAdLoaded:{}", ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                logger.info("onAdClicked:{}", ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression
                logger.info("onLoggingImpression:{}", ad);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to
                // the end, grant the reward.
                logger.info("onRewardedVideoClosed");

                // Coins are granted only when the video plays to the end, not when it is closed
                // early.
                AdHost.getInstance().addCoins(AdManager.getAdCount());
            }

            @Override
            public void onRewardedVideoClosed() {

                logger.info("onRewardedVideoClosed");

                // Reload before telling the host, so a new video is already on its way when
                // onAdClosed runs.
                rewardedVideoAd.loadAd();

                AdHost.getInstance().onAdClosed();
            }
        });

        // Load the ad
        rewardedVideoAd.loadAd();

    }

    /**
     * @return true if video is ready.
     */
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    /** {@inheritDoc} */
    public void show() {
        // A call made before the video has loaded is ignored, not queued.
        if (isReady()) {
            rewardedVideoAd.show();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        // Frees the native video; the provider is unusable after this.
        rewardedVideoAd.destroy();
    }
}
