package com.flurry.android.ads;

/**
 * Stand-in for the kinds of Flurry ad errors.
 */
public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
