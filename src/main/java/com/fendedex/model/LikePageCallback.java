package com.fendedex.model;

/**
 * Result of a Facebook like-page operation.
 */
public interface LikePageCallback {
	void callback(boolean success, String url);
}
