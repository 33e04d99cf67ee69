/*
 * Receives the app invite result from FacebookCalls and forwards the boolean to the AppInviteRef,
 * logging before and after the forward.
 */
package com.fendedex.model;

import android.util.Log;

final class AppInviteStatusCallback implements FacebookCalls.AppInviteCallback {

  private final AppInviteRef ref;

  AppInviteStatusCallback(AppInviteRef ref) {
    this.ref = ref;
  }

  @Override
  public final void status(boolean status) {
    AppUtils.logger.info("invate status callback");

    // The ref and its callback must both be set; otherwise the status is only logged and then
    // dropped.
    if (this.ref != null && this.ref.getCallback() != null) {
      AppUtils.logger.info("invate start to callback app");
      this.ref.callback(status);

      Log.w("ShareActivity", "invate start to callback app");
    }
  }
}
