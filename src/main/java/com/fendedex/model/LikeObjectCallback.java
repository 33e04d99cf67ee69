/*
 * First step of a like-status query: turns the object lookup reply into an FbLikedStatus, then
 * asks FacebookCalls for the liked list. LikedStatusCallback finishes the result and calls the
 * original callback. A null reply ends the chain at once with null.
 */
package com.fendedex.model;

import com.google.gson.JsonObject;

final class LikeObjectCallback implements ArgCallback {

  private final ArgCallback callback;

  private final FacebookCalls calls;

  LikeObjectCallback(ArgCallback callback, FacebookCalls calls) {
    this.callback = callback;
    this.calls = calls;
  }

  @Override
  public final void callback(Object ret) {
    JsonObject json = (JsonObject) ret;
    AppUtils.logger.info("queryLikeStatus:{}", json);
    if (json == null) {
      this.callback.callback(null);
    } else {
      // "id" and "link" are read without checks, so the reply must carry both; "picture.url" is
      // optional and leaves pic null when absent.
      String objectId = json.get("id").getAsString();
      String pic = null;

      if (json.has("picture") && json.getAsJsonObject("picture").has("url")) {
        pic = json.getAsJsonObject("picture").get("url").getAsString();
      }

      String link = json.get("link").getAsString();
      FbLikedStatus status = new FbLikedStatus();
      status.setId(objectId);
      status.setLink(link);
      status.setPic(pic);
      AppUtils.logger.info("queryObjectId ret:{}", json);
      this.calls.queryLikedStatus(new LikedStatusCallback(this.callback, status));
    }
  }
}
