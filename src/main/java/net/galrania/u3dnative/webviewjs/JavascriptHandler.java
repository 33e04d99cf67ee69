package net.galrania.u3dnative.webviewjs;

import org.json.JSONObject;

/**
 * A native handler the page's JavaScript calls by name through the bridge
 * (JavascriptBridge.callHandler(name, data, callback) in the page).
 */
public interface JavascriptHandler {

	/**
	 * The key addJavascriptHandler registers under, so it must differ between a bridge's handlers.
	 */
	String getHandlerName();

	/** Handles one call of the page; the answer goes back with bridge.respond(resp, callbackId, handlerName). */
	void handle(JavascriptBridge bridge, String callbackId, JSONObject data);
}
