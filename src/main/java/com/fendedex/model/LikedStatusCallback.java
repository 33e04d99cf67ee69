/*
 * Second step of the like-status query: scans the liked list for the object's id and sets the
 * liked flag on the FbLikedStatus. Both branches pass that status to the wrapped callback, so it
 * is passed on even when there is no data.
 */
package com.fendedex.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

final class LikedStatusCallback implements ArgCallback {
  private final ArgCallback callback;

  private final FbLikedStatus status;

  LikedStatusCallback(ArgCallback callback, FbLikedStatus status) {
    this.callback = callback;
    this.status = status;
  }

  @Override
  public final void callback(Object ret) {
    JsonObject json = (JsonObject)ret;
    AppUtils.logger.info("queryLikedStatus ret:{}", json);
    boolean hasData = json != null && json.has("data");
    if (hasData) {
      JsonArray list = json.getAsJsonArray("data");
      Iterator iterator = list.iterator();

      while (iterator.hasNext()) {
        JsonElement element = (JsonElement)iterator.next();
        JsonObject e = element.getAsJsonObject();
        // Each element overwrites the flag, and the loop stops at the first match, so the result
        // is whether any id matched; e.g. ids ["a","b"] against id "b" give false and then true.
        // An empty list leaves the flag as it was.
        this.status.setLiked(e.get("id").getAsString().equals(this.status.getId()));
        if (this.status.isLiked()) {
          break;
        }
      }

      this.callback.callback(this.status);
    } else {
      this.callback.callback(this.status);
    }
  }
}
