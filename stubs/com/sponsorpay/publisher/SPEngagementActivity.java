package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;

/**
 * Stand-in for SponsorPay's (Fyber's) video engagement screen: the video plays to the end, the
 * currency server credits the coins the app's currency is set up with per video, and the screen
 * closes with ENGAGEMENT_STATUS CLOSE_FINISHED.
 */
public class SPEngagementActivity extends Activity {
    /** The coins a finished video gives, as the app's currency is set up on SponsorPay's side. */
    public static double coinsPerVideo = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SponsorPay", "video engagement plays");
        setResult(RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
        if (SponsorPayPublisher.currencyListener != null) {
            SponsorPayPublisher.currencyListener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccessfulResponse(coinsPerVideo));
        }
        finish();
    }
}
