/*
 * Interprets the account server's sign-in response on the UI thread, where GoogleSignInRunnable
 * posts it. Code 1000 stores the returned unid and location and reports success with the data
 * fields in a bundle. Every other outcome reports failure with an empty bundle, logs a status line
 * and, only when showToast is set, shows a long toast.
 */
package com.fendedex.model;

import android.os.Bundle;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class GoogleSignInResultRunnable implements Runnable {
    /**
     * Gives access to the owner handler's activity and showToast flag used for messages.
     */
    private GoogleSignInRunnable outer;
    private final JsonObject result;

    GoogleSignInResultRunnable(GoogleSignInRunnable outer, JsonObject result) {
        super();
        this.outer = outer;
        this.result = result;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        try {
            // A null response and a response without code are both treated as network failure.
            if (this.result == null) {
                AppUtils.loginCallback.callback(false, bundle);
                AppUtils.logger.info("google login status:{}", this.outer.owner.activity.getString(R.string.network_fail));
                if (this.outer.owner.showToast) {
                    Toast.makeText(this.outer.owner.activity, R.string.network_fail, Toast.LENGTH_LONG).show();
                }
            } else if (!this.result.has("code")) {
                AppUtils.loginCallback.callback(false, bundle);
                AppUtils.logger.info("google login status:{}", this.outer.owner.activity.getString(R.string.network_fail));
                if (this.outer.owner.showToast) {
                    Toast.makeText(this.outer.owner.activity, R.string.network_fail, Toast.LENGTH_LONG).show();
                }
            } else {
                if (this.result.has("code") && this.result.get("code").getAsInt() == 1000) {
                    JsonObject jsonObject = this.result.get("data").getAsJsonObject();
                    // unid and location are saved before the bundle is filled, so an exception in
                    // the loop still leaves them stored while failure is reported.
                    AppUtils.saveUnid(jsonObject.get("unid").getAsString());
                    // A missing location is saved as null.
                    AppUtils.saveLocation(jsonObject.has("location") ? jsonObject.get("location").getAsString() : null);
                    // Copy every field except the password into the result bundle
                    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                        // The key match ignores case, so PWD or Pwd is dropped too. Every other
                        // value must be a JSON primitive, since getAsString throws on objects,
                        // arrays and null, which lands in the catch block.
                        if (entry.getKey().equalsIgnoreCase("pwd")) continue;
                        bundle.putString(entry.getKey(), entry.getValue().getAsString());
                    }
                    AppUtils.loginCallback.callback(true, bundle);
                    return;
                }
                if (!this.result.has("codeValue")) {
                    AppUtils.loginCallback.callback(false, bundle);
                    AppUtils.logger.info("google login status:{}", this.outer.owner.activity.getString(R.string.unknown_fail));
                    if (this.outer.owner.showToast) {
                        Toast.makeText(this.outer.owner.activity, R.string.unknown_fail, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The message is the text getErrorMessage gives for codeValue, followed by the
                    // numeric code; e.g. code 1002 gives "<message>(1002)".
                    AppUtils.loginCallback.callback(false, bundle);
                    AppUtils.logger.info("google login status:{}",
                            new StringBuilder(String.valueOf(AppUtils.getErrorMessage(this.result.get("codeValue").getAsString())))
                            .append("(").append(this.result.get("code").getAsInt()).append(")").toString());
                    if (this.outer.owner.showToast) {
                        Toast.makeText(this.outer.owner.activity,
                                new StringBuilder(String.valueOf(AppUtils.getErrorMessage(this.result.get("codeValue").getAsString())))
                                .append("(").append(this.result.get("code").getAsInt()).append(")").toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        catch (Exception e) {
            AppUtils.loginCallback.callback(false, bundle);
            AppUtils.logger.warn("Exception", e);
            AppUtils.logger.info("google login status:{}", this.outer.owner.activity.getString(R.string.unknown_fail));
            if (this.outer.owner.showToast) {
                Toast.makeText(this.outer.owner.activity, R.string.unknown_fail, Toast.LENGTH_LONG).show();
            }
        }
    }
}
