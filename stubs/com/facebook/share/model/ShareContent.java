package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's content of a share.
 */
public abstract class ShareContent {
}
