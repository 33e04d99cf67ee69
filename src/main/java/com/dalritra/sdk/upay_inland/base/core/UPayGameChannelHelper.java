package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import java.io.InputStream;
import java.util.Properties;

/**
 * The channel's settings from assets/UPayinland.properties, the clock, and the values of the
 * current login the channel code needs.
 */
public class UPayGameChannelHelper {

	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static String getPubChannelId(Context context) {
		return UPayGameSDK.getInstance().getPubChannelId(context);
	}

	public static String getAppId(Context context) {
		return getProperty(context, "appId");
	}

	public static String getCpId(Context context) {
		return getProperty(context, "cpId");
	}

	/** The key the requests to the usdk server are signed with. */
	public static String getAppKey(Context context) {
		return getProperty(context, "appKey");
	}

	public static boolean getDebugMode(Context context) {
		// Only the exact text "true" turns debug on; a missing key or file means off.
		return "true".equals(getProperty(context, "debugMode"));
	}

	/** The test usdk server's base URL; the usdk.server setting points it elsewhere. */
	public static String getUsdkUrlTest(Context context) {
		// A usdk.server system property overrides the test and the online URL alike.
		return System.getProperty("usdk.server", getProperty(context, "usdkUrlTest"));
	}

	/** The usdk server's base URL; the usdk.server setting points it elsewhere. */
	public static String getUsdkUrlOnline(Context context) {
		return System.getProperty("usdk.server", getProperty(context, "usdkUrlOnline"));
	}

	/** The user an order is charged to: the channel's logged-in user, else the one given. */
	public static String getUserId(Context context, String userId) {
		String loginUserId = LoginResult.LoginResultCopy.getLoginResultInstance().getUserId();
		// An empty login id, meaning no channel login, falls back to the id the game gave.
		return loginUserId.isEmpty() ? userId : loginUserId;
	}

	/** The game's orientation as UPayGameSDK.setGameOrientation stored it. */
	public static String getOrientation(Context context) {
		return context.getSharedPreferences("Orientation", Context.MODE_PRIVATE).getString("orientation", "");
	}

	/** One key of assets/UPayinland.properties, null when it or the file is missing. */
	public static String getProperty(Context context, String key) {
		// The file is read again on every call; nothing is cached, so each getter costs one asset
		// read.
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open("UPayinland.properties")) {
			properties.load(in);
		} catch (Exception e) {
			return null;
		}
		return properties.getProperty(key);
	}
}
