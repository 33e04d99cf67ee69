/*
 * Drives the native web-view bridge through AppRunner "call" steps, as a game would, and checks
 * the resulting WebView directly. The setup grants storage, launches the app and creates one web
 * view. It keeps both the id from the JSON reply and the view itself, and the tests pass that id
 * back to the bridge methods. Replies are JSON objects read by key: result, canGoBack or
 * webviewId.
 */
package net.galrania.u3dnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import net.galrania.run.AppRunner;
import net.galrania.u3dnative.webviewjs.JavascriptBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class U3DNative4AndroidImplTest {
	/**
	 * Class prefix joined to each method name to form the "call" step.
	 */
	private static final String BRIDGE = "net.galrania.u3dnative.U3DNative4AndroidImpl.";
	private AppRunner app;
	private String id;
	private WebView webView;

	@Before
	public void createAWebViewOverTheGame() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app = AppRunner.launch();
		ViewGroup content = app.top().findViewById(android.R.id.content);
		// The URL's ${web.server} part is replaced by the web.server system property, as the first
		// test's URL check shows.
		id = call("CreateU3DWebView", "[100,80,600,400,\"${web.server}index.html\"]").getString("webviewId");
		// Takes the last child of the content view, so the new web view must be the most recently
		// added child.
		webView = (WebView) content.getChildAt(content.getChildCount() - 1);
	}

	private JSONObject call(String method, String args) throws Exception {
		return new JSONObject(app.step("call " + BRIDGE + method + " " + args));
	}

	@Test
	public void webViewLoadsMovesHidesGoesBackAndIsRemoved() throws Exception {
		assertEquals(System.getProperty("web.server") + "index.html", webView.getUrl());
		assertTrue(call("U3DWebViewLoadUrl", "[\"" + id + "\",\"${web.server}next.html\"]").getBoolean("result"));
		call("setU3DWebViewPosition", "[\"" + id + "\",568,320]");
		FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) webView.getLayoutParams();
		// Moved to x 568, the view's left margin is expected at half the screen width, allowing
		// one pixel of rounding.
		assertEquals(app.top().getResources().getDisplayMetrics().widthPixels / 2, at.leftMargin, 1);
		call("hideU3DWebViewView", "[\"" + id + "\"]");
		assertEquals(View.INVISIBLE, webView.getVisibility());
		// next.html was loaded over index.html, so there is history to go back through.
		assertTrue(call("U3DWebViewcanGoBack", "[\"" + id + "\"]").getBoolean("canGoBack"));
		call("U3DWebViewgoBack", "[\"" + id + "\"]");
		assertEquals(System.getProperty("web.server") + "index.html", webView.getUrl());
		assertTrue(call("removeU3DWebViewView", "[\"" + id + "\"]").getBoolean("result"));
		assertNull(webView.getParent());
		// Once the view is removed, the id no longer works: goBack answers result false.
		assertFalse(call("U3DWebViewgoBack", "[\"" + id + "\"]").getBoolean("result"));
	}

	@Test
	public void pageCallsReachTheBridgeAndAnswersReachThePage() throws Exception {
		// Plays the page's side: the object registered under INTERFACE_NAME is called the way page
		// script would call it.
		JavascriptBridge bridge = (JavascriptBridge) shadowOf(webView).getJavascriptInterface(JavascriptBridge.INTERFACE_NAME);
		bridge.callHandler("testObjcCallback", "{\"page\":\"index\"}", "cb_1");
		// The reply is expected only after app.settle(). It comes as a javascript: URL that calls
		// handleResponse with the callback id, the handler name and the page's data echoed back.
		app.settle();
		assertEquals("javascript:JavascriptBridge.handleResponse({\"callbackId\":\"cb_1\",\"handlerName\":\"testObjcCallback\","
				+ "\"responseData\":{\"page\":\"index\"}});", shadowOf(webView).getLastLoadedUrl());

		// Game-side answer: the fourth array element becomes responseData for callback cb_2.
		call("U3DWebViewjsCallBack", "[\"" + id + "\",\"cb_2\",\"testObjcCallback\",{\"gold\":120}]");
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"callbackId\":\"cb_2\",\"handlerName\":\"testObjcCallback\",\"responseData\":{\"gold\":120}"));
	}

	/**
	 * The static getTouchSlop() is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void aDragRedrawsTheWebViewOncePastTheSlop() {
		float slop = ViewConfiguration.getTouchSlop();
		// a horizontal swipe
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 10 + 2 * slop, 10);
		assertTrue(shadowOf(webView).wasInvalidated());
		// a slow drag, each move under the slop
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// Each diagonal step moves slop/3 per axis, about 0.47 slop. After the second step the
		// finger is 2slop/3 per axis from the down point, about 0.94 slop diagonally: still under
		// the slop, so no redraw.
		touch(MotionEvent.ACTION_MOVE, 10 + slop / 3, 10 + slop / 3);
		touch(MotionEvent.ACTION_MOVE, 10 + 2 * slop / 3, 10 + 2 * slop / 3);
		assertFalse(shadowOf(webView).wasInvalidated());
		// Now the finger is slop per axis, about 1.41 slop, from the down point: the total
		// distance, not any one step, crosses the slop.
		touch(MotionEvent.ACTION_MOVE, 10 + slop, 10 + slop);
		assertTrue(shadowOf(webView).wasInvalidated());
	}

	private void touch(int action, float x, float y) {
		// The flag is cleared first so that wasInvalidated reports only this event.
		shadowOf(webView).clearWasInvalidated();
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
