package com.fendedex.model;

import android.app.Activity;

/**
 * Vungle video: no Vungle SDK is in the app, so the network stays off (vungle_app_id is empty) and
 * the provider is never ready.
 */
class VungleAd extends AdProvider {

	/**
	 * Both arguments are ignored; nothing is set up.
	 */
	VungleAd(Activity activity, String appId) {
	}
}
