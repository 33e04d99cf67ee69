package com.fendedex.model;

import android.app.Activity;

/**
 * Unity Ads video: no Unity Ads SDK is in the app, so the network stays off (unity_gameid is
 * empty) and the provider is never ready.
 */
class UnityAd extends AdProvider {

	/**
	 * Both arguments are ignored; nothing is set up.
	 */
	UnityAd(Activity activity, String gameId) {
	}
}
