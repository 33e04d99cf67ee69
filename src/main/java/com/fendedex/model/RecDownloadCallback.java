package com.fendedex.model;

/**
 * The result of the resource download: the downloaded files' paths, or false and null.
 */
interface RecDownloadCallback {
	/**
	 * paths is null whenever success is false; both shown callers pass exactly that.
	 */
	void receive(boolean success, String[] paths);
}
