package com.fendedex.model;

/**
 * Callback for a call that only reports that it has finished.
 */
public interface VoidCallback {
	void callback();
}
