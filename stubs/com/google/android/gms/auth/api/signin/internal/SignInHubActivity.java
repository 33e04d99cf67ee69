package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for Play services' sign-in screen: picks the device's Google user at once and returns
 * it to the caller, or cancels when there is none.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GoogleSignInApi.user != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, GoogleSignInApi.user.toString()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
