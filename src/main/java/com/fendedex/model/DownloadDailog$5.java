package com.fendedex.model;

import android.view.View;

/**
 * Click handler that asks the owner to retry.
 */
final class DownloadDailog$5 implements View.OnClickListener {
  private DownloadDailog owner;

  DownloadDailog$5(final DownloadDailog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View item) {
    this.owner.onRetry();
  }
}
