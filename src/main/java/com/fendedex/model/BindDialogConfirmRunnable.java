/*
 * Executor task behind the bind dialog's confirm button: passes the Facebook user JSON to
 * AppUtils.handleFacebookUser with the first argument true.
 */
package com.fendedex.model;

import org.json.JSONObject;

final class BindDialogConfirmRunnable implements Runnable {
  private final JSONObject data;

  BindDialogConfirmRunnable(JSONObject data) {
    this.data = data;
  }

  @Override
  public final void run() {
    AppUtils.handleFacebookUser(true, data);
  }
}
