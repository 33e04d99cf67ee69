package com.fendedex.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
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

	/** Whether the app's signature is to be checked; the game turns it off, and nothing else reads it. */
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
		// appContext must be set first: everything read through getSetting and the login and pay
		// paths uses it.
		currentActivity = activity;
		appContext = activity.getApplicationContext();
		getExecutor();
		StaticUtils.init(activity);
		// The Facebook and Google calls are rebuilt on every call; the clock thread starts only
		// once.
		facebookCalls = new FacebookCalls(appContext);
		googleCalls = new GoogleCalls(activity);
		// clock is never reset, so a later initial keeps the first thread; as a daemon it never
		// holds the process open.
		if (clock == null) {
			clock = new ClockThread();
			clock.setDaemon(true);
			clock.start();
		}
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JsonObject reply = AccountServerApi.queryAppInfo(null);
				// Only code 1000 counts; no reply or any other code leaves serverAppInfo as it
				// was, null on a first start.
				if (reply != null && reply.has("code") && reply.get("code").getAsInt() == 1000) {
					// The volatile field publishes the parsed info to the UI thread and other
					// workers.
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

	/**
	 * Lazily made once; the cached pool starts a new thread when all are busy with blocking server
	 * calls.
	 */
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
		AdManager.onStartAds(activity);
	}

	public static void onResume(Activity activity) {
		currentActivity = activity;
		AdManager.refreshAds(activity);
	}

	public static void onPause(Activity activity) {
		AdManager.onPauseAds(activity);
	}

	public static void onStop(Activity activity) {
		AdManager.onStopAds(activity);
	}

	public static void onDestroy(Activity activity) {
		AdManager.onDestroyAds(activity);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		AdManager.onActivityResultAds(requestCode, resultCode, data);
		// The ad providers see every result first; then only one of Google (9001 to 9004), billing
		// or Facebook gets it. A Google code with no googleCalls falls through to the later
		// branches.
		if (requestCode >= 9001 && requestCode <= 9004 && googleCalls != null) {
			googleCalls.handleActivityResult(requestCode, resultCode, data);
		} else if (requestCode == BillingHelper.REQUEST_CODE && googleBilling != null) {
			googleBilling.handleActivityResult(activity, requestCode, resultCode, data);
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
		// apply writes to disk in the background; a read right after already sees the new value.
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
		// A key whose value is null counts as absent.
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
				}
				// The callback runs on a pool thread, not the UI thread; null also covers a
				// non-1000 code.
				callback.callback(time);
			}
		});
	}

	/** The device's last event of that key. */
	public static void queryLastEvent(final String eventKey, final ArgCallback<EventData> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The callback runs on a pool thread.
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
		// Each startLogin allows one more automatic login; onAutoLoginStarted spends it.
		autoLogin = true;
		// Set before the dialog is shown, since the dialog reports to it.
		loginCallback = new LoginCallback() {
			@Override
			public void callback(boolean success, Bundle data) {
				JsonObject json = new JsonObject();
				if (data != null) {
					// Each value is read as a string; a non-string value comes out as JSON null.
					for (String key : data.keySet()) {
						json.addProperty(key, data.getString(key));
					}
				}
				// A null bundle gives "{}".
				callback.callback(success, json.toString());
			}
		};
		new SdkDialog(activity).show();
	}

	static LoginCallback getCallback() {
		return loginCallback;
	}

	/** Whether the dialogs use the dssdk_ layouts. */
	static boolean useDsLayout() {
		return dsLayout;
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
		// Null means no one is logged in; startPay opens the login dialog then.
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
		// getIdentifier answers 0 when no string has that name, so an unknown code comes back as
		// itself.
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
		// Set before the login so that FacebookMeCallback can reach the game after the profile
		// loads.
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
				// A missing name, like a missing user, gives null.
				callback.callback(user == null ? null : user.optString("name", null));
			}
		});
	}

	/** Unbinds the Facebook account from the logged-in user and logs out of Facebook. */
	public static void disconnectSocialFacebook(final VoidCallback callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The unbind reply is only logged: the logout and the callback happen whatever the
				// server answered, on a pool thread.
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
				// Reports to whichever loginCallback is set at this moment, on the UI thread, with
				// an empty bundle, so a startLogin callback gets "{}".
				activity.runOnUiThread(new LoginCallbackRunnable(loginCallback, false, new Bundle()));
			} else {
				// The server sign-in runs on a pool thread.
				getExecutor().execute(new GoogleSignInRunnable(this, account));
			}
		}

		@Override
		public void postFriends(List<GoogleCalls.GoogleAccount> friends) {
			getExecutor().execute(new GoogleFriendsUploadRunnable(friends));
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
	static void saveGoogleAccount(String key, String value) {
		setSetting(key, value);
	}

	/** The achievement updates waiting for Play Games: {log_id, type, achievementId, val}. */
	static JsonArray getAchievementQueue() {
		// A stored value that is valid JSON but not an array gives an empty queue.
		JsonElement queue = JsonParser.parseString(getSetting("GOOGLE_ACHIEVEMENT_QUEUE", "[]"));
		return queue.isJsonArray() ? queue.getAsJsonArray() : new JsonArray();
	}

	/** Takes the achievement update of that log id off the queue. */
	static synchronized void removeAchievementUpdate(String logId) {
		// synchronized so two removals cannot each write back a list that still holds the other's
		// entry; only callers of this method are held.
		JsonArray left = new JsonArray();
		for (JsonElement op : getAchievementQueue()) {
			// Every entry must be an object with a log_id, or this throws.
			if (!logId.equals(op.getAsJsonObject().get("log_id").getAsString())) {
				left.add(op);
			}
		}
		setSetting("GOOGLE_ACHIEVEMENT_QUEUE", left.toString());
	}


	// ---- Facebook share, app invites and likes ----

	/** Invites the Facebook user's friends to the app (ShareActivity); the result goes to the ref. */
	public static void doAppInvites(Activity activity, AppInviteRef ref) {
		ShareActivity.start(activity, 2, null, ref, null, null);
	}

	/** Likes the Facebook page of the URL (ShareActivity). */
	public static void doLikePage(Activity activity, String url, LikePageCallback callback) {
		ShareActivity.start(activity, 3, null, null, callback, url);
	}

	/**
	 * Whether the Facebook user likes the object of the URL (LikeObjectCallback, LikedStatusCallback),
	 * after a login when no one is signed in; null when the object cannot be looked up.
	 */
	public static void queryLikeStatus(final Activity activity, final String url, final ArgCallback<FbLikedStatus> callback) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// An expired token goes through a new login first, as no token does.
		if (token != null && !token.isExpired()) {
			facebookCalls.queryObjectId(url, new LikeObjectCallback(callback, facebookCalls));
			return;
		}
		facebookCalls.login(activity, Arrays.asList("email", "public_profile", "user_friends"), new FacebookCalls.LoginCallback() {
			@Override
			public void onSuccess(Object loginResult) {
				facebookCalls.queryObjectId(url, new LikeObjectCallback(callback, facebookCalls));
			}

			@Override
			public void onCancel() {
				// Cancel and error answer null, the same as an object that cannot be looked up.
				callback.callback(null);
			}

			@Override
			public void onError(FacebookException error) {
				logger.warn("facebook login", error);
				callback.callback(null);
			}
		});
	}

	static void setActivity(Activity activity) {
		currentActivity = activity;
	}

	static void attachActivity(Activity activity) {
		setActivity(activity);
	}

	/** The SDK's screens speak the device's language: its strings come in one set, so there is none to pick. */
	static void initLang(Activity activity) {
		logger.info("lang:{}", Locale.getDefault());
	}

	/** Whether the SDK's screens go landscape: as the app's screen is. */
	static boolean isLandscape() {
		// Reads appContext, so initial must have run.
		return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// ---- payment ----

	/** Where the payers report: by default the game's charge callback; PayboxActivity sets its own. */
	static PayResultListener payCallback = new PayResultListener() {
		@Override
		public void onPayResult(boolean paid, String productId, String payload, String jsonData) {
			// Uses currentActivity as it is when the result arrives.
			notifyPayResult(currentActivity, paid, productId, payload, jsonData);
		}
	};
	private static GoogleBilling googleBilling;
	private static IpaynowPayer ipaynowPayer;

	/**
	 * Pays for the product: with no user logged in, the login dialog first (PayLoginCallback pays
	 * after the login). A product the server's payConfig names is paid through Ipaynow in
	 * PayboxActivity, with the Ipaynow pay channel it gives; any other through Google Play. The
	 * result reaches the charge callback.
	 */
	public static void startPay(Activity activity, String productId, String payload) {
		currentActivity = activity;
		// PayLoginCallback replaces any callback a startLogin set.
		if (getUnid() == null) {
			loginCallback = new PayLoginCallback(activity, productId, payload);
			new SdkDialog(activity).show();
			return;
		}
		PayRequest request = new PayRequest(productId, payload);
		// While the app info is not loaded, every product goes to Google Play.
		if (ipaynowChannel(productId) != null) {
			// The request travels as JSON in the intent, with the current orientation beside it.
			activity.startActivity(new Intent(activity, PayboxActivity.class)
					.putExtra(activity.getString(com.fendedex.sdk.r.R.string.otherpay_param), new Gson().toJson(request))
					.putExtra(activity.getString(com.fendedex.sdk.r.R.string.otherpay_param_landscape),
							activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
			return;
		}
		try {
			if (googleBilling == null) {
				// Made once with the first paying activity and kept afterwards.
				googleBilling = new GoogleBilling(activity);
			}
			googleBilling.pay(activity, request);
		} catch (BillingException e) {
			logger.warn("Exception", e);
			// A billing setup failure reaches the game at once as a failed payment.
			notifyPayResult(activity, false, productId, payload, null);
		}
	}

	/** The Ipaynow pay channel of the product in the server's payConfig, or null. */
	private static String ipaynowChannel(String productId) {
		ServerAppInfo info = serverAppInfo;
		return info == null ? null : info.payConfig.get(productId);
	}

	/** Sets PayboxActivity up to pay through Ipaynow. */
	static void initPay(Activity activity, String billing, boolean landscape) {
		currentActivity = activity;
		ipaynowPayer = new IpaynowPayer(activity);
	}

	/** Pays the request PayboxActivity was started with through Ipaynow; a test amount when debugging. */
	static void startPay(Activity activity, String billing) {
		PayRequest request = new Gson().fromJson(billing, PayRequest.class);
		// initPay must have run first to make ipaynowPayer.
		ipaynowPayer.pay(activity, request, ipaynowChannel(request.getProductId()), isDebugable());
	}

	/** A payment's result goes to the game. */
	static void notifyPayResult(Activity activity, boolean success, String productId, String payload, String jsonData) {
		logger.info("pay result:{} product:{} payload:{} data:{}", success, productId, payload, jsonData);
		// Without a charge callback the result is only logged.
		if (chargeCallback != null) {
			chargeCallback.callback(success, productId, payload);
		}
	}

	static void setPayResultListener(PayResultListener listener) {
		payCallback = listener;
	}

	static PayResultListener getPayListener() {
		return payCallback;
	}

	/** Throws unless the signature is Play's for the purchase data, by the server's google_key. */
	static void verifyGooglePurchase(String purchaseData, String signature) throws GeneralSecurityException {
		ServerAppInfo info = serverAppInfo;
		// Without google_key every purchase fails to verify, including any before the app info
		// loads.
		if (info == null || info.googleKey == null) {
			throw new SignatureException("no google_key");
		}
		// The key is the base64 of an X.509 public key; the signature covers the purchase data's
		// UTF-8 bytes.
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(info.googleKey, Base64.DEFAULT))));
		verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
		if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
			throw new SignatureException("purchase signature does not match");
		}
	}

	/**
	 * Finishes the Play order on the server (finishgoogleorder.json). A purchase just made (sku
	 * given) then reports to the game and, once finished, is consumed so that it can be bought
	 * again; one consumed before (sku null) is only finished.
	 */
	static void onGooglePurchase(final String sku, final String purchaseData, final String signature) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JsonObject reply = AccountServerApi.finishGoogleOrder(purchaseData, signature);
				logger.info("google order finished:{}", reply);
				final boolean finished = reply != null && reply.has("code") && reply.get("code").getAsInt() == 1000;
				// A purchase consumed before ends here: no report to the game and no second
				// consume.
				if (sku == null) {
					return;
				}
				// The payload is that of the last pay request made, read when the result arrives.
				final PayRequest request = GoogleBilling.payInfo;
				final Activity activity = googleBilling.activity;
				// The game's callback and the consume run on the billing activity's UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyPayResult(activity, finished, sku, request == null ? "" : request.getPayload(), purchaseData);
						try {
							// Consumed only after the server finished the order; an unfinished
							// purchase stays unconsumed.
							if (finished) {
								googleBilling.billingHelper.consumeAsync(new Purchase(purchaseData, signature), googleBilling.consumeListener);
							}
						} catch (Exception e) {
							logger.warn("Exception", e);
						}
					}
				});
			}
		});
	}

	/** Keeps the price Play shows for each product. */
	static void updateSkuDetails(Collection<SkuDetails> details) {
		for (SkuDetails sku : details) {
			// Play products the server does not list are skipped.
			ProductInfo product = getProductMap().get(sku.sku);
			if (product != null) {
				product.skuPrice = sku.price;
			}
		}
	}

	static String loadProductJson() {
		return new Gson().toJson(getProductMap());
	}

	/** The server's products by id; empty while the app info is not loaded. */
	static Map<String, ProductInfo> getProductMap() {
		ServerAppInfo info = serverAppInfo;
		// A fresh empty map on each call while not loaded, so prices written into it are not kept.
		return info == null ? new TreeMap<String, ProductInfo>() : info.productMap;
	}

	/** The server's products, as the Ipaynow payer reads them. */
	static final class ProductCatalog {
		/**
		 * Taken once, when the catalog is made; a later app info load does not change it.
		 */
		final Map<String, ProductInfo> products = getProductMap();
	}

	static ProductCatalog getProductCatalog() {
		return new ProductCatalog();
	}

	// ---- ads ----

	/**
	 * Registers the game's ad callback, makes AdSettingsImpl the host the ad providers report to and
	 * sets the ad networks up.
	 */
	public static void initAdBuyCallback(Activity activity, AdBuyCallback callback) {
		adBuyCallback = callback;
		// Registered before initAds, since the providers built there report to
		// AdHost.getInstance().
		AdHost.register(new AdSettingsImpl());
		AdManager.initAds(activity);
	}

	/** An ad's reward goes to the game. */
	static boolean onAdReward(int amount) {
		// initAdBuyCallback must have run, or this throws; the reward always counts as given.
		adBuyCallback.buyResultCallback(amount);
		return true;
	}

	/** An ad closed. */
	static void onAdClosed() {
		adBuyCallback.onContentDismiss();
	}

	/** An ad shows. */
	static void onAdShown() {
		adBuyCallback.onContentShow();
	}

	// ---- more games and free rewards ----

	/** Opens the more-games dialog with the list StaticUtils.init saved. */
	public static void startMyMoreApp(Activity activity) {
		StaticUtils.startMyMoreApp(activity, isDebugable());
	}

	/** Whether the server's online config turns the free rewards on. */
	public static boolean canShowFreeReward() {
		// Only "true", in any case, turns them on; a missing config means off.
		return Boolean.parseBoolean(getOnlineConfig("KEY_FREE_REWARD", "false"));
	}

	public static void queryFreeRewardObjs(ArgCallback<String> callback) {
		// currentActivity is null before any activity has been set.
		queryFreeRewardObjs(currentActivity, callback);
	}

	/** The device's free-reward apps (queryfreerewardobjs.json), as the server's JSON. */
	public static void queryFreeRewardObjs(final Activity activity, final ArgCallback<String> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String[] ids = rewardDeviceIds(activity);
				// A null reply becomes the text "null"; the callback runs on a pool thread.
				callback.callback(String.valueOf(AccountServerApi.queryFreeRewardObjects(ids[0], ids[1])));
			}
		});
	}

	/** Tells the server the reward app was clicked (dofreerewardclick.json), then opens its page. */
	public static void doFreeRewardClick(final Activity activity, final String rewardAppId, final ArgCallback<Boolean> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String[] ids = rewardDeviceIds(activity);
				JsonObject reply = AccountServerApi.doFreeRewardClick(rewardAppId, ids[0], ids[1]);
				boolean jump = reply != null && reply.has("code") && reply.get("code").getAsInt() == 1000;
				if (jump) {
					// The page opens on the UI thread; the callback may run before it has opened.
					activity.runOnUiThread(new FreeRewardLinkRunnable(reply.getAsJsonObject("data").get("link").getAsString(), activity));
				}
				callback.callback(jump);
			}
		});
	}

	public static void doFreeRewardGet(String rewardAppId, ArgCallback<String> callback) {
		// No item name is sent.
		doFreeRewardGet(rewardAppId, null, callback);
	}

	/** Claims the reward of the app (dofreerewardget.json), the item name as its payload; the server's JSON. */
	public static void doFreeRewardGet(final String itemId, final String itemName, final ArgCallback<String> callback) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Uses the app context, so no activity is needed.
				String[] ids = rewardDeviceIds(appContext);
				callback.callback(String.valueOf(AccountServerApi.doFreeRewardGet(itemId, ids[0], ids[1], itemName)));
			}
		});
	}

	/** The advertising id and ANDROID_ID the free rewards are kept for; either may be null. Not on the UI thread. */
	private static String[] rewardDeviceIds(Context context) {
		String aaid = null;
		try {
			// Must run off the main thread, where getAdvertisingIdInfo throws; Throwable also
			// covers a missing Play services library.
			aaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Throwable e) {
			logger.warn("Exception", e);
		}
		return new String[] { aaid, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) };
	}

	// ---- install attribution, downloads and the other SDK helpers ----

	/** The request code of the SDK's runtime permission requests. */
	static final int PERMISSION_REQUEST_CODE = 1001;
	/** Where JSON results for the game's scripts go. */
	static ArgCallback<String> jsonCallback;

	/**
	 * Reports an install that came with a referrer to the account server (install.json), until it
	 * answers 1000; then never again.
	 */
	static void callShareInstall(Context context, String aaid, String androidId, String referrer) {
		// The flag is set only after a 1000 reply, so every other outcome is tried again on the
		// next call.
		if ("true".equals(readPreference(context, "SHARE_INSTALL_STATUS", null))) {
			logger.info("share install sent");
			return;
		}
		JsonObject value = new JsonObject();
		value.addProperty("aaid", aaid);
		value.addProperty("androidId", androidId);
		value.addProperty("installVal", referrer);
		value.addProperty("pn", context.getPackageName());
		value.addProperty("appid", getAppId());
		JsonObject reply = AccountServerApi.reportInstall(value.toString());
		logger.info("share install:{}", reply);
		if (reply != null && reply.has("code") && reply.get("code").getAsInt() == 1000) {
			savePreference(context, "SHARE_INSTALL_STATUS", "true");
		}
	}

	static void removeData(String key) {
		store(appContext).edit().remove(key).apply();
	}

	/** The text of a file in the app's files folder, or def when there is none. */
	static String readFileText(String fileName, String def) {
		File file = new File(appContext.getFilesDir(), fileName);
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			byte[] text = new byte[(int) file.length()];
			in.readFully(text);
			in.close();
			return new String(text, "UTF-8");
		} catch (IOException e) {
			return def;
		}
	}

	static void saveFileText(String fileName, String text) {
		try {
			FileOutputStream out = new FileOutputStream(new File(appContext.getFilesDir(), fileName));
			// Replaces any earlier content; a write failure is only logged.
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			logger.warn("Exception", e);
		}
	}
}
