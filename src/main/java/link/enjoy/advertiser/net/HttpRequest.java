/*
 * Sends a URL-encoded form POST on a new background thread and parses the reply as a JSON object.
 * post returns this at once. When the callback is not null, it runs on that worker thread, not the
 * UI thread. Any failure, including a reply that is not a JSON object, is only logged, and the
 * callback is then not called.
 */
package link.enjoy.advertiser.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a form on its own thread. A reply that is a JSON object goes to the callback, if there
 * is one; a failure is only logged.
 */
public class HttpRequest {

    public HttpRequest post(final String url, final Map<String, String> params, final HttpRequestCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    // Keys and values are UTF-8 percent-encoded and joined with &: {a: 1, b: "x
                    // y"} gives a=1&b=x+y. String.valueOf turns a null value into the text null.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting may take up to 10 s and each read up to 20 s before a timeout
                    // exception ends the request.
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(20000);
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    OutputStream out = con.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // getInputStream throws for an HTTP error status, so only a successful reply
                    // reaches the parsing.
                    InputStream in = con.getInputStream();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        reply.write(buffer, 0, n);
                    }
                    in.close();
                    con.disconnect();
                    JSONObject response = new JSONObject(reply.toString("UTF-8"));
                    if (callBack != null) {
                        callBack.onResponse(response);
                    }
                } catch (Exception e) {
                    Log.w("HttpRequest", "post " + url + " failed: " + e);
                }
            }
        }).start();
        return this;
    }
}
