package net.galrania.u3dnative.webviewjs;

import android.util.Log;

import org.json.JSONObject;

/**
 * The bridge's test handler "testObjcCallback": answers the page with the data it sent.
 */
public class TestObjcCallbackJavascriptHandler implements JavascriptHandler {
	private static String TAG = "TestObjcCallback";

	@Override
	public String getHandlerName() {
		return "testObjcCallback";
	}

	@Override
	public void handle(JavascriptBridge bridge, String callbackId, JSONObject data) {
		Log.i(TAG, "testObjcCallback called with " + data);
		try {
			// Echoes the parsed data; this runs on the UI thread, because callHandler posts handle
			// there.
			bridge.respond(data, callbackId, getHandlerName());
		} catch (Exception e) {
			Log.e(TAG, "testObjcCallback failed", e);
		}
	}
}
