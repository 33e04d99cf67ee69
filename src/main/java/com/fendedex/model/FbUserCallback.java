/*
 * Routes the Facebook user lookup: a null user reports login failure through FbUserNullRunnable on
 * the UI thread, otherwise FbUserRequestRunnable signs in with the server on the AppUtils
 * executor.
 */
package com.fendedex.model;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

final class FbUserCallback implements GraphRequest.GraphJSONObjectCallback {

  @Override
  public final void onCompleted(JSONObject object, GraphResponse response) {

    AppUtils.logger.info("facebook user:{}", object);
    if (object == null) {
      AppUtils.currentActivity.runOnUiThread(new FbUserNullRunnable());
    } else {
      AppUtils.getExecutor().execute(new FbUserRequestRunnable(object));
    }
  }
}
