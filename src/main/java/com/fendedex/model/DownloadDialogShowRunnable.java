/*
 * Runnable posted to the dialog's handler so the dialog is shown again after a download attempt
 * throws.
 */
package com.fendedex.model;

final class DownloadDialogShowRunnable implements Runnable {
  private FileDownloadRunnable owner;

  DownloadDialogShowRunnable(final FileDownloadRunnable owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    this.owner.owner.dialog.show();
  }
}
