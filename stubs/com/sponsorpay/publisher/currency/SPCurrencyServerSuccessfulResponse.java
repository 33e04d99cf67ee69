package com.sponsorpay.publisher.currency;

/**
 * Stand-in for a SponsorPay (Fyber) currency server answer: the coins earned since the last one.
 */
public class SPCurrencyServerSuccessfulResponse {
    private final double deltaOfCoins;

    public SPCurrencyServerSuccessfulResponse(double deltaOfCoins) {
        this.deltaOfCoins = deltaOfCoins;
    }

    public double getDeltaOfCoins() {
        return deltaOfCoins;
    }

    @Override
    public String toString() {
        return "delta of coins " + deltaOfCoins;
    }
}
