package com.fendedex.model;

/**
 * The result of one file's download: its path, or false and null.
 */
interface HttpDownloadCallback {
	void call(boolean success, String result);
}
