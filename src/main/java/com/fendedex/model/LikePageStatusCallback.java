/*
 * Forwards the like-page result from FacebookCalls to the app's LikePageCallback, together with
 * the page id captured at construction, so the app can tell which page the status belongs to; with
 * no callback it only logs.
 */
package com.fendedex.model;

import android.util.Log;

final class LikePageStatusCallback implements FacebookCalls.LikeCallback {

  private final LikePageCallback callback;

  private final String pageId;

  LikePageStatusCallback(LikePageCallback callback, String pageId) {
    this.callback = callback;
    this.pageId = pageId;
  }

  @Override
  public final void status(boolean status) {
    AppUtils.logger.info("likePage status callback");

    if (this.callback != null) {
      AppUtils.logger.info("likePage start to callback app");
      this.callback.callback(status, this.pageId);

      Log.w("ShareActivity", "likePage start to callback app");
    }
  }
}
