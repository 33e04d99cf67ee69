package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play services' Google sign-in API. Who is signed in on the device is data a run or
 * a test hands it (setUser); the sign-in screen (SignInHubActivity) answers with that account,
 * and with none it is cancelled.
 */
public final class GoogleSignInApi {
    /** The Google user of the device, {id, displayName, email}, or null. */
    public static volatile JSONObject user;

    /** Hands the stand-in the device's Google user as JSON; "null" or "{}" for none. */
    public static void setUser(String json) throws JSONException {
        JSONObject parsed = json == null || json.equals("null") ? null : new JSONObject(json);
        user = parsed == null || !parsed.has("id") ? null : parsed;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT);
        try {
            return new GoogleSignInResult(account == null ? null : new GoogleSignInAccount(new JSONObject(account)));
        } catch (JSONException e) {
            return new GoogleSignInResult(null);
        }
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        // Changes nothing here; the real call clears the app's signed-in account.
        return new PendingResult<Status>(new Status(0));
    }
}
