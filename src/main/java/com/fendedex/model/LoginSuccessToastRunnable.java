/*
 * Shows the success toast on AppUtils.currentActivity after FacebookLoginRunnable's bind succeeds,
 * then reports true to resultCallback when one is registered.
 */
package com.fendedex.model;

import android.widget.Toast;

import com.fendedex.sdk.r.R;

final class LoginSuccessToastRunnable implements Runnable {
  @Override
  public final void run() {
    Toast.makeText(AppUtils.currentActivity, R.string.CODE_SUCCESS, Toast.LENGTH_LONG)
        .show();

    if (AppUtils.resultCallback != null) {
      AppUtils.resultCallback.callback(true);
    }
  }
}
