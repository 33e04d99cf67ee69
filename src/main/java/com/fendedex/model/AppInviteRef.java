package com.fendedex.model;

/**
 * A Facebook app invite: its app link, its preview image and who gets the result.
 */
public class AppInviteRef {
	/**
	 * Result of an app invite.
	 */
	public interface AppInviteResultCallback {
		void callback(boolean success);
	}

	private final String appLinkUrl;
	private final String previewImageUrl;
	private final AppInviteResultCallback callback;

	/**
	 * A null callback is allowed; the result is then dropped.
	 */
	public AppInviteRef(String appLinkUrl, String previewImageUrl, AppInviteResultCallback callback) {
		this.appLinkUrl = appLinkUrl;
		this.previewImageUrl = previewImageUrl;
		this.callback = callback;
	}

	public String getAppLinkUrl() {
		return appLinkUrl;
	}

	public String getPreviewImageUrl() {
		return previewImageUrl;
	}

	public AppInviteResultCallback getCallback() {
		return callback;
	}

	void callback(boolean success) {
		if (callback != null) {
			callback.callback(success);
		}
	}
}
