package com.fendedex.model;

/**
 * Shows the owner's dialog again; posted through the owner's handler after a download fails to
 * start.
 */
final class DownloadDailog$2$1 implements Runnable {
  private DownloadDailog$2 owner;

  DownloadDailog$2$1(final DownloadDailog$2 owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    this.owner.owner.dialog.show();
  }
}
