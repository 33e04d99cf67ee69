/*
 * Sends the plugin's debug messages to Android's log under one fixed tag.
 */
package com.android.uq.ad.plugin.core.util;

import android.util.Log;

/**
 * The plugin's log.
 */
public class Logger {
    private static final String TAG = "UQAdSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
