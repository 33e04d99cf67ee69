package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play Games services' achievement.
 */
public interface Achievement {
    int TYPE_INCREMENTAL = 1;

    String getAchievementId();

    String getName();

    String getDescription();

    long getLastUpdatedTimestamp();

    int getState();

    String getRevealedImageUrl();

    String getUnlockedImageUrl();

    long getXpValue();

    int getType();

    int getCurrentSteps();

    int getTotalSteps();

    String getFormattedCurrentSteps();

    String getFormattedTotalSteps();
}
