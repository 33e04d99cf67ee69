package com.fendedex.model;

import com.google.gson.JsonObject;

/**
 * One online config entry of the server app info.
 */
final class AppConfigInfo {
	protected String value;

	static AppConfigInfo parse(JsonObject jo) {
		AppConfigInfo info = new AppConfigInfo();
		if (jo.has("value")) {
			// A missing value stays null; getOnlineConfig then answers its default.
			info.value = jo.get("value").getAsString();
		}
		return info;
	}
}
