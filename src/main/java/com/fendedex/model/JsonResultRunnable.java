/*
 * Passes the JSON result, turned into its string form, to the shared AppUtils.jsonCallback when
 * run.
 */
package com.fendedex.model;

import com.google.gson.JsonObject;

final class JsonResultRunnable implements Runnable {
    private final JsonObject result;

    JsonResultRunnable(JsonObject result) {
        super();
        this.result = result;
    }

    @Override
    public final void run() {
        AppUtils.jsonCallback.callback(this.result.toString());
    }
}
