/*
 * Finishes a reload when run: it logs the server result only on success, closes the progress
 * dialog in every case, then passes the success flag and message to the callback.
 */
package com.fendedex.model;

import android.app.ProgressDialog;

import com.google.gson.JsonObject;

final class ReloadResultRunnable implements Runnable {
    private final boolean success;
    private final JsonObject result;
    private final ProgressDialog dialog;
    private final ResultCallback callback;
    private final String message;

    ReloadResultRunnable(boolean success, JsonObject result, ProgressDialog dialog, ResultCallback callback, String message) {
        super();
        this.success = success;
        this.result = result;
        this.dialog = dialog;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.success) {
            AppUtils.logger.info("reload:{}", this.result);
        }
        // Cancel comes before the callback, so the dialog is gone whichever way the reload ends.
        this.dialog.cancel();
        this.callback.callback(this.success, this.message);
    }
}
