/*
 * Shows why a bind call failed, then reports false to AppUtils.resultCallback if one is set.
 */
package com.fendedex.model;

import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonObject;

final class LoginErrorToastRunnable implements Runnable {
  private final JsonObject result;

  LoginErrorToastRunnable(JsonObject result) {
    this.result = result;
  }

  @Override
  public final void run() {
    // With codeValue present, the toast shows the mapped message and the numeric code, e.g.
    // "M(1002)"; a null reply or one without codeValue gets the generic unknown failure text.
    if (result != null && result.has("codeValue")) {
      String code = AppUtils.getCodeMessage(result.get("codeValue").getAsString());
      Toast.makeText(AppUtils.currentActivity,
          new StringBuilder(String.valueOf(code)).append("(").append(
              result.get("code").getAsInt())
              .append(")")
              .toString(), Toast.LENGTH_LONG)
          .show();
    } else {
      Toast.makeText(AppUtils.currentActivity, R.string.unknown_fail, Toast.LENGTH_LONG)
          .show();
    }
    // The result callback runs after the toast in both branches.
    if (AppUtils.resultCallback != null) {
      AppUtils.resultCallback.callback(false);
    }
  }
}
