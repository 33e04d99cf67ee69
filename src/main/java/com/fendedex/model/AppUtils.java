package com.fendedex.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SDK's entry point for the game: setup, lifecycle, storage, server calls and the game's
 * callbacks. All members are static.
 */
public class AppUtils {
	static final Logger logger = LoggerFactory.getLogger(AppUtils.class);

	static Activity currentActivity;
	static Context appContext;
	/** {ticks, epoch seconds}, advanced once a second by the clock thread. */
	static volatile long[] clockTicks = new long[] { 0, System.currentTimeMillis() / 1000 };

	private static boolean checkSign = true;
	private static boolean debugable;
	private static boolean iconFlag;
	private static String appId;
	private static String appKey;
	private static ExecutorService executor;
	private static Thread clock;
	private static volatile ServerAppInfo serverAppInfo;
	private static ChargeCallback chargeCallback;
	private static AdBuyCallback adBuyCallback;

	// ---- setup ----

	public static void setCheckSign(boolean check) {
		checkSign = check;
	}

	public static void setDebugable(boolean debug) {
		debugable = debug;
	}

	static boolean isDebugable() {
		return debugable;
	}

	/**
	 * Sets the SDK up once for the game's activity: the app credentials, the image loader and the
	 * install report (StaticUtils.init), the clock and the server app info.
	 */
	public static void initial(Activity activity) {
		currentActivity = activity;
		appContext = activity.getApplicationContext();
		getExecutor();
		StaticUtils.init(activity);
		facebookCalls = new FacebookCalls(appContext);
		googleCalls = new GoogleCalls(activity);
		if (clock == null) {
			clock = new AppUtils$6$1();
			clock.setDaemon(true);
			clock.start();
		}
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JsonObject reply = AccountServerApi.queryAppInfo(null);
				if (reply != null && reply.has("code") && reply.get("code").getAsInt() == 1000) {
					serverAppInfo = ServerAppInfo.parse(reply.getAsJsonObject("data"));
					logger.info("server app info:{}", serverAppInfo);
				} else {
					logger.warn("server app info not loaded:{}", reply);
				}
			}
		});
	}

	public static void initChargeCallback(ChargeCallback callback) {
		chargeCallback = callback;
	}

	public static void onCreate(Activity activity) {
		currentActivity = activity;
	}

	public static void initAdBuyCallback(Activity activity, AdBuyCallback callback) {
		adBuyCallback = callback;
	}

	static void setAppInfo(String id, String key) {
		appId = id;
		appKey = key;
	}

	static String getAppId() {
		return appId;
	}

	static String getAppKey() {
		return appKey;
	}

	static boolean usePrimaryServer() {
		return true;
	}

	static synchronized Executor getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	/** The server app info (appinfo.json), or null until it has been loaded. */
	static ServerAppInfo getServerAppInfo() {
		return serverAppInfo;
	}

	static void initIconFlag(boolean flag) {
		iconFlag = flag;
	}

	static boolean showDsIcon() {
		return iconFlag;
	}

	// ---- lifecycle of the game's activity ----

	public static void onStart(Activity activity) {
		currentActivity = activity;
	}

	public static void onResume(Activity activity) {
		currentActivity = activity;
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode >= 9001 && requestCode <= 9004 && googleCalls != null) {
			googleCalls.handleActivityResult(requestCode, resultCode, data);
		} else if (facebookCalls != null) {
			facebookCalls.onActivityResult(requestCode, resultCode, data);
		}
	}

	// ---- storage: one preference store ----

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("fendedex_sdk", Context.MODE_PRIVATE);
	}

	static String readPreference(Context context, String key, String def) {
		return store(context).getString(key, def);
	}

	static void savePreference(Context context, String key, String value) {
		store(context).edit().putString(key, value).apply();
	}

	static String getPrefString(Context context, String key, String def) {
		return readPreference(context, key, def);
	}

	static String getSaveFilePath(Context context) {
		File dir = new File(context.getCacheDir(), "fendedex");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The device id the SDK reports: ANDROID_ID, else the advertising id, else a saved UUID. */
	static String getDeviceId() {
		return StaticUtils.getDefaultUserId();
	}

	// ---- online config, server time and events ----

	/** The server's online config value for the key, or def while the app info is not loaded. */
	public static String getOnlineConfig(String key, String def) {
		ServerAppInfo info = serverAppInfo;
		if (info == null || !info.appConfig.containsKey(key) || info.appConfig.get(key).value == null) {
			return def;
		}
		return info.appConfig.get(key).value;
	}

	/** The server time in milliseconds, or null when the server does not answer. */
	public static void queryTime(final ArgCallback<Long> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JsonObject reply = AccountServerApi.queryTime();
				Long time = null;
				if (reply != null && reply.has("code") && reply.get("code").getAsInt() == 1000) {
					time = reply.get("data").getAsLong();
					clockTicks = new long[] { clockTicks[0], time / 1000 };
				}
				callback.callback(time);
			}
		});
	}

	/** The device's last event of that key. */
	public static void queryLastEvent(final String eventKey, final ArgCallback<EventData> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				callback.callback(new EventData(AccountServerApi.queryLastEvent(getDeviceId(), eventKey)));
			}
		});
	}

	/** Records an event of the device on the server. */
	public static void logEvent(final String eventKey, final String eventValue, final ArgCallback<EventData> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				callback.callback(new EventData(AccountServerApi.logEvent(getDeviceId(), eventKey, eventValue)));
			}
		});
	}

	// ---- login: the sign-in dialog and the account store ----

	/** Where the open login dialog reports: startLogin's callback. */
	static LoginCallback loginCallback;
	/** The sign-in buttons the login dialog shows. */
	static boolean facebookEnabled;
	static boolean googleEnabled;
	static boolean guestEnabled;
	private static boolean dsLayout;
	private static boolean autoLogin;

	/**
	 * Opens the login dialog on the activity, with the Facebook, Google and guest buttons as
	 * enabled. The login data reaches the callback as one JSON object, "{}" on failure.
	 */
	public static void startLogin(Activity activity, boolean facebook, boolean google, boolean guest,
			final LoginJsonCallback callback) {
		currentActivity = activity;
		facebookEnabled = facebook;
		googleEnabled = google;
		guestEnabled = guest;
		autoLogin = true;
		loginCallback = new LoginCallback() {
			@Override
			public void callback(boolean success, Bundle data) {
				JsonObject json = new JsonObject();
				if (data != null) {
					for (String key : data.keySet()) {
						json.addProperty(key, data.getString(key));
					}
				}
				callback.callback(success, json.toString());
			}
		};
		new SdkDialog(activity).show();
	}

	/** Whether the dialogs use the dssdk_ layouts. */
	static boolean useDsLayout() {
		return dsLayout;
	}

	static boolean d() {
		return useDsLayout();
	}

	/** Whether the login dialog may log in again by itself: once for each startLogin. */
	static boolean isAutoLogin() {
		return autoLogin;
	}

	static void onAutoLoginStarted() {
		autoLogin = false;
	}

	static String getSetting(String key, String def) {
		return readPreference(appContext, key, def);
	}

	static void setSetting(String key, String value) {
		savePreference(appContext, key, value);
	}

	static void putSetting(String key, String value) {
		setSetting(key, value);
	}

	static String getPreference(String key, String def) {
		return getSetting(key, def);
	}

	/** The logged-in user's id on the account server. */
	static String getUnid() {
		return getSetting("unid", null);
	}

	static void saveUnid(String unid) {
		setSetting("unid", unid);
	}

	static void saveLocation(String location) {
		setSetting("location", location);
	}

	static String getPlatformKey() {
		return getDeviceId();
	}

	/** The text of a server codeValue: the string resource of that name, else the value itself. */
	static String getCodeMessage(String codeValue) {
		int id = appContext.getResources().getIdentifier(codeValue, "string", appContext.getPackageName());
		return id == 0 ? codeValue : appContext.getString(id);
	}

	static String getErrorMessage(String codeValue) {
		return getCodeMessage(codeValue);
	}

	static String translateError(String codeValue) {
		return getCodeMessage(codeValue);
	}

	// ---- Facebook and Google sign-in and account binding ----

	private static FacebookCalls facebookCalls;
	static GoogleCalls googleCalls;
	/** The game's callback of connectSocialFacebook. */
	static ArgCallback<Boolean> resultCallback;

	/** The Facebook calls, or null when Facebook is not set up. */
	static FacebookCalls getFacebookCalls() {
		return facebookCalls;
	}

	/** The Google calls, or null when Google is not set up. */
	static GoogleCalls getGoogleCalls() {
		return googleCalls;
	}

	/**
	 * Binds the user's Facebook account to the logged-in user: a Facebook login, the profile,
	 * then bindthirdparty.json (FacebookMeCallback); an id bound to another user asks first.
	 */
	public static void connectSocialFacebook(Activity activity, final ArgCallback<Boolean> callback) {
		currentActivity = activity;
		resultCallback = callback;
		facebookCalls.login(activity, Arrays.asList("email", "public_profile", "user_friends"), new FacebookCalls.LoginCallback() {
			@Override
			public void onSuccess(Object loginResult) {
				facebookCalls.loadMe(new FacebookMeCallback());
			}

			@Override
			public void onCancel() {
				callback.callback(false);
			}

			@Override
			public void onError(FacebookException error) {
				logger.warn("facebook login", error);
				callback.callback(false);
			}
		});
	}

	/** Binds the Facebook user (id, name) to the logged-in user, by force or not; null fails. */
	static void handleFacebookUser(boolean force, JSONObject user) {
		getExecutor().execute(new FacebookLoginRunnable(user, force));
	}

	/** The name of the Facebook user connected, or null. */
	public static void loadConnectSocialFacebookName(final ArgCallback<String> callback) {
		facebookCalls.loadMe(new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject user, GraphResponse response) {
				callback.callback(user == null ? null : user.optString("name", null));
			}
		});
	}

	/** Unbinds the Facebook account from the logged-in user and logs out of Facebook. */
	public static void disconnectSocialFacebook(final VoidCallback callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				logger.info("facebook unbind:{}", AccountServerApi.unbindThirdParty(getUnid(), LoginPlatform.FACEBOOK.getCode()));
				LoginManager.getInstance().logOut();
				callback.callback();
			}
		});
	}

	/**
	 * A Google login without the login dialog: the account signed in goes to gplussignin.json and
	 * the result to loginCallback; showToast tells the failures on the activity.
	 */
	static class GoogleLoginHandler implements GoogleCalls.GoogleAccountCallback, GoogleCalls.FriendsCallback {
		final Activity activity;
		final boolean showToast;

		GoogleLoginHandler(Activity activity, boolean showToast) {
			this.activity = activity;
			this.showToast = showToast;
		}

		@Override
		public void postGoogleAccount(GoogleCalls.GoogleAccount account) {
			if (account == null) {
				activity.runOnUiThread(new LoginCallbackRunnable(loginCallback, false, new Bundle()));
			} else {
				getExecutor().execute(new AppUtils$GoogleLoginHandler$3(this, account));
			}
		}

		@Override
		public void postFriends(List<GoogleCalls.GoogleAccount> friends) {
			getExecutor().execute(new AppUtils$GoogleLoginHandler$1(friends));
		}
	}

	/** Saves the Facebook friend list and uploads it. */
	static GraphRequest.GraphJSONArrayCallback getFriendsCallback() {
		return new FriendsGraphCallback();
	}

	static void saveString(String key, String value) {
		setSetting(key, value);
	}

	static void saveData(String key, String value) {
		setSetting(key, value);
	}

	/** Keeps the Google account. */
	static void b(String key, String value) {
		setSetting(key, value);
	}

	/** The achievement updates waiting for Play Games: {log_id, type, achievementId, val}. */
	static JsonArray t() {
		JsonElement queue = JsonParser.parseString(getSetting("GOOGLE_ACHIEVEMENT_QUEUE", "[]"));
		return queue.isJsonArray() ? queue.getAsJsonArray() : new JsonArray();
	}

	/** Takes the achievement update of that log id off the queue. */
	static synchronized void e(String logId) {
		JsonArray left = new JsonArray();
		for (JsonElement op : t()) {
			if (!logId.equals(op.getAsJsonObject().get("log_id").getAsString())) {
				left.add(op);
			}
		}
		setSetting("GOOGLE_ACHIEVEMENT_QUEUE", left.toString());
	}


	// ---- Facebook share, app invites and likes ----

	public static void doAppInvites(Activity activity, AppInviteRef ref) {
		ref.callback(false);
	}

	public static void doLikePage(Activity activity, String url, LikePageCallback callback) {
		callback.callback(false, url);
	}

	public static void queryLikeStatus(Activity activity, String url, ArgCallback<FbLikedStatus> callback) {
		callback.callback(null);
	}

	// ---- payment ----

	public static void startPay(Activity activity, String productId, String payload) {
		logger.warn("startPay: payment is not available");
		if (chargeCallback != null) {
			chargeCallback.callback(false, productId, payload);
		}
	}

	// ---- ads ----

	// ---- more games and free rewards ----

	public static void startMyMoreApp(Activity activity) {
		logger.warn("startMyMoreApp: more games are not available");
	}

	public static boolean canShowFreeReward() {
		return false;
	}

	public static void queryFreeRewardObjs(ArgCallback<String> callback) {
		callback.callback(null);
	}

	public static void queryFreeRewardObjs(Activity activity, ArgCallback<String> callback) {
		callback.callback(null);
	}

	public static void doFreeRewardClick(Activity activity, String appId, ArgCallback<Boolean> callback) {
		callback.callback(false);
	}

	public static void doFreeRewardGet(String appId, ArgCallback<String> callback) {
		callback.callback(null);
	}

	public static void doFreeRewardGet(String itemId, String itemName, ArgCallback<String> callback) {
		callback.callback(null);
	}

	// ---- install attribution, downloads and the other SDK helpers ----
}
