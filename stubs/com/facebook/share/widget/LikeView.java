package com.facebook.share.widget;

/**
 * Stand-in for the Facebook SDK's like button: only the kinds of object it likes.
 */
public final class LikeView {
    public enum ObjectType {
        PAGE
    }
}
