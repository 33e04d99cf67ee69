package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's content of an app invite: the app link and the preview image.
 */
public final class AppInviteContent {
    private final String applinkUrl;
    private final String previewImageUrl;

    public AppInviteContent(String applinkUrl, String previewImageUrl) {
        this.applinkUrl = applinkUrl;
        this.previewImageUrl = previewImageUrl;
    }

    @Override
    public String toString() {
        return "AppInviteContent{" + applinkUrl + ", " + previewImageUrl + "}";
    }
}
