package com.fendedex.model;

import android.app.ProgressDialog;

import com.google.gson.JsonObject;

/**
 * Finishes a reload on the UI thread: the result is logged only on success, then the dialog is
 * closed and the callback runs either way.
 */
final class ReloadResultRunnable implements Runnable {
    private final boolean success;
    private final JsonObject result;
    private final ProgressDialog dialog;
    private final ResultCallback callback;
    private final String message;

    ReloadResultRunnable(boolean z, JsonObject jsonObject, ProgressDialog dialog, ResultCallback callback, String s) {
        super();
        this.success = z;
        this.result = jsonObject;
        this.dialog = dialog;
        this.callback = callback;
        this.message = s;
    }

    @Override
    public final void run() {
        if (this.success) {
            AppUtils.logger.info("reload:{}", this.result);
        }
        this.dialog.cancel();
        // The callback receives the message string, not the JSON result.
        this.callback.callback(this.success, this.message);
    }
}
