/*
 * UI-thread failure path for the server sign-in: tells loginCallback false with an empty Bundle,
 * then shows the Facebook login failure toast.
 */
package com.fendedex.model;

import android.os.Bundle;
import android.widget.Toast;

import com.fendedex.sdk.r.R;

final class FbUserErrorRunnable implements Runnable {
  @Override
  public final void run() {
    Bundle bundle = new Bundle();
    AppUtils.loginCallback.callback(false, bundle);

    Toast.makeText(AppUtils.currentActivity, R.string.CODE_FB_LOGIN_FAIL, Toast.LENGTH_LONG)
        .show();
  }
}
