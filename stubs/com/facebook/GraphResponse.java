package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API response: the raw answer, or the error; a path
 * request's answer as an object, null on an error.
 */
public final class GraphResponse {
    private final String rawResponse;
    private final JSONObject object;

    GraphResponse(String rawResponse) {
        this(rawResponse, null);
    }

    GraphResponse(String rawResponse, JSONObject object) {
        this.rawResponse = rawResponse;
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + rawResponse + "}";
    }
}
