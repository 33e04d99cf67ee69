package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the SponsorPay (Fyber) SDK's start: it keeps the app's credentials and returns
 * their token. It sends nothing.
 */
public class SponsorPay {
    private static String credentialsToken;

    public static String start(String appId, String userId, String securityToken, Activity activity) {
        credentialsToken = appId + ":" + (userId == null ? "device" : userId);
        Log.i("SponsorPay", "started " + credentialsToken);
        return credentialsToken;
    }

    /** The token of the started credentials, or null before start. */
    public static String getCredentialsToken() {
        return credentialsToken;
    }
}
