package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

/**
 * The SDK's settings-driven helpers: the debug mode, the order's notify URL, account switching.
 */
public class UPayGameUtils {

	/** Turns the SDK's log on when the channel's settings are in debug mode. */
	public static void initMode(Activity activity) {
		// A missing or unreadable settings file means off.
		UPayGameSDK.isDebug = UPayGameChannelHelper.getDebugMode(activity);
	}

	/** The order to pay with: the game's notify URL without the blanks around it. */
	public static UserOrder resetNoticeUrl(UserOrder order) {
		// A null URL stays null; the order is changed in place and the same object returned.
		if (order.getNoticeUrl() != null) {
			order.setNoticeUrl(order.getNoticeUrl().trim());
		}
		return order;
	}

	/** "true" when the channel lets the player switch accounts. */
	public static String getSwitchAccount(Context context) {
		// Null when the key or the file is missing.
		return UPayGameChannelHelper.getProperty(context, "switchAccount");
	}
}
