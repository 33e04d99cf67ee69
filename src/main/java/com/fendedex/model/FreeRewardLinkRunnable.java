/*
 * Opens the stored URL from the activity through a generic view intent, so the system picks
 * whichever installed app handles the link's scheme.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class FreeRewardLinkRunnable implements Runnable {
    /**
     * Kept as a string and parsed only when run.
     */
    private final String url;
    private final Activity activity;

    FreeRewardLinkRunnable(String url, Activity activity) {
        super();
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        // With no app that can handle the URL the page is not opened.
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.logger.warn("Exception", e);
        }
    }
}
