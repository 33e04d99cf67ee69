package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

/**
 * Stand-in for the SponsorPay (Fyber) publisher: once started, a request for video offers is
 * answered at once, on the UI thread, with the intent of the engagement screen
 * (SPEngagementActivity), which credits the currency listener of that request.
 */
public class SponsorPayPublisher {
    static SPCurrencyServerListener currencyListener;

    public static boolean getIntentForMBEActivity(Activity activity, SPBrandEngageRequestListener listener,
            SPCurrencyServerListener currency) {
        if (SponsorPay.getCredentialsToken() == null) {
            return false;
        }
        Log.i("SponsorPay", "video offers requested");
        new Handler(Looper.getMainLooper()).post(() -> {
            currencyListener = currency;
            listener.onSPBrandEngageOffersAvailable(new Intent(activity, SPEngagementActivity.class));
        });
        return true;
    }
}
