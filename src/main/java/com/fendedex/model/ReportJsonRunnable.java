/*
 * Sends the stored JsonObject, serialized with toString, to AppUtils.jsonCallback when run; both
 * must be non-null.
 */
package com.fendedex.model;

import com.google.gson.JsonObject;

final class ReportJsonRunnable implements Runnable {
  private final JsonObject json;

  ReportJsonRunnable(JsonObject json) {
    this.json = json;
  }

  @Override
  public final void run() {
    AppUtils.jsonCallback.callback(this.json.toString());
  }
}
