package com.google.android.gms.games.achievement;

import java.util.List;

/**
 * Stand-in for Play Games services' achievement buffer.
 */
public final class AchievementBuffer {
    private final List<Achievement> achievements;

    AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int index) {
        return achievements.get(index);
    }

    /**
     * Releases nothing here, unlike the Play services buffer, which frees its data.
     */
    public void close() {
    }
}
