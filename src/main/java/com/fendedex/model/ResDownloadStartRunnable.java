/*
 * Closes the progress dialog, then either reports failure through the download callback when no
 * server app info arrived, or opens a DownloadDailog that receives the same callback.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;

final class ResDownloadStartRunnable implements Runnable {
    private final ServerAppInfo serverInfo;
    private final ProgressDialog dialog;
    private final RecDownloadCallback callback;
    private final Activity activity;

    ResDownloadStartRunnable(ServerAppInfo serverInfo, ProgressDialog dialog, RecDownloadCallback callback, Activity activity) {
        super();
        this.serverInfo = serverInfo;
        this.dialog = dialog;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppUtils.logger.info("serverAppinfo:{}", this.serverInfo);
        this.dialog.cancel();
        // Null means no app info came back; receive then gets false and null data, and no dialog
        // opens.
        if (this.serverInfo == null) {
            AppUtils.logger.info("download ret 1");
            this.callback.receive(false, null);
        } else {
            new DownloadDailog(this.activity, this.serverInfo, this.callback).show();
        }
    }
}
