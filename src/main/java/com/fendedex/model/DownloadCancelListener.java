/*
 * Click handler that reports a cancelled download to its DownloadDailog by calling onResult with
 * failure and no result paths.
 */
package com.fendedex.model;

import android.view.View;

final class DownloadCancelListener implements View.OnClickListener {
  private DownloadDailog owner;

  DownloadCancelListener(final DownloadDailog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    this.owner.onResult(false, null);
  }
}
