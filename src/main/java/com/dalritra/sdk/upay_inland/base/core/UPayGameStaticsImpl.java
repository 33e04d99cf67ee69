/*
 * Gathers device values from Android's telephony, Wi-Fi, settings and display services and reports
 * them, with the game's lifecycle and login events, to the usdk server through
 * ConnectServerUtil.post. The one-off reports (init, activation, user info, pay) are each sent
 * once on a new thread, and their result is dropped. The record methods instead insert each event
 * into the SQLite queue and then start an upload that sends and deletes the rows one at a time.
 * The queue helper lives in static fields shared by all instances, and uploads take the class lock
 * so only one drains it at a time. Orders go to order/create, and the reply supplies the order id.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The channel's statistics: the device's values from the Android API, the game's events queued in
 * the SQLite event table and uploaded from there to the usdk server, the reports of init,
 * activation, user and pay, and the order upload that gives the order's id.
 */
public class UPayGameStaticsImpl implements UPayGameStatics {

	/**
	 * Shared by every instance; queue() builds it on first use and rebuilds it when the app
	 * context changes.
	 */
	private static EventSQLiteOpenHelper queue;
	/**
	 * The application context the current queue helper was built with, compared by identity in
	 * queue().
	 */
	private static Context queueContext;

	@Override
	public void initReport(Context context) {
		JsonObject values = new JsonObject();
		values.addProperty("time", getTime());
		// Runs on its own thread and ignores the reply, so a lost init report is not retried.
		report(context, "init", values);
		// Starts draining events queued by earlier runs that the server had not yet taken.
		upload(context);
	}

	@Override
	public void reportActivation(Context context) {
		report(context, "activation", deviceValues(context));
	}

	@Override
	public void reportUserInfo(Context context) {
		report(context, "userInfo", deviceValues(context));
	}

	@Override
	public void reportPayInfo(UserOrder order, Activity activity) {
		// Gson turns the order into JSON without its transient key fields, and send then adds
		// kind, appId, pubChannelId and deviceId to it.
		report(activity, "pay", new Gson().toJsonTree(order).getAsJsonObject());
	}

	/** Uploads the order and answers the id the server gave it, null when it was refused or not sent. */
	@Override
	public String getTransId(UserOrder order, Context context) {
		// Each call makes a new out-trade number for the order.
		JsonObject reply = createOrder(order, getOutTradeNumber(), context);
		// post gives null on a nonzero code or a failure, and an empty object when the reply has
		// no data object; both end as null here.
		return reply == null || !reply.has("orderId") ? null : reply.get("orderId").getAsString();
	}

	@Override
	public boolean upLoadOrder(UserOrder order, String orderId, Context context) {
		// Here the caller's order id serves as the out-trade number; true only when the server
		// answered code 0.
		return createOrder(order, orderId, context) != null;
	}

	private JsonObject createOrder(UserOrder order, String outTradeNumber, Context context) {
		JsonObject values = new Gson().toJsonTree(order).getAsJsonObject();
		values.addProperty("outTradeNumber", outTradeNumber);
		return ConnectServerUtil.getConnectInstance().post(context, url(context, "order/create"), values);
	}

	@Override
	public String getOutTradeNumber() {
		// Seventeen digits of local time to the millisecond, then a random number from 0 to 9999
		// padded to four digits (7 becomes 0007), for 21 digits in all.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", new Random().nextInt(10000));
	}

	@Override
	public String sign(String jsonStr, String appKey) {
		// The MD5 hex of the JSON text followed directly by the app key; ConnectServerUtil.post
		// sends it as the sign field.
		return MD5Util.md5Hex((jsonStr + appKey).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String encrypt(byte[] inputByteArray, String appKey) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The AES key is the digest MD5Util.md5 gives for the app key; ECB mode takes no IV.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MD5Util.md5(appKey), "AES"));
			// The cipher text comes back as hex; any cipher failure prints the trace and gives
			// null.
			return HexUtil.toHexString(cipher.doFinal(inputByteArray));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getId(Map<String, String> _props, String property, String def) {
		String value = _props.get(property);
		// A missing key and a key mapped to null both give def, since get cannot tell them apart.
		return value == null ? def : value;
	}

	@Override
	public String convertStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			// Reads in 4 KB chunks until the end of the stream; a read error keeps the bytes
			// already read and still decodes them as UTF-8.
			for (int n; (n = is.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	// The callers pass the token first, then the user id, the event id and the value it carries.
	@Override
	public void recordLogin(String token, String userId, String eventId, Activity activity) {
		record(token, userId, eventId, "", activity);
	}

	public void recordPreLogin(String token, String userId, String eventId, Activity activity) {
		record(token, userId, eventId, "", activity);
	}

	public void recordServerId(String token, String userId, String eventId, String serverId, Activity activity) {
		record(token, userId, eventId, serverId, activity);
	}

	@Override
	public void recordRegister(String token, String userId, String eventId, Activity activity) {
		record(token, userId, eventId, "", activity);
	}

	@Override
	public void recordGameOnRestart(String token, String userId, String eventId, String value, Activity activity) {
		record(token, userId, eventId, value, activity);
	}

	@Override
	public void recordGameOnPause(String token, String userId, String eventId, String value, Activity activity) {
		record(token, userId, eventId, value, activity);
	}

	@Override
	public void recordGameOnStop(String token, String userId, String eventId, String value, Activity activity) {
		record(token, userId, eventId, value, activity);
	}

	@Override
	public void recordGameOnDestory(String token, String userId, String eventId, String value, Activity activity) {
		record(token, userId, eventId, value, activity);
	}

	@Override
	public void recordGameOnLogout(String token, String userId, String eventId, String value, Activity activity) {
		record(token, userId, eventId, value, activity);
	}

	/**
	 * Queues one event with the device's values, then uploads the queue. The time column keeps
	 * the value the event carries (a span in seconds, a server id), else the moment it happened.
	 */
	private void record(String token, String userId, String eventId, String value, Activity activity) {
		// The user id goes first here, ahead of the token the callers passed first, then the
		// device values, then the value or the current time in milliseconds.
		queue(activity).insert(userId, token, eventId, getResolution(activity),
				getImei(activity), getImsi(activity), getDeviceId(activity), getMac(activity),
				getOsVersion(), getModel(activity), getIp(activity), value.isEmpty() ? getTime() : value);
		// Each record starts its own upload thread, so a burst of events gives several threads
		// that wait on the class lock in turn.
		upload(activity);
	}

	/**
	 * Sends the queued events on a worker thread, oldest first; each leaves the queue once the
	 * server took it, and the rest wait for the next upload when one is not taken.
	 */
	private void upload(Context context) {
		// The thread keeps only the application context, so it does not hold on to the activity.
		final Context appContext = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				// The class lock lets one upload at a time read the queue, so a row one upload
				// sent and deleted is not read and sent again by the next.
				synchronized (UPayGameStaticsImpl.class) {
					EventSQLiteOpenHelper queue = queue(appContext);
					Cursor cursor = queue.queryAll();
					while (cursor.moveToNext()) {
						JsonObject event = new JsonObject();
						for (String column : cursor.getColumnNames()) {
							// Every column is read as text, so numbers in the table reach the
							// server as strings.
							event.addProperty(column, cursor.getString(cursor.getColumnIndex(column)));
						}
						// The row id is taken out of the JSON so it is not sent, and kept to
						// delete the row once the send succeeds.
						String id = event.remove("_id").getAsString();
						// Stopping at the first refusal keeps this row and every later one queued
						// for the next upload, in the same order.
						if (!send(appContext, "event", event)) {
							break;
						}
						queue.del(id);
					}
					cursor.close();
				}
			}
		}.start();
	}

	/** The event queue of the app, one helper while the app's context stays the same. */
	private static synchronized EventSQLiteOpenHelper queue(Context context) {
		// On first use queue is null, so the helper is made here; later it is rebuilt only when
		// the application context is a different object.
		if (queue == null || queueContext != context.getApplicationContext()) {
			queueContext = context.getApplicationContext();
			queue = new EventSQLiteOpenHelper(queueContext);
		}
		return queue;
	}

	private void report(Context context, final String kind, final JsonObject values) {
		final Context appContext = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				send(appContext, kind, values);
			}
		}.start();
	}

	private boolean send(Context context, String kind, JsonObject values) {
		// These properties go into the caller's object itself, so the values passed in are
		// changed.
		values.addProperty("kind", kind);
		values.addProperty("appId", UPayGameChannelHelper.getAppId(context));
		values.addProperty("pubChannelId", UPayGameChannelHelper.getPubChannelId(context));
		values.addProperty("deviceId", getDeviceId(context));
		// True only when post got a reply with code 0; a network error or a refused report gives
		// false.
		return ConnectServerUtil.getConnectInstance().post(context, url(context, "statics/report"), values) != null;
	}

	private JsonObject deviceValues(Context context) {
		JsonObject values = new JsonObject();
		values.addProperty("userId", getUserid(context));
		values.addProperty("Imei", getImei(context));
		values.addProperty("Imsi", getImsi(context));
		values.addProperty("Mac", getMac(context));
		values.addProperty("Ip", getIp(context));
		values.addProperty("Model", getModel(context));
		values.addProperty("os", getOs(context));
		values.addProperty("osVersion", getOsVersion());
		// Resolution is added only for an Activity, as getResolution takes one; an application
		// context sends none.
		if (context instanceof Activity) {
			values.addProperty("Resolution", getResolution((Activity) context));
		}
		return values;
	}

	/** The usdk server's URL of a path, the way AddextraInterface forms it for reportStatGameServer. */
	private static String url(Context context, String path) {
		// In debug mode the test base gets upay_sdk/ before the path, so statics/report becomes
		// base + upay_sdk/statics/report; online, the path follows the base directly.
		return UPayGameChannelHelper.getDebugMode(context)
				? UPayGameChannelHelper.getUsdkUrlTest(context) + "upay_sdk/" + path
				: UPayGameChannelHelper.getUsdkUrlOnline(context) + path;
	}

	/** A code for this device: the MD5 of its IMEI, Android id and MAC address. */
	public String getDeviceCode(Context context) {
		// A missing IMEI, id or MAC adds an empty string, so the code still forms from the parts
		// that are found.
		return MD5Util.md5Hex(getImei(context) + getDeviceId(context) + getMac(context));
	}

	@Override
	public String getImei(Context context) {
		try {
			// Any exception, such as a missing phone permission, and a null id both give an empty
			// string.
			return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String getImsi(Context context) {
		try {
			return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String getUserid(Context context) {
		return LoginResult.LoginResultCopy.getLoginResultInstance().getUserId();
	}

	@Override
	public String getDeviceId(Context context) {
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	@Override
	public String getModel(Context context) {
		return Build.MODEL;
	}

	@Override
	public String getOs(Context context) {
		return "android";
	}

	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getMac(Context context) {
		WifiInfo wifi = wifi(context);
		return wifi == null ? "" : orEmpty(wifi.getMacAddress());
	}

	@Override
	public String getIp(Context context) {
		WifiInfo wifi = wifi(context);
		int ip = wifi == null ? 0 : wifi.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	private static WifiInfo wifi(Context context) {
		try {
			// Any failure to get the Wi-Fi service or its info gives null, which getMac and getIp
			// treat as no Wi-Fi.
			return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getResolution(Activity context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The display's width and height in pixels joined by an asterisk, e.g. 1080*1920.
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	@Override
	public String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
