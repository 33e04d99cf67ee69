package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the stored URL with the system view intent.
 */
final class AppUtils$79$1 implements Runnable {
    private final String url;
    private final Activity activity;

    AppUtils$79$1(String s, Activity activity) {
        super();
        this.url = s;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        // Throws if no app can handle the URL; nothing here catches that.
        this.activity.startActivity(intent);
    }
}
