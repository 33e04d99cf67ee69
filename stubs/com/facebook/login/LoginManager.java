package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's login. Who is signed in to Facebook on the device is data a run
 * or a test hands it (setUser: id, name, token, friends, likes: the ids of the pages they like);
 * a login signs that user in and makes their access token current, and with no user it is
 * cancelled. It answers on the UI thread.
 */
public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    /** The Facebook user of the device, or null. */
    public static volatile JSONObject user;
    private FacebookCallback<LoginResult> callback;
    private CallbackManager registeredWith;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Hands the stand-in the device's Facebook user as JSON; "null" or "{}" for none. */
    public static void setUser(String json) throws JSONException {
        JSONObject parsed = json == null || json.equals("null") ? null : new JSONObject(json);
        user = parsed == null || !parsed.has("id") ? null : parsed;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        this.registeredWith = callbackManager;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        if (callbackManager == registeredWith) {
            callback = null;
        }
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject signedIn = user;
                if (signedIn == null) {
                    target.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(signedIn.optString("token"), signedIn.optString("id"));
                AccessToken.setCurrentAccessToken(token);
                // Grants every permission asked for; in the real SDK the user may decline some.
                target.onSuccess(new LoginResult(token, new HashSet<String>(permissions)));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
