/*
 * Sends the Google account's id, display name and email with the platform key to the account
 * server. It then posts the response, even a null one, to GoogleSignInResultRunnable on the UI
 * thread.
 */
package com.fendedex.model;

import android.os.Bundle;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonObject;

final class GoogleSignInRunnable implements Runnable {
    final AppUtils.GoogleLoginHandler owner;
    private final GoogleCalls.GoogleAccount account;

    GoogleSignInRunnable(AppUtils.GoogleLoginHandler owner, GoogleCalls.GoogleAccount account) {
        super();
        this.owner = owner;
        this.account = account;
    }

    @Override
    public final void run() {
        try {
            JsonObject jsonObject = AccountServerApi.googlePlusSignIn(this.account.getId(), this.account.getDisplayName(), this.account.getEmail(), AppUtils.getPlatformKey());
            this.owner.activity.runOnUiThread(new GoogleSignInResultRunnable(this, jsonObject));
            return;
        }
        catch (Exception e) {
            AppUtils.logger.warn("Exception", e);
            AppUtils.logger.info("google login status:{}", this.owner.activity.getString(R.string.network_fail));
            this.owner.activity.runOnUiThread(new LoginCallbackRunnable(AppUtils.loginCallback, false, new Bundle()));
            if (!this.owner.showToast) return;
            this.owner.activity.runOnUiThread(new GoogleSignInFailToastRunnable(this));
            return;
        }
    }
}
