package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry agent: set up with the project key, it keeps the sessions the app starts
 * and ends. It sends nothing.
 */
public class FlurryAgent {
    private static String apiKey;
    private static int sessions;

    public static void init(Context context, String key) {
        apiKey = key;
        Log.i("Flurry", "agent set up with project " + key);
    }

    public static void onStartSession(Context context) {
        sessions++;
        Log.i("Flurry", "session started for " + apiKey + ", open sessions " + sessions);
    }

    public static void onEndSession(Context context) {
        sessions--;
        Log.i("Flurry", "session ended for " + apiKey + ", open sessions " + sessions);
    }
}
