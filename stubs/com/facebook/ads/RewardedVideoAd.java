package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for a Facebook Audience Network rewarded video: a shown video is counted, played to
 * the end and closed (the reward itself is the app's).
 */
public class RewardedVideoAd extends LoadedAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId, "rewarded video");
    }

    @Override
    void played() {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
