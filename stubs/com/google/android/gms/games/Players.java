package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games services' players: the current player is the device's Google user.
 */
public final class Players {
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() && GoogleSignInApi.user != null
                ? new Player(GoogleSignInApi.user.optString("displayName")) : null;
    }
}
