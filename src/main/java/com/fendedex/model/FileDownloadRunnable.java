/*
 * Runnable that starts or resumes a file download. It installs a fresh ProgressCallback on the
 * dialog and reads any saved dl_res_<name>.dsdl record for an etag. It then passes the URL,
 * directory, file name and etag to FileDownloader. Any exception shows the dialog again through
 * the handler and is logged as a warning.
 */
package com.fendedex.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

final class FileDownloadRunnable implements Runnable {
  private final String fileName;
  private final String dir;
  private final String url;
  final DownloadDailog owner;
  private final HttpDownloadCallback callback;
  private final long size;

  FileDownloadRunnable(final DownloadDailog owner, final String dir, final String fileName, final long size, final HttpDownloadCallback callback, final String url) {
    this.owner = owner;
    this.dir = dir;
    this.fileName = fileName;
    this.size = size;
    this.callback = callback;
    this.url = url;
  }

  @Override
  public final void run() {
    // Assigned on the dialog before downloadFile, so the dialog holds the callback that receives
    // this download's progress.
    owner.progressCallback = owner.new ProgressCallback(this.dir, this.fileName, this.size, this.callback);
    try {
      final String saved = AppUtils.readFileText("dl_res_" + fileName + ".dsdl", null);

      String etag = null;
      if (GuestChecker.isNotEmpty(saved)) {
        final JsonObject savedJson = new Gson().fromJson(saved, JsonObject.class);
        // A record without an etag field makes get return null and getAsString throw, which lands
        // in the catch; an empty etag counts as none.
        etag = savedJson.get("etag").getAsString();
        if (!GuestChecker.isNotEmpty(etag)) {
          etag = null;
        }
      }
      FileDownloader.downloadFile(this.url, dir, fileName, etag, this.owner.progressCallback);
    } catch (Exception e) {
      // Showing the dialog is posted to the dialog's handler rather than called directly from this
      // run.
      this.owner.handler.post(new DownloadDialogShowRunnable(this));
      DownloadDailog.logger.warn("Exception", e);
    }
  }
}
