package com.fendedex.model;

/**
 * Chartboost video and interstitial: no Chartboost SDK is in the app, so the network stays off
 * (chartboost_adsetup is not "true") and nothing is ever ready.
 */
class ChartboostAd extends AdProvider {

	/**
	 * Always false, and showInterstitial does nothing.
	 */
	static boolean isInterstitialReady() {
		return false;
	}

	static void showInterstitial() {
	}
}
