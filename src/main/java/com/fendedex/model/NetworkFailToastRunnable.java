/*
 * Shows the network failure toast on the current activity, then reports false to resultCallback if
 * one is registered; FacebookLoginRunnable uses it when a forced bind is refused.
 */
package com.fendedex.model;

import android.widget.Toast;

import com.fendedex.sdk.r.R;

final class NetworkFailToastRunnable implements Runnable {
  @Override
  public final void run() {
    Toast.makeText(AppUtils.currentActivity, R.string.network_fail, Toast.LENGTH_LONG)
        .show();
    if (AppUtils.resultCallback != null) {
      AppUtils.resultCallback.callback(false);
    }
  }
}
