package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.Context;

/**
 * The channel's view of where the player is.
 */
public class UsdkUpayUtil {

	/** The login's region: the country of the device's locale. */
	public static String getRegion(Context context) {
		// Empty when the locale names no country.
		return context.getResources().getConfiguration().locale.getCountry();
	}
}
