package com.sponsorpay.publisher.currency;

/**
 * Stand-in for the SponsorPay (Fyber) virtual currency listener.
 */
public interface SPCurrencyServerListener {
    void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response);

    void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);
}
