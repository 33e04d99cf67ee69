package com.facebook;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's access token: the token of the user signed in by LoginManager.
 */
public final class AccessToken {
    private static volatile AccessToken current;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The stand-in's tokens do not run out with time: a token has expired once the device's
     * Facebook user no longer holds it (another user, or none, was handed in).
     */
    public boolean isExpired() {
        JSONObject user = LoginManager.user;
        return user == null || !token.equals(user.optString("token"));
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
