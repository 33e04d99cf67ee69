/*
 * Receives the share result from FacebookCalls and passes the boolean to the ShareContentRef when
 * both the ref and its callback exist; otherwise the status is only logged.
 */
package com.fendedex.model;

import android.util.Log;

final class ShareStatusCallback implements FacebookCalls.ShareCallback {

  private final ShareContentRef ref;

  ShareStatusCallback(ShareContentRef ref) {
    this.ref = ref;
  }

  @Override
  public final void status(boolean status) {
    AppUtils.logger.info("share status callback");

    if (this.ref != null && this.ref.getCallback() != null) {
      AppUtils.logger.info("share start to callback app");
      this.ref.callback(status);

      Log.w("ShareActivity", "share start to callback app");
    }
  }
}
