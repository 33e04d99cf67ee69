package com.fendedex.model;

import android.view.View;

/**
 * Click handler that reports failure straight to the given callback, without going through the
 * owner.
 */
final class DownloadDailog$11 implements View.OnClickListener {
  private final HttpDownloadCallback callback;

  DownloadDailog$11(final HttpDownloadCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onClick(View v) {
    this.callback.call(false, null);
  }
}
