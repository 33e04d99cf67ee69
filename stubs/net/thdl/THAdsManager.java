package net.thdl;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the THDL ad SDK's manager (its members are named a and b): a(activity) sets the
 * SDK up, b(placement) prepares an ad placement. Neither shows an ad; both only log.
 */
public class THAdsManager {
    private static Activity activity;

    public static void a(Activity act) {
        activity = act;
        Log.i("THAdsManager", "init " + act.getClass().getSimpleName());
    }

    public static void b(String placement) {
        Log.i("THAdsManager", "prepare " + placement + (activity == null ? " (not set up)" : ""));
    }
}
