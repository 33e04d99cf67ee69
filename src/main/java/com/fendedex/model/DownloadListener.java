package com.fendedex.model;

/**
 * What FileDownloader reports while it downloads a file. Stage 1 is the start, 2 each chunk
 * streamed, 3 the end; finished turns true once the file has its final name.
 */
interface DownloadListener {
	boolean isCancelled();

	void onProgress(long done, long total, int stage, boolean finished);

	/**
	 * The ETag a file is saved with, so a broken download can resume from it.
	 */
	void onETag(String etag);

	void onFailure();
}
