/*
 * Signs the Facebook user in with the account server and sends the reply to FbUserResultRunnable
 * on the UI thread; any exception goes to FbUserErrorRunnable instead.
 */
package com.fendedex.model;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;

import org.json.JSONObject;

final class FbUserRequestRunnable implements Runnable {

  private final JSONObject user;

  FbUserRequestRunnable(JSONObject user) {
    this.user = user;
  }

  @Override
  public final void run() {
    try {
      if (AppUtils.logger.isDebugEnabled()) {
        AppUtils.logger.debug("$Runnable.run() - start");
      }

      // Sends the user's "id" and "name" plus the current access token string; a missing field
      // makes getString throw JSONException, which the catch below handles.
      JsonObject json = AccountServerApi
          .facebookSignIn(this.user.getString("id"), this.user.getString("name"),

              AccessToken.getCurrentAccessToken().getToken());

      // The reply may be null; FbUserResultRunnable treats that as a network failure.
      AppUtils.currentActivity.runOnUiThread(new FbUserResultRunnable(json));

      if (AppUtils.logger.isDebugEnabled()) {
        AppUtils.logger.debug("$Runnable.run() - end");
      }
    } catch (Exception e) {
      AppUtils.logger.warn("Exception", e);
      AppUtils.currentActivity.runOnUiThread(new FbUserErrorRunnable());
    }
  }
}
