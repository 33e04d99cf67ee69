package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph API response: the raw answer, or the error.
 */
public final class GraphResponse {
    private final String rawResponse;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + rawResponse + "}";
    }
}
