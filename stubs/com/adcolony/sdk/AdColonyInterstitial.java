package com.adcolony.sdk;

import android.util.Log;

/**
 * Stand-in for an AdColony interstitial that filled: shown once, it opens, rewards the amount its
 * zone is set up with and closes, told on the UI thread; after that it has expired.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        Log.i("AdColony", "interstitial of zone " + zoneId + " shows");
        AdColony.ui.post(() -> {
            listener.onOpened(this);
            if (AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(AdColony.rewardAmount, true));
            }
            listener.onClosed(this);
        });
        return true;
    }
}
