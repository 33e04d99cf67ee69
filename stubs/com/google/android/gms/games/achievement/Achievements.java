package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;

/**
 * Stand-in for Play Games services' achievements: the game defines none here, so a load lists
 * none, and an update succeeds only on a connected client.
 */
public final class Achievements {
    public interface LoadAchievementsResult extends com.google.android.gms.common.api.Result {
        AchievementBuffer getAchievements();
    }

    public interface UpdateAchievementResult extends com.google.android.gms.common.api.Result {
    }

    /**
     * A load always lists no achievements and ignores forceReload, unlike Play services, which
     * returns the game's achievements.
     */
    public PendingResult<LoadAchievementsResult> load(final GoogleApiClient client, boolean forceReload) {
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            public Status getStatus() {
                return status(client);
            }

            public AchievementBuffer getAchievements() {
                return new AchievementBuffer(new ArrayList<Achievement>());
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id) {
        return update(client);
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        return update(client);
    }

    public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int steps) {
        return update(client);
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int steps) {
        return update(client);
    }

    private static Status status(GoogleApiClient client) {
        return new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
    }

    /**
     * Each update ignores the id and steps, so its status depends only on the connection, unlike
     * Play services, which also fails on an unknown achievement.
     */
    private static PendingResult<UpdateAchievementResult> update(final GoogleApiClient client) {
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
            public Status getStatus() {
                return status(client);
            }
        });
    }
}
