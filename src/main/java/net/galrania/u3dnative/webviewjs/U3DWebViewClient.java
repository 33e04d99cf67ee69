package net.galrania.u3dnative.webviewjs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The game's web views' client: http(s) links open in the web view, other links (market:, tel:,
 * mailto:) go to the app that takes them, and each loaded page gets the bridge's page side.
 */
public class U3DWebViewClient extends WebViewClient {
	private static String TAG = "U3DWebViewClient";
	private final Activity activity;

	public U3DWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// False lets the web view load http(s) links itself. True, below, means the link was
		// handled here, even when no app took it.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Log.e(TAG, "no app opens " + url, e);
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Runs after every finished page load, because each new document starts without the
		// bridge's page side.
		view.loadUrl(JavascriptBridgeUtil.PAGE_SCRIPT);
	}
}
