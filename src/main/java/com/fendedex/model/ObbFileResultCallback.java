/*
 * Callback for one OBB entry's download. On success it stores the returned path, then either
 * re-posts the pending task for the next entry or, after the last entry, reports all paths. Any
 * failure reports failure at once.
 */
package com.fendedex.model;

final class ObbFileResultCallback implements HttpDownloadCallback {
  private DownloadDailog$3$1 outer;
  private final TextUtils2 info;

  ObbFileResultCallback(final DownloadDailog$3$1 outer, TextUtils2 info) {
    this.outer = outer;
    this.info = info;
  }

  @Override
  public final void call(boolean success, String result) {
    if (success) {
      // The counter advanced when this entry started, so counter minus one is its slot. Example
      // with three entries: after the second finishes the counter is 2, the path goes into slot 1,
      // and 2 < 3 posts the task again.
      this.outer.paths[this.outer.counter.get() - 1] = result;
      if (this.outer.counter.get() < this.info.size()) {
        this.outer.outer.owner.handler.post(this.outer.outer.pendingTask);
      } else {
        this.outer.outer.owner.onResult(true, this.outer.paths);
      }
    } else {
      this.outer.outer.owner.onResult(false, null);
    }
  }
}
