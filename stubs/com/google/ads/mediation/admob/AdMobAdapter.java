package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob adapter: only its class names the extras of a request.
 */
public class AdMobAdapter {
}
