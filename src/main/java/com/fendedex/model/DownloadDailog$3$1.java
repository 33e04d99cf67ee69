/*
 * Runnable that downloads one OBB entry per run. It takes the next index from a shared counter and
 * passes that entry's URL, name and MD5 to the dialog's startDownload, together with the download
 * directory. ObbFileResultCallback re-posts this same runnable for each following entry.
 */
package com.fendedex.model;

import java.util.concurrent.atomic.AtomicInteger;

final class DownloadDailog$3$1 implements Runnable {
  /**
   * Index of the next entry to start; each run reads and advances it, so once an entry finishes,
   * counter minus one is that entry's index.
   */
  final AtomicInteger counter;
  DownloadDailog$3 outer;
  private final TextUtils2 info;
  /**
   * Holds one result slot per entry in info; ObbFileResultCallback fills it and passes the whole
   * array to onResult after the last success.
   */
  String[] paths;

  DownloadDailog$3$1(DownloadDailog$3 outer, final TextUtils2 info) {
    super();
    this.outer = outer;
    this.info = info;
    this.counter = new AtomicInteger(0);
    this.paths = new String[info.size()];
  }

  @Override
  public final void run() {
    int index = this.counter.getAndIncrement();
    DownloadDailog.logger.info("download obb url:{}", this.info.getUrl(index));
    this.outer.owner.startDownload(this.info.getUrl(index), this.info.getName(index), FileUtils.getDownloadDir(this.outer.owner.context), this.info.getMd5(index), new ObbFileResultCallback(this, this.info));
  }
}
