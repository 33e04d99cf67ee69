/*
 * Callback that reports an age check result as adult, minor or error.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameAntiAddiction {
	void onAdult();
	void onMinors();
	void onError();
}
