package net.galrania.u3dnative;

import android.util.Log;

/**
 * Bridge logging. Log writes only when the tag is loggable at debug level (a debug build or
 * "setprop log.tag.TAG DEBUG"); LogError and LogAlways write in every build.
 */
public class LogUtil {

    public static void Log(String tag, String msg) {
        // The default level is INFO, so debug lines stay off until the tag's level is lowered.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogAlways(String tag, String msg) {
        Log.i(tag, msg);
    }
}
