package com.fendedex.model;

/**
 * One-value result callback used by every asynchronous SDK call.
 */
public interface ArgCallback<T> {
	/**
	 * Failures must travel inside T; there is no separate error method.
	 */
	void callback(T result);
}
