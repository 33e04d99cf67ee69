package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' sign-in result: the account, or none when the sign-in was cancelled.
 */
public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
