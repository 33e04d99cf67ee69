package com.facebook.internal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's dialogs (share, app invite). No screen shows: the content goes
 * out as the user whose access token is current, told on the UI thread; with no token, or one
 * that has expired, the dialog answers an error.
 */
public abstract class FacebookDialogBase<CONTENT> {
    private FacebookCallback<Bundle> callback;

    protected FacebookDialogBase(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Bundle> callback) {
        this.callback = callback;
    }

    public void show(final CONTENT content) {
        final FacebookCallback<Bundle> target = callback;
        final AccessToken token = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            // Fails without a current token; the real share dialog needs no app login.
            if (token == null || token.isExpired()) {
                target.onError(new FacebookException("no Facebook user signed in"));
                return;
            }
            Log.i("Facebook", getClass().getSimpleName() + " sent by " + token.getUserId() + ": " + content);
            Bundle result = new Bundle();
            result.putString("from", token.getUserId());
            target.onSuccess(result);
        });
    }
}
