package com.adcolony.sdk;

/**
 * Stand-in for an AdColony reward: its amount and whether the view earned it.
 */
public class AdColonyReward {
    private final int amount;
    private final boolean success;

    AdColonyReward(int amount, boolean success) {
        this.amount = amount;
        this.success = success;
    }

    public boolean success() {
        return success;
    }

    public int getRewardAmount() {
        return amount;
    }
}
