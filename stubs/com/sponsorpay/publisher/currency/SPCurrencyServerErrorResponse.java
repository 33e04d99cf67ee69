package com.sponsorpay.publisher.currency;

/**
 * Stand-in for a SponsorPay (Fyber) currency server error.
 */
public class SPCurrencyServerErrorResponse {
}
