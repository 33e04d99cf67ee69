/*
 * IntCallback that reacts to the three outcomes logged as allow, dontAllow and applicationError.
 * On allow it checks that at least one entry has a non-empty MD5, then posts a sequential download
 * task to the dialog's handler. Every other path ends the dialog through onDownloadFailed.
 */
package com.fendedex.model;

final class DownloadDailog$3 implements IntCallback {
  final DownloadDailog owner;
  private final TextUtils2 info;
  /**
   * Kept here so ObbFileResultCallback can post the same task again for the next entry after each
   * success.
   */
  Runnable pendingTask;

  DownloadDailog$3(final DownloadDailog owner, final TextUtils2 info) {
    this.owner = owner;
    this.info = info;
  }

  @Override
  public final void onItemAdded(int position) {
    final int len = this.info.size();
    DownloadDailog.logger.info("download obb allow({}) size:{}", position, len);

    // Downloading starts only if at least one entry has a non-empty MD5; with none, or with an
    // empty info where the loop never runs, it fails at once.
    boolean hasMd5 = false;
    for (int i = 0; i < this.info.size(); i++) {
      if (GuestChecker.isNotEmpty(this.info.getMd5(i))) {
        hasMd5 = true;
        break;
      }
    }
    if (!hasMd5) {
      DownloadDailog.onDownloadFailed(this.owner);
    } else {
      this.pendingTask = new DownloadDailog$3$1(this, this.info);
      this.owner.handler.post(this.pendingTask);
    }
  }

  @Override
  public final void onItemRemoved(int position) {
    DownloadDailog.logger.info("download obb dontAllow({})", position);
    DownloadDailog.onDownloadFailed(this.owner);
  }

  @Override
  public final void onItemMoved(int fromPosition) {
    DownloadDailog.logger.info("download obb applicationError({})", fromPosition);
    DownloadDailog.onDownloadFailed(this.owner);
  }
}
