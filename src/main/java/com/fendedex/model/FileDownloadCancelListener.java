/*
 * Click handler that calls its HttpDownloadCallback with failure and no result, so a cancel takes
 * the same path as a failed download.
 */
package com.fendedex.model;

import android.view.View;

final class FileDownloadCancelListener implements View.OnClickListener {
  private final HttpDownloadCallback callback;

  FileDownloadCancelListener(final HttpDownloadCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onClick(View v) {
    this.callback.call(false, null);
  }
}
