package com.fendedex.model;

/**
 * Text checks used by the account pages and the server client.
 */
final class GuestChecker {
	private GuestChecker() {
	}

	static boolean isNotEmpty(String s) {
		// Whitespace counts here, so a string of one space is not empty.
		return s != null && s.length() > 0;
	}

	static boolean isNotBlank(String s) {
		// trim strips spaces and control characters, so a string of only tabs or spaces is blank.
		return s != null && s.trim().length() > 0;
	}

	/** A field the user filled in: not blank. */
	static boolean isValid(String s) {
		return isNotBlank(s);
	}

	/** True when a guest id is stored, i.e. the user plays as a guest. */
	static boolean isGuest(String guestId) {
		return isNotBlank(guestId);
	}
}
