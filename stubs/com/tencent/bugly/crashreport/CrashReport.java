package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Tencent Bugly's crash reporting. It uploads nothing: set up, it catches the
 * process's uncaught crashes, logs and keeps each one, then hands it on to the handler that was
 * there before.
 */
public class CrashReport {
    /** The app id of each set-up, in order. */
    public static final List<String> setUps = Collections.synchronizedList(new ArrayList<String>());
    /** Each crash caught, as "thread|exception". */
    public static final List<String> crashes = Collections.synchronizedList(new ArrayList<String>());
    private static Thread.UncaughtExceptionHandler handler;

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        setUps.add(appId);
        Log.i("CrashReport", "crash reporting set up for " + appId);
        if (handler == null) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            handler = (thread, e) -> {
                crashes.add(thread.getName() + "|" + e);
                Log.e("CrashReport", "crash in " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
