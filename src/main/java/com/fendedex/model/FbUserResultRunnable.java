/*
 * Turns the server's sign-in reply into a loginCallback call on the UI thread, with a toast on
 * each failure. Code 1000 saves the unid and location, copies the returned fields into the Bundle
 * and reports true. Other replies report false with a message taken from codeValue, or with a
 * generic message.
 */
package com.fendedex.model;

import android.os.Bundle;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

final class FbUserResultRunnable implements Runnable {
  private final JsonObject result;

  FbUserResultRunnable(JsonObject result) {
    this.result = result;
  }

  @Override
  public final void run() {
    Bundle bundle = new Bundle();
    try {
      // A null reply from the sign-in request is reported as a network failure.
      if (this.result == null) {
        AppUtils.loginCallback.callback(false, bundle);

        Toast.makeText(AppUtils.currentActivity, R.string.network_fail, Toast.LENGTH_LONG)
            .show();
      } else if (this.result.has("code")) {
        String code = null;
        // Only code 1000 is success, and "data" must then hold "unid", which is read without a
        // check.
        if (this.result.has("code") && this.result.get("code").getAsInt() == 1000) {
          JsonObject data = this.result.get("data").getAsJsonObject();
          // The unid and location are saved before the fields are copied, so a later failure in
          // the loop still leaves them stored.
          AppUtils.saveUnid(data.get("unid").getAsString());
          // Location is optional; without it, null is passed to saveLocation.
          String location = null;
          if (data.has("location")) {
            location = data.get("location").getAsString();
          }

          AppUtils.saveLocation(location);

          Iterator iterator = data.entrySet().iterator();

          // every returned field except the password goes to the caller
          while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!((String) entry.getKey()).equalsIgnoreCase("pwd")) {
              // The key check ignores case, so "PWD" is skipped too; e.g. data
              // {"unid":"u1","pwd":"x","location":"L"} yields a Bundle with unid and location
              // only. getAsString throws on a nested object or array value, which ends the copy in
              // the catch.
              bundle.putString((String) entry.getKey(),
                  ((JsonElement) entry.getValue()).getAsString());
            }
          }

          AppUtils.loginCallback.callback(true, bundle);
        } else if (this.result.has("codeValue")) {
          // The message from getCodeMessage is shown with the numeric code, e.g. message "M" and
          // code 1002 give "M(1002)"; a null message prints as "null".
          code = AppUtils.getCodeMessage(this.result.get("codeValue").getAsString());
          AppUtils.loginCallback.callback(false, bundle);
          Toast.makeText(AppUtils.currentActivity,
              new StringBuilder(String.valueOf(code)).append("(").append(
                  this.result.get("code").getAsInt())
                  .append(")")
                  .toString(), Toast.LENGTH_LONG).show();
        } else {
          // A code other than 1000 with no codeValue falls back to the generic unknown failure
          // text.
          AppUtils.loginCallback.callback(false, bundle);

          Toast.makeText(AppUtils.currentActivity, R.string.unknown_fail, Toast.LENGTH_LONG)
              .show();
        }
      } else {
        // A reply with no code field at all is treated like a missing reply.
        AppUtils.loginCallback.callback(false, bundle);

        Toast.makeText(AppUtils.currentActivity, R.string.network_fail, Toast.LENGTH_LONG)
            .show();
      }
    } catch (Exception ex) {
      // Any exception, such as a missing field or a non-numeric code, reports failure with the
      // Bundle as filled so far.
      AppUtils.loginCallback.callback(false, bundle);
      AppUtils.logger.warn("Exception", ex);
      Toast.makeText(AppUtils.currentActivity, R.string.unknown_fail, Toast.LENGTH_LONG)
          .show();
    }
  }
}
