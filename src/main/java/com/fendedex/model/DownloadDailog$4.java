/*
 * Runnable that starts a single HTTP download of the dialog's request URL into the download
 * directory and passes the outcome to onResult as a one-element path array.
 */
package com.fendedex.model;

final class DownloadDailog$4 implements Runnable {
  private DownloadDailog owner;

  DownloadDailog$4(final DownloadDailog owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    DownloadDailog.logger.info("download start http download");

    // The checksum argument is computed from the URL's bytes with TextUtils2.md5Hex rather than
    // taken from the request.
    this.owner.startDownload(this.owner.request.url, this.owner.request.name, FileUtils.getDownloadDir(this.owner.context), TextUtils2.md5Hex(this.owner.request.url.getBytes()), new HttpDownloadCallback() {
      @Override
      public final void call(boolean success, String result) {
        DownloadDailog$4.this.owner.onResult(success, new String[]{result});
      }
    });
  }
}
