package com.facebook.ads;

/**
 * Stand-in for a Facebook Audience Network error.
 */
public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
