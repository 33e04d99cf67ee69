package com.sponsorpay.publisher.mbe.player.caching;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the SponsorPay (Fyber) video cache: it downloads nothing, so pausing and resuming
 * only log.
 */
public class SPCacheManager {
    public static void resumeDownloads(Context context) {
        Log.i("SponsorPay", "video downloads resumed");
    }

    public static void pauseDownloads(Context context) {
        Log.i("SponsorPay", "video downloads paused");
    }
}
