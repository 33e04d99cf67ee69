/*
 * Receiver that reports an app install to an install server until the server accepts it. onReceive
 * reads dssdk_appid and dssdk_appkey from the manifest meta-data, saves any referrer extra in
 * default shared preferences, and starts InstallThread on a new thread. The thread gathers the
 * advertising ID and Android ID and builds a JSON body of device, app and referrer data. It signs
 * the body with an MD5 of appid, time and appkey and posts it form-encoded. A reply code of 1000
 * sets INSTALL_SEND_STATUS so later runs return before sending. The referrer reaches the thread
 * only through preferences.
 */
package com.fendedex.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FendedexInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ORBITSDK", "onReceive");

		String appid = null;
		String appkey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;

			// An empty appid or appkey throws a RuntimeException out of onReceive, and so does a
			// missing package.
			appid = bundle.getString("dssdk_appid");
			appkey = bundle.getString("dssdk_appkey");

			if (!GuestChecker.isNotEmpty(appid)) {
				throw new RuntimeException("appid not found");
			}
			if (!GuestChecker.isNotEmpty(appkey)) {
				throw new RuntimeException("appkey not found");
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("appid appkey not found");
		}

		// Rejects an appid or appkey that is null or blank after trimming.
		if (!checkCredentials(appid, appkey)) {
			Log.w("ORBITSDK", "onReceive fail.");
			return;
		}

		String referrer = null;
		if (intent.hasExtra("referrer")) {
			referrer = intent.getStringExtra("referrer");
		}

		// The referrer is stored only when present; a broadcast without one still starts the
		// thread, which then uses whatever referrer was saved earlier.
		if (referrer != null) {
			putPrefString(context, "SAVE_FENDEDEX_REFERRER", referrer);
		}

		InstallThread thr = new InstallThread(context, appid, appkey);
		new Thread(thr).start();
	}

	/**
	 * Runs the install report on its own thread, using the context and credentials captured in
	 * onReceive.
	 */
	public static class InstallThread implements Runnable {

		private Context context;
		private String appId;
		private String appKey;

		public InstallThread(Context context, String appId, String appKey) {
			this.context = context;
			this.appId = appId;
			this.appKey = appKey;
		}

		@Override
		public void run() {
			if (!checkCredentials(appId, appKey)) {
				Log.w("ORBITSDK", "Thread is end case by check fail");
				return;
			}

			String aaid = null;
			try {
				Log.i("ORBITSDK", "load aaid");
				// getAdvertisingIdInfo blocks and may not run on the main thread; any failure
				// leaves aaid null.
				AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
				aaid = advertisingIdInfo.getId();
			} catch (Throwable e) {
				Log.w("ORBITSDK", e);
			}

			String androidId = null;
			try {
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Throwable e) {
				Log.w("ORBITSDK", e);
			}

			// Missing IDs are only logged; the request still goes out with those fields left out.
			if (aaid == null) {
				Log.w("ORBITSDK", "aaid is empty!");
			}
			if (androidId == null) {
				Log.w("ORBITSDK", "androidID is empty!");
			}

			if (aaid == null && androidId == null) {
				Log.w("ORBITSDK", "device info is empty (aaid,androidID)");
			}

			// Without a stored referrer the thread ends without sending anything.
			String referrer = getPrefString(context, "SAVE_FENDEDEX_REFERRER");
			if (referrer == null) {
				Log.w("ORBITSDK", "referrer is empty!");
				return;
			}

			try {
				String installStatus = getPrefString(context,
						"INSTALL_SEND_STATUS");
				// A value of "true" in any letter case means an earlier run got code 1000, so
				// nothing is sent again.
				if ("true".equalsIgnoreCase(installStatus)) {
					Log.i("ORBITSDK", "INSTALL SENT");
					return;
				}

				Log.i("ORBITSDK", "receiver rec success send doing:"
						+ context.getPackageName() + " " + aaid + " "
						+ referrer);

				// 请求网络
				long time = System.currentTimeMillis();
				JSONObject obj = new JSONObject();
				obj.put("Build.MODE", Build.MODEL);
				obj.put("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
				obj.put("Build.VERSION.RELEASE", Build.VERSION.RELEASE);
				// A failed version-code lookup only drops APP.VERSION from the body.
				try {
					int versionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					obj.put("APP.VERSION", versionCode);
				} catch (PackageManager.NameNotFoundException e1) {
					Log.w("ORBITSDK", e1);
				}

				if (GuestChecker.isNotEmpty(aaid)) {
					obj.put("aaid", aaid);
				}
				if (GuestChecker.isNotEmpty(androidId)) {
					obj.put("androidId", androidId);
				}
				if (GuestChecker.isNotEmpty(referrer)) {
					obj.put("installVal", referrer);
					// The referrer is also kept under INSTALL_VALUE.
					putPrefString(context, "INSTALL_VALUE", referrer);
				}
				obj.put("pn", context.getPackageName());
				obj.put("time", time);
				obj.put("appid", appId);
				// Signature input is appid, then time in decimal, then appkey. Example: appid "a",
				// time 1000 and appkey "k" give md5Hex of the bytes of "a1000k".
				String s = this.appId + time + appKey;
				String sign = md5Hex(s.getBytes());
				obj.put("sign", sign);

				// A failed connection, a non-200 status or an unparsable reply gives null and
				// leaves the status unset, so the next run sends again.
				JSONObject result = requestInstall(obj.toString());
				if (result != null) {
					if (result.has("code")) {
						int code = result.getInt("code");
						if (code == 1000) {
							putPrefString(context, "INSTALL_SEND_STATUS",
									"true");
						}
					}
				}
			} catch (JSONException e1) {
				Log.w("ORBITSDK", e1);
			}
		}
	}

	/**
	 * Reads from default shared preferences and returns null when the key is absent.
	 */
	private static String getPrefString(Context context, String key) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getString(key, null);
	}

	private static void putPrefString(Context context, String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}

	/**
	 * Sends the JSON as form field jsonvalue alongside a version field. The server base comes from
	 * the install.server system property, or the default, with install.json appended. Returns null
	 * on any send or parse failure.
	 */
	private static JSONObject requestInstall(String val) {
		JSONObject json = null;

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("jsonvalue", val);
		treeMap.put("version", "sdkcode.1.1");

		String result = sendHttpRequestByPost(System.getProperty("install.server",
				"https://acc.installs.example/AccountServer/") + "install.json", treeMap);
		if (result != null) {
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				Log.w("ORBITSDK", e);
			}
		}
		return json;
	}

	/**
	 * Turns each digest byte into two lowercase hex characters, high nibble first, so a 16-byte
	 * MD5 becomes 32 characters. Returns null if MD5 is unavailable.
	 */
	static String md5Hex(byte[] data) {
		String s = null;
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			byte[] bytes = md.digest();
			int j = bytes.length;
			char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte b = bytes[i];
				// The byte is sign-extended to int, and the & 0xF mask drops the extension.
				// Example: 0xF0 (-16) shifts to 0x0FFFFFFF, masks to 0xF, and yields "f0".
				str[(k++)] = hexDigits[(b >>> 4 & 0xF)];
				str[(k++)] = hexDigits[(b & 0xF)];
			}
			s = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Joins params as key=value pairs separated by &, URL-encoding values as UTF-8 but not keys. A
	 * TreeMap argument gives sorted key order. Null or empty params send a POST with no body.
	 * Returns the body only for status 200 and null for any other status or exception.
	 */
	public static String sendHttpRequestByPost(String url,
			Map<String, String> params) {
		try {
			Log.d("ORBITSDK", url);
			byte[] entity = null;
			if ((params != null) && (params.size() > 0)) {
				StringBuffer buffer = new StringBuffer();
				Iterator<Map.Entry<String, String>> iterator = params
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> element = iterator.next();
					if (buffer.length() > 0) {
						buffer.append("&");
					}
					buffer.append(element.getKey()).append("=")
							.append(URLEncoder.encode(element.getValue(), "UTF-8"));
				}
				entity = buffer.toString().getBytes();
			}
			Log.w("ORBITSDK", "url:" + url + " "
					+ (entity != null ? new String(entity) : "null"));
			URL u = new URL(url);
			OutputStream outStream = null;
			InputStream inStream = null;
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) u.openConnection();
				// Connect times out after 10 seconds and read after 20.
				con.setConnectTimeout(10000);
				con.setRequestMethod("POST");
				con.setReadTimeout(20000);

				if (entity != null) {
					con.setDoOutput(true);
					outStream = con.getOutputStream();
					outStream.write(entity);
				}
				int responseCode = con.getResponseCode();
				if (responseCode == 200) {
					inStream = con.getInputStream();
					String result = readStream(inStream, "UTF-8");
					Log.d("ORBITSDK", result);
					return result;
				}
			} finally {
				// Streams are closed and the connection dropped whether the request succeeded or
				// threw.
				if (outStream != null) {
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
				if (con != null) {
					con.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads to end of stream in 8 KB chunks and decodes once at the end, so a multibyte character
	 * split across chunks still decodes correctly.
	 */
	private static String readStream(InputStream inStream, String charset)
			throws IOException {
		ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			boutStream.write(buffer, 0, len);
		}
		return new String(boutStream.toByteArray(), charset);
	}

	private static boolean checkCredentials(String appid, String appkey) {
		if ((appid == null) || (appid.trim().length() == 0)) {
			Log.w("ORBITSDK", "appid is empty");
			return false;
		}
		if ((appkey == null) || (appkey.trim().length() == 0)) {
			Log.w("ORBITSDK", "appkey is empty");
			return false;
		}
		return true;
	}
}
