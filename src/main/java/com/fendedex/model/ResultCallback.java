package com.fendedex.model;

/**
 * The result of a server round trip: whether it worked, and the message to show.
 */
interface ResultCallback {
	void callback(boolean success, String message);
}
