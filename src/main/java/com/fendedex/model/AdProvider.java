package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the ad network providers AdManager keeps. AdManager asks isAdReady/showAd and calls the
 * lifecycle hooks; a provider written with isReady/show or with the onActivity hooks is reached
 * through the defaults here. refreshAd is the resume hook.
 */
abstract class AdProvider {

	/**
	 * A provider overrides either isAdReady or isReady; with neither it is never ready.
	 */
	public boolean isAdReady() {
		return isReady();
	}

	public void showAd() {
		show();
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	/**
	 * Resume runs startSponsorPay by default, which does nothing unless overridden.
	 */
	public void refreshAd(Activity activity) {
		startSponsorPay(activity);
	}

	public void onStart(Activity activity) {
		onActivityStart(activity);
	}

	public void onStop(Activity activity) {
		onActivityStop(activity);
	}

	public void onPauseAd(Activity activity) {
		onActivityPause(activity);
	}

	public void onDestroy(Activity activity) {
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void startSponsorPay(Activity activity) {
	}

	public void onActivityStart(Activity activity) {
	}

	public void onActivityStop(Activity activity) {
	}

	public void onActivityPause(Activity activity) {
	}
}
