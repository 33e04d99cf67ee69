/*
 * Pairs a Facebook share's content with an optional result callback. callback(success) forwards
 * the outcome only when a callback was given, so the callback may be null.
 */
package com.fendedex.model;

import com.facebook.share.model.ShareContent;

/**
 * A Facebook share: its content and who gets the result.
 */
class ShareContentRef {
	private final ShareContent content;
	private final ShareCallback callback;

	ShareContentRef(ShareContent content, ShareCallback callback) {
		this.content = content;
		this.callback = callback;
	}

	ShareContent getContent() {
		return content;
	}

	ShareCallback getCallback() {
		return callback;
	}

	void callback(boolean success) {
		if (callback != null) {
			callback.callback(success);
		}
	}
}
