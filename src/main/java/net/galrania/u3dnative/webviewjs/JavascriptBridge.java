package net.galrania.u3dnative.webviewjs;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The bridge between a web view's page and the native handlers: the page's calls come in as
 * U3DJavascriptBridge.callHandler(handlerName, dataJson, callbackId) and run the handler of that
 * name on the UI thread; answers go back to the page's callback as a javascript: URL.
 */
public class JavascriptBridge {
	private static String TAG = "JavascriptBridge";
	/** The name the page reaches the bridge under. */
	public static final String INTERFACE_NAME = "U3DJavascriptBridge";

	final Map<String, JavascriptHandler> handlers = new HashMap<>();
	private final WebView webView;

	public JavascriptBridge(WebView webView) {
		this.webView = webView;
		// Every page loaded in this web view can reach callHandler under INTERFACE_NAME.
		webView.addJavascriptInterface(this, INTERFACE_NAME);
	}

	@JavascriptInterface
	public void callHandler(final String handlerName, final String dataJson, final String callbackId) {
		Log.i(TAG, "callHandler(" + handlerName + ", " + dataJson + ", " + callbackId + ")");
		final JavascriptHandler handler = handlers.get(handlerName);
		// An unknown name is dropped; the page's callback stays pending and is never answered.
		if (handler == null) {
			Log.w(TAG, "no handler " + handlerName);
			return;
		}
		webView.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Invalid dataJson throws JSONException here and is only logged; the page gets
					// no answer.
					handler.handle(JavascriptBridge.this, callbackId, new JSONObject(dataJson));
				} catch (Exception e) {
					Log.e(TAG, "callHandler(" + handlerName + ") failed", e);
				}
			}
		});
	}

	/** Hands the answer to the page's callback of that call; runs on the UI thread. */
	public void respond(JSONObject resp, String callbackId, String handlerName) throws Exception {
		// loadUrl must run on the UI thread.
		webView.loadUrl(JavascriptBridgeUtil.jsonObj2jsRespUrl(resp, callbackId, handlerName));
	}
}
