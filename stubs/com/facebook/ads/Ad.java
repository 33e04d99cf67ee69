package com.facebook.ads;

/**
 * Stand-in for a Facebook Audience Network ad, as its listeners name it.
 */
public interface Ad {
    String getPlacementId();
}
