package net.galrania.u3dnative.webviewjs;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * The game's web views' chrome client: the pages' console goes to the log.
 */
public class U3DWebChromeClient extends WebChromeClient {
	private static String TAG = "U3DWebChromeClient";

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Each entry reads source:line text, e.g. "index.html:12 ready".
		Log.i(TAG, consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " " + consoleMessage.message());
		// True marks the message as handled, so the WebView does not log it a second time.
		return true;
	}
}
