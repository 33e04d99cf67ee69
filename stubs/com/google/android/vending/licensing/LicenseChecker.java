package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Play licensing library's LicenseChecker, which asks Google Play's licence
 * server whether this user holds a licence for the app. The licence server it stands for always
 * refuses: every check answers dontAllow(NOT_LICENSED).
 */
public class LicenseChecker {
	/** The policy's reason for a refusal: the user holds no licence. */
	public static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context, String encodedPublicKey) {
	}

	/**
	 * Answers at once on the caller's thread; the library's checker answers later, after asking
	 * the licence server.
	 */
	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(NOT_LICENSED);
	}
}
