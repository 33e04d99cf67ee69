package com.fendedex.model;

/**
 * Result of a Facebook share or app invite.
 */
interface ShareCallback {
	void callback(boolean success);
}
