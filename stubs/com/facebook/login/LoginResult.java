package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Stand-in for the Facebook SDK's login result.
 */
public final class LoginResult {
    /**
     * Holds no getters or denied permissions, unlike the SDK's result.
     */
    private final AccessToken accessToken;
    private final Set<String> grantedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> grantedPermissions) {
        this.accessToken = accessToken;
        this.grantedPermissions = grantedPermissions;
    }

    @Override
    public String toString() {
        return "LoginResult{" + accessToken + ", permissions=" + grantedPermissions + "}";
    }
}
