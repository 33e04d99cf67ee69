/*
 * Converts the Facebook friends Graph response into a list of JsonObjects, each holding id, name
 * and the Facebook platform code, and hands it to FriendListSaveRunnable on the AppUtils executor.
 * A null array is logged and nothing is saved.
 */
package com.fendedex.model;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendsGraphCallback implements GraphRequest.GraphJSONArrayCallback {
  @Override
  public final void onCompleted(JSONArray data, GraphResponse response) {
    AppUtils.logger.info("facebook friend start load");
    if (data == null) {
      AppUtils.logger.warn("facebook load data fail!");
    } else {
      try {
        List friends = new ArrayList();
        // The user id is read here, before the handoff, and travels with the list.
        String userId = AccessToken.getCurrentAccessToken().getUserId();
        // An empty array still yields an empty list, which Gson saves and uploads as "[]".
        for (int index = 0; index < data.length(); ++index) {
          JsonObject friend = new JsonObject();
          // A friend missing "id" or "name" makes getString throw, which drops the whole list, so
          // nothing is saved or uploaded.
          JSONObject dd = data.getJSONObject(index);
          friend.addProperty("id", dd.getString("id"));
          friend.addProperty("name", dd.getString("name"));
          friend.addProperty("third_party", LoginPlatform.FACEBOOK.getCode());
          friends.add(friend);
        }

        AppUtils.getExecutor().execute(new FriendListSaveRunnable(friends, userId));
      } catch (Exception ex) {
        AppUtils.logger.warn("Exception", ex);
      }
    }
  }
}
