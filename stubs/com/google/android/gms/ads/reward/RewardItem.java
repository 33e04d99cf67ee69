package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' reward of a watched video: the amount its ad unit gives.
 */
public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
