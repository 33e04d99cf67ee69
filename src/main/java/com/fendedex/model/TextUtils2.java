package com.fendedex.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Digest and text helpers. An instance is a list of files to download, read from a JSON array of
 * {url, name, md5} (the server app info's res_data).
 */
final class TextUtils2 {
	private final JsonArray files;

	TextUtils2(String json) {
		// Throws unless the text is a JSON array; elements are read as objects only when a field
		// is asked for.
		files = JsonParser.parseString(json).getAsJsonArray();
	}

	int size() {
		return files.size();
	}

	String getUrl(int index) {
		return field(index, "url");
	}

	String getName(int index) {
		return field(index, "name");
	}

	String getMd5(int index) {
		return field(index, "md5");
	}

	private String field(int index, String key) {
		JsonObject file = files.get(index).getAsJsonObject();
		// A missing field gives null; a field holding JSON null, an object or an array throws.
		return file.has(key) ? file.get(key).getAsString() : null;
	}

	static boolean isNotEmpty(String s) {
		return GuestChecker.isNotEmpty(s);
	}

	/** The request signature: the MD5 of the data as 32 lowercase hex characters. */
	static String digest(byte[] data) {
		return md5Hex(data);
	}

	static String md5Hex(byte[] data) {
		return FendedexInstallReceiver.md5Hex(data);
	}
}
