/*
 * Callback for the Facebook "me" request: logs the returned user object and passes it to
 * AppUtils.handleFacebookUser with the first argument false, even when it is null.
 */
package com.fendedex.model;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

final class FacebookMeCallback implements GraphRequest.GraphJSONObjectCallback {
  @Override
  public final void onCompleted(JSONObject object, GraphResponse response) {
    AppUtils.logger.info("facebook load me:{}", object);
    AppUtils.handleFacebookUser(false, object);
  }
}
