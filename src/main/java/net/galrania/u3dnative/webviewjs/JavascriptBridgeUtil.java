package net.galrania.u3dnative.webviewjs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge helpers: handler registration, the answer URL, and the page side of the bridge, which
 * U3DWebViewClient gives each loaded page.
 */
public class JavascriptBridgeUtil {

	/** window.JavascriptBridge: callHandler(name, data, callback) and the answer's entry point. */
	static final String PAGE_SCRIPT = "javascript:if(!window.JavascriptBridge){window.JavascriptBridge={seq:0,callbacks:{},"
			+ "callHandler:function(name,data,callback){var id='cb_'+(++this.seq);this.callbacks[id]=callback;"
			+ JavascriptBridge.INTERFACE_NAME + ".callHandler(name,JSON.stringify(data||{}),id);},"
			+ "handleResponse:function(msg){var callback=this.callbacks[msg.callbackId];delete this.callbacks[msg.callbackId];"
			+ "if(callback){callback(msg.responseData,msg.handlerName);}}};"
			+ "document.dispatchEvent(new Event('JavascriptBridgeReady'));}";

	/**
	 * A later handler with the same name replaces the earlier one.
	 */
	public static void addJavascriptHandler(JavascriptBridge bridge, JavascriptHandler handler) {
		bridge.handlers.put(handler.getHandlerName(), handler);
	}

	/** The javascript: URL that hands resp to the page's callback of callbackId. */
	public static String jsonObj2jsRespUrl(JSONObject resp, String callbackId, String handlerName) throws JSONException {
		JSONObject msg = new JSONObject();
		msg.put("callbackId", callbackId);
		msg.put("handlerName", handlerName);
		msg.put("responseData", resp);
		// JSON text is a valid JavaScript object literal, so it goes straight into the call;
		// handleResponse deletes the callback, so a callbackId is answered only once.
		return "javascript:JavascriptBridge.handleResponse(" + msg + ");";
	}
}
