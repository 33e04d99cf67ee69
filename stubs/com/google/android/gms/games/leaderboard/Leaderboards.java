package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

/**
 * Stand-in for Play Games services' leaderboards: a score is accepted on a connected client.
 */
public final class Leaderboards {
    public interface SubmitScoreResult extends com.google.android.gms.common.api.Result {
    }

    /**
     * Both fire-and-forget calls drop the score here, unlike Play services, which submits it.
     */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        return submitScoreImmediate(client, leaderboardId, score, null);
    }

    /**
     * The leaderboard id, score and tag are ignored; only the connection decides the status.
     */
    public PendingResult<SubmitScoreResult> submitScoreImmediate(final GoogleApiClient client, String leaderboardId, long score,
            String scoreTag) {
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
            public Status getStatus() {
                return new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
            }
        });
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
    }
}
