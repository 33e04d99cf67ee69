/*
 * Click handler that passes a retry button press to its DownloadDailog's onRetry.
 */
package com.fendedex.model;

import android.view.View;

final class DownloadRetryListener implements View.OnClickListener {
  private DownloadDailog owner;

  DownloadRetryListener(final DownloadDailog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    this.owner.onRetry();
  }
}
