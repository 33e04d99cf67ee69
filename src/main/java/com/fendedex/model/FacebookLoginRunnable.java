/*
 * Binds the current Facebook account to the stored unid on the account server, then reacts on the
 * UI thread with a success toast, a bind confirmation dialog or a failure toast. The force flag is
 * sent to bindThirdParty and also decides what a refused bind leads to.
 */
package com.fendedex.model;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;

import org.json.JSONObject;

final class FacebookLoginRunnable implements Runnable {

  private final JSONObject data;

  private final boolean force;

  FacebookLoginRunnable(JSONObject data, boolean force) {
    this.data = data;
    this.force = force;
  }

  @Override
  public final void run() {
    try {
      AppUtils.logger.info("facebook object:{}", data);
      JsonObject ret = AccountServerApi.bindThirdParty(AppUtils.getUnid(),
          LoginPlatform.FACEBOOK.getCode(),
          AccessToken.getCurrentAccessToken().getUserId(),
          data.getString("name"), force);
      // Only code 1000 counts as an accepted call; a null response or any other code goes to
      // LoginErrorToastRunnable.
      if (ret != null && ret.has("code") && ret.get("code").getAsInt() == 1000) {
        // This local shadows the field, so the dialog below receives this.data, the Facebook user,
        // and not the server reply.
        JsonObject data = ret.getAsJsonObject("data");
        if (data.getAsJsonPrimitive("status").getAsBoolean()) {
          AppUtils.currentActivity.runOnUiThread(new LoginSuccessToastRunnable());
        } else {
          // A refused bind without force asks the user to confirm; with force set there is no
          // further step, so it is shown as a network failure.
          if (force) {
            AppUtils.currentActivity.runOnUiThread(new NetworkFailToastRunnable());
          } else {
            AppUtils.currentActivity.runOnUiThread(new BindDialogRunnable(this.data));
          }
        }
      } else {
        AppUtils.currentActivity.runOnUiThread(new LoginErrorToastRunnable(ret));
      }
    } catch (Exception ex) {
      // Any exception, such as a missing "name" field or no current access token, reports false to
      // resultCallback and shows no toast.
      if (AppUtils.resultCallback != null) {
        AppUtils.resultCallback.callback(false);
      }
      AppUtils.logger.warn("Exception", ex);
    }
  }
}
