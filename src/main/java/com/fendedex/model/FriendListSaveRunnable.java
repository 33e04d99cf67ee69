/*
 * Stores the Facebook friend list locally as JSON, then uploads the same JSON with the user id to
 * the account server; any failure is only logged.
 */
package com.fendedex.model;

import com.google.gson.Gson;

import java.util.List;

final class FriendListSaveRunnable implements Runnable {
  private final List friends;

  private final String userId;

  FriendListSaveRunnable(List friends, String userId) {
    this.friends = friends;
    this.userId = userId;
  }

  @Override
  public final void run() {
    try {
      Gson gson = new Gson();
      String friendData = gson.toJson(friends);
      // The key joins the stored unid and the Facebook platform code, e.g. unid "u1" gives
      // "FRIEND_STATUS_u1_" plus that code, so each account keeps its own list.
      String key = "FRIEND_STATUS_" + AppUtils.getUnid() + "_" + LoginPlatform.FACEBOOK
          .getCode();
      AppUtils.saveData(key, friendData);

      // The upload runs after the local save, so the local copy stays even if the upload throws.
      AccountServerApi.uploadFriends(userId, friendData);
    } catch (Exception e) {
      AppUtils.logger.warn("Exception", e);
    }
  }
}
