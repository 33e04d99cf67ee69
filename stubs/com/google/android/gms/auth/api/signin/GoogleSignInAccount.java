package com.google.android.gms.auth.api.signin;

import org.json.JSONObject;

/**
 * Stand-in for Play services' signed-in Google account.
 */
public final class GoogleSignInAccount {
    private final JSONObject user;

    GoogleSignInAccount(JSONObject user) {
        this.user = user;
    }

    public String getId() {
        return user.optString("id", null);
    }

    public String getDisplayName() {
        return user.optString("displayName", null);
    }

    public String getEmail() {
        return user.optString("email", null);
    }
}
