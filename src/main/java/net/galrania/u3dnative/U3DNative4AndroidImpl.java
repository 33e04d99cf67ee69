/*
 * Creates and drives WebViews layered over the Unity activity, one static method per command, each
 * returning a JSON result. Every view is stored in a synchronized map under a generated id such as
 * "webview_2500", and every later call looks it up by that id. Positions and sizes arrive in a
 * 1136x640 design space and are scaled to the device's real display size. View work is posted to
 * the UI thread, so a true result means only that the id was found and the work was queued. An id
 * returned by CreateU3DWebView is found by the other methods only after its posted creation has
 * run.
 */
package net.galrania.u3dnative;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import net.galrania.u3dnative.webviewjs.JavascriptBridge;
import net.galrania.u3dnative.webviewjs.JavascriptBridgeUtil;
import net.galrania.u3dnative.webviewjs.TestObjcCallbackJavascriptHandler;
import net.galrania.u3dnative.webviewjs.U3DWebChromeClient;
import net.galrania.u3dnative.webviewjs.U3DWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android原生实现
 * 对Android原生API的封装
 *
 */
public class U3DNative4AndroidImpl {
	private static String TAG = "U3DNative4AndroidImpl";

	/**
	 * Written by the UI-thread runnables and read by callers on other threads, hence the
	 * synchronized wrapper.
	 */
	private static Map<String, WebView> webViewMap = Collections.synchronizedMap(new HashMap<String, WebView>());
	/**
	 * Set both by the caller and by the UI runnable, and read only by CreateU3DWebView's final log
	 * line.
	 */
	private static String latestWebviewId = "none";//上次创建的WebviewId
	/**
	 * Incremented before use, so the first id handed out is "webview_2500".
	 */
	private static int webviewIdSeq = 2499;

	/**
	 * Returns {"webviewId": id} at once, before the view exists. Example on a 1920x1080 display:
	 * widthZoom is about 1.690 and heightZoom is 1.6875, so x=100 becomes (int)(169.01+0.5)=169
	 * and y=100 becomes (int)(168.75+0.5)=169.
	 */
	public static JSONObject CreateU3DWebView(final int x, final int y, final int width, final int height, final String url) {
		Log.i(TAG, "tryforNativeActivity|U3DNative.CreateU3DWebViewOrg(x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + ",url=" + url + ") ");
		webviewIdSeq++;
		latestWebviewId = "webview_" + webviewIdSeq;
		final String webviewId = "webview_" + webviewIdSeq;

		final int newx;
		final int newy;
		final int newwidth;
		final int newheight;
		Log.i("CreateU3DWebView", "ttt-1");
		Point point = new Point();
		// Real size is the full display, not just the window area, so scaling targets the whole
		// screen.
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getRealSize(point);
		int screenWidth = point.x;
		int screenHeight = point.y;

		// 以1136x640为基准缩放到实际屏幕尺寸
		float widthZoom = screenWidth * 1.0f / 1136;
		float heightZoom = screenHeight * 1.0f / 640;

		// Adding 0.5 before truncating rounds to the nearest pixel for non-negative inputs.
		newx = (int) (x * widthZoom + 0.5);
		newy = (int) (y * heightZoom + 0.5);
		newwidth = (int) (width * widthZoom + 0.5);
		newheight = (int) (height * heightZoom + 0.5);

		Log.i(TAG, "tryforNativeActivity|U3DNative.CreateU3DWebViewReal(newx=" + newx + ",newy=" + newy + ",newwidth=" + newwidth + ",newheight=" + newheight + ",url=" + url + ") screenWidthaaa=" + screenWidth + "|screenHeightaaa=" + screenHeight);
		// The view must be built on the UI thread, so this method does not wait for it.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Locks on the activity's Class object, the same lock the return block below
					// takes. The other methods do not take it.
					synchronized (UnityPlayer.currentActivity.getClass()) {
						Log.i("CreateU3DWebView", "ttt-2");
						//创建WebView
						U3DWebview webview = new U3DWebview(UnityPlayer.currentActivity);
						// The id becomes visible to the other methods from this point, before the
						// view is configured or attached.
						webViewMap.put(webviewId, webview);
						latestWebviewId = webviewId;
						webview.setWebViewClient(new U3DWebViewClient(UnityPlayer.currentActivity));
						Log.i("CreateU3DWebView", "ttt-3");
						webview.setWebChromeClient(new U3DWebChromeClient());
						webview.setPadding(0, 0, 0, 0);//设置四周间距为0
						webview.requestFocusFromTouch();//支持获取手势焦点
						WebSettings settings = webview.getSettings();
						settings.setJavaScriptEnabled(true); // js可用
						settings.setAllowFileAccess(true);//设置可以访问文件
						settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js弹出窗口
						settings.setLoadsImagesAutomatically(true); // 自动加载图片
						// Pages loaded from file URLs may not read other files or other origins,
						// even though file URLs themselves may be loaded.
						settings.setAllowFileAccessFromFileURLs(false);
						settings.setAllowUniversalAccessFromFileURLs(false);
						settings.setAllowFileAccess(true);
						settings.setUseWideViewPort(true); // 页面自适应屏幕
						settings.setSupportZoom(true); // 支持缩放
						settings.supportMultipleWindows();
						// Every load goes to the network rather than the cache.
						settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview缓存
						settings.setNeedInitialFocus(true);

						//设置JSBridge
						JavascriptBridge javascriptBridge = new JavascriptBridge(webview);
						// Registers TestObjcCallbackJavascriptHandler with the bridge bound to
						// this view.
						JavascriptBridgeUtil.addJavascriptHandler(javascriptBridge, new TestObjcCallbackJavascriptHandler());

						//监听下载事件
						webview.setDownloadListener(new DownloadListener() {
							@Override
							public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								UnityPlayer.currentActivity.startActivity(intent);
							}
						});
						Log.i("CreateU3DWebView", "ttt-7");

						// With NO_GRAVITY the margins alone place the top-left corner at the
						// scaled position inside the activity's content frame.
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newwidth, newheight, Gravity.NO_GRAVITY);
						layoutParams.leftMargin = newx;
						layoutParams.topMargin = newy;
						webview.setLayoutParams(layoutParams);
						webview.setVisibility(View.VISIBLE);
						webview.setBackgroundColor(Color.WHITE);
						Log.i("FrameLayout.layoutParams.leftMargin", String.valueOf(layoutParams.leftMargin));
						Log.i("FrameLayout.layoutParams.topMargin", String.valueOf(layoutParams.topMargin));
						Log.i("CreateU3DWebView", "ttt-11");
						// Adds the view to the activity's content area on top of the Unity view,
						// and becomes its parent for removeU3DWebViewView.
						UnityPlayer.currentActivity.addContentView(webview, layoutParams);

						//加载url
						if (url != null && url.length() > 0) {
							webview.loadUrl(url);
						}
						Log.i("CreateU3DWebView", "ttt-12");
						webview.setVisibility(View.VISIBLE);
						webview.requestLayout();
						webview.invalidate();
					}
				} catch (Throwable e) {
					Log.e(TAG, "U3DNative.CreateU3DWebView(x=" + newx + ",y=" + y + ",width=" + width + ",height=" + height + ",url=" + url + "),err=" + e, e);
				}
			}
		});
		Log.i(TAG, "CreateU3DWebView(x=" + newx + ",y=" + y + ",width=" + width + ",height=" + height + ",url=" + url + ",latestWebviewId=" + latestWebviewId + ") ");
		synchronized (UnityPlayer.currentActivity.getClass()) {
			JSONObject json = new JSONObject();
			try {
				json.put("webviewId", webviewId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
	}

	/**
	 * Always returns result true after logging.
	 */
	public static JSONObject printLog(String logstr) {
		Log.i(TAG, "printLog|" + logstr);
		return JSONUtil.newJSONObject("result",true);
	}

	/**
	 * Returns false for an unknown id or a null url. True means the load was queued, not that it
	 * finished.
	 */
	public static JSONObject U3DWebViewLoadUrl(final String webviewId, final String url) {
		Log.i(TAG, "U3DWebViewLoadUrl(webviewId=" + webviewId + ",url=" + url + ")|" + webViewMap.keySet());
		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);
		if (webView == null || url == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(url);
				}
			});
			jsonObject = JSONUtil.newJSONObject("result",true);
		}

		return jsonObject;
	}

	public static JSONObject U3DWebViewSetVisible(final String webviewId, final boolean bVisible) {
		Log.i(TAG, "U3DWebViewSetVisible(webviewId=" + webviewId + ",bVisible=" + bVisible + ")|" + webViewMap.keySet());
		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);
		if (webView == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// INVISIBLE hides the view but keeps its space in the layout.
					int visible = bVisible ? View.VISIBLE : View.INVISIBLE;
					webView.setVisibility(visible);
				}
			});
			jsonObject = JSONUtil.newJSONObject("result",true);
		}

		return jsonObject;
	}

	/**
	 * Only the position is scaled. The view keeps its current width and height, copied from its
	 * layout params when the UI runnable runs.
	 */
	public static JSONObject setU3DWebViewPosition(final String webviewId, int x, int y) {
		Log.i(TAG, "setU3DWebViewPosition(webviewId=" + webviewId + ",x=" + x + ",y=" + y + ")|" + webViewMap.keySet());

		Point point = new Point();
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getRealSize(point);
		int screenWidth = point.x;
		int screenHeight = point.y;

		float widthZoom = screenWidth * 1.0f / 1136;
		float heightZoom = screenHeight * 1.0f / 640;

		final int newx = (int) (x * widthZoom + 0.5);
		final int newy = (int) (y * heightZoom + 0.5);

		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);
		if (webView == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(webView.getLayoutParams().width,
							webView.getLayoutParams().height);
					layoutParams.leftMargin = newx;
					layoutParams.topMargin = newy;

					webView.setLayoutParams(layoutParams);
				}
			});
			jsonObject = JSONUtil.newJSONObject("result",true);
		}

		return jsonObject;
	}

	/**
	 * Scales the width by the horizontal factor only. The current height and margins are kept,
	 * which requires the layout params to still be FrameLayout.LayoutParams as set at creation.
	 */
	public static JSONObject setU3DWebViewWidth(final String webviewId, int width) {
		Log.i(TAG, "setU3DWebViewWidth(webviewId=" + webviewId + ",width=" + width + ")|" + webViewMap.keySet());

		Point point = new Point();
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getRealSize(point);
		int screenWidth = point.x;
		int screenHeight = point.y;

		float widthZoom = screenWidth * 1.0f / 1136;
		float heightZoom = screenHeight * 1.0f / 640;

		// Example: on a 2272-pixel-wide display the factor is 2.0, so width 300 becomes 600.
		final int newwidth = (int) (width * widthZoom + 0.5);

		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);
		if (webView == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "setU3DWebViewWidth(webviewId=" + webviewId + ",width=" + width + ")|" + "current width==" + webView.getLayoutParams().width + ",height=" + webView.getLayoutParams().height);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newwidth, webView.getLayoutParams().height);
					layoutParams.leftMargin = ((FrameLayout.LayoutParams) webView.getLayoutParams()).leftMargin;
					layoutParams.topMargin = ((FrameLayout.LayoutParams) webView.getLayoutParams()).topMargin;
					webView.setLayoutParams(layoutParams);
					webView.requestLayout();
				}
			});
			jsonObject = JSONUtil.newJSONObject("result",true);
		}

		return jsonObject;
	}

	/**
	 * The height counterpart of setU3DWebViewWidth, scaled by the vertical factor only: on a
	 * 1280-pixel-high display, height 200 becomes 400.
	 */
	public static JSONObject setU3DWebViewHeight(final String webviewId, int height) {
		Log.i(TAG, "setU3DWebViewWidth(webviewId=" + webviewId + ",height=" + height + ")|" + webViewMap.keySet());

		Point point = new Point();
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getRealSize(point);
		int screenWidth = point.x;
		int screenHeight = point.y;

		float heightZoom = screenHeight * 1.0f / 640;
		final int newheight = (int) (height * heightZoom + 0.5);

		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);
		if (webView == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "setU3DWebViewWidth(webviewId=" + webviewId + ",height=" + height + ")|" + "current width==" + webView.getLayoutParams().width + ",height=" + webView.getLayoutParams().height);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(webView.getLayoutParams().width, newheight);
					layoutParams.leftMargin = ((FrameLayout.LayoutParams) webView.getLayoutParams()).leftMargin;
					layoutParams.topMargin = ((FrameLayout.LayoutParams) webView.getLayoutParams()).topMargin;

					webView.setLayoutParams(layoutParams);

					webView.requestLayout();
					webView.invalidate();
				}
			});
			jsonObject = JSONUtil.newJSONObject("result",true);
		}

		return jsonObject;
	}

	/**
	 * Unlike U3DWebViewSetVisible, this also requests a relayout and redraw after making the view
	 * visible.
	 */
	public static JSONObject showU3DWebViewView(final String webviewId) {
		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);
		if (webView == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.setVisibility(View.VISIBLE);
					webView.requestLayout();
					webView.invalidate();
				}
			});
			jsonObject = JSONUtil.newJSONObject("result",true);
		}

		return jsonObject;
	}

	public static JSONObject hideU3DWebViewView(final String webviewId) {
		Log.i(TAG, "showU3DWebViewView(webviewId=" + webviewId + ")|" + webViewMap.keySet());
		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);
		if (webView == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.setVisibility(View.INVISIBLE);
				}
			});
			jsonObject = JSONUtil.newJSONObject("result",true);
		}

		return jsonObject;
	}

	/**
	 * The map entry is dropped immediately on the calling thread, while detaching and destroying
	 * happen later on the UI thread. Calls made in between with this id already return false.
	 */
	public static JSONObject removeU3DWebViewView(final String webviewId) {
		Log.i(TAG, "removeU3DWebViewView(webviewId=" + webviewId + ")|" + webViewMap.keySet());
		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);
		if (webView == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((ViewGroup) webView.getParent()).removeView(webView);
					webView.destroy();
				}
			});

			webViewMap.remove(webviewId);

			jsonObject = JSONUtil.newJSONObject("result",true);

		}

		return jsonObject;
	}

	/**
	 * WebView answers only on the UI thread: the query runs there (at once when called on it).
	 */
	private static boolean onUiThread(Callable<Boolean> query) {
		// Wrapping the query in a FutureTask lets the calling thread collect its result.
		FutureTask<Boolean> task = new FutureTask<>(query);
		UnityPlayer.currentActivity.runOnUiThread(task);
		try {
			// Blocks the calling thread until the UI thread has run the query.
			return task.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The key is "canGoBack" rather than "result", and an unknown id reports false.
	 */
	public static JSONObject U3DWebViewcanGoBack(final String webviewId) {
		Log.i(TAG, "U3DWebViewcanGoBack(webviewId=" + webviewId + ")|" + webViewMap.keySet());
		final WebView webView = webViewMap.get(webviewId);
		if (webView != null) {
			return JSONUtil.newJSONObject("canGoBack",onUiThread(webView::canGoBack));
		} else {
			return JSONUtil.newJSONObject("canGoBack",false);
		}
	}

	/**
	 * The key is "canGoForward", and an unknown id reports false.
	 */
	public static JSONObject U3DWebViewcanGoForward(final String webviewId) {
		Log.i(TAG, "U3DWebViewcanGoForward(webviewId=" + webviewId + ")|" + webViewMap.keySet());
		final WebView webView = webViewMap.get(webviewId);
		if (webView != null) {
			return JSONUtil.newJSONObject("canGoForward",onUiThread(webView::canGoForward));
		} else {
			return JSONUtil.newJSONObject("canGoForward",false);
		}
	}

	/**
	 * True means only that the back navigation was queued for a known id.
	 */
	public static JSONObject U3DWebViewgoBack(final String webviewId) {
		Log.i(TAG, "removeU3DWebViewView(webviewId=" + webviewId + ")|" + webViewMap.keySet());
		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);

		if (webView == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.goBack();
				}
			});
			jsonObject = JSONUtil.newJSONObject("result",true);

		}

		return jsonObject;
	}

	/**
	 * True means only that the forward navigation was queued for a known id.
	 */
	public static JSONObject U3DWebViewgoForward(final String webviewId) {
		Log.i(TAG, "U3DWebViewgoForward(webviewId=" + webviewId + ")|" + webViewMap.keySet());
		JSONObject jsonObject;
		final WebView webView = webViewMap.get(webviewId);

		if (webView == null) {
			jsonObject = JSONUtil.newJSONObject("result",false);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.goForward();
				}
			});
			jsonObject = JSONUtil.newJSONObject("result",true);

		}

		return jsonObject;
	}

	/**
	 * Turns the response object, callback id and handler name into a URL string, then loads it
	 * into the view on the UI thread.
	 */
	public static JSONObject U3DWebViewjsCallBack(final String webviewId, final String callbackId, final String handlerName, final JSONObject jsonObjResp) {
		try {
			Log.i(TAG, "U3DWebViewjsCallBack|try|" + jsonObjResp);
			final String jspurl = JavascriptBridgeUtil.jsonObj2jsRespUrl(jsonObjResp, callbackId, handlerName);
			Log.v(TAG, "callbyJs|jspurl==" + jspurl);
			final WebView webView = webViewMap.get(webviewId);
			if (webView != null) {
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(jspurl);
					}
				});

				return JSONUtil.newJSONObject("result",true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return JSONUtil.newJSONObject("result",false);

	}
}
