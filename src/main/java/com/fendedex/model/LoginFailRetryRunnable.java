/*
 * Reports a failed login to AppUtils.loginCallback with an empty Bundle, then shows the Facebook
 * login failure toast on the activity given at construction, not on AppUtils.currentActivity.
 */
package com.fendedex.model;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.fendedex.sdk.r.R;

final class LoginFailRetryRunnable implements Runnable {
  private final Activity activity;

  LoginFailRetryRunnable(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    Bundle bundle = new Bundle();
    AppUtils.loginCallback.callback(false, bundle);

    Toast.makeText(this.activity, R.string.CODE_FB_LOGIN_FAIL,
        Toast.LENGTH_LONG).show();
  }
}
