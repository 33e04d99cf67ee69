package link.enjoy.advertiser.net;

import org.json.JSONObject;

/**
 * Receives the server's JSON reply to an HttpRequest.
 */
public abstract class HttpRequestCallBack {

    /**
     * Runs on HttpRequest's worker thread; it is never called with null or after a failure.
     */
    protected abstract void onResponse(JSONObject response);
}
