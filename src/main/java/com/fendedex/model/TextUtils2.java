package com.fendedex.model;

import java.security.MessageDigest;

/**
 * Digest and text helpers.
 */
final class TextUtils2 {

	static boolean isNotEmpty(String s) {
		return GuestChecker.isNotEmpty(s);
	}

	/** The request signature: the MD5 of the data as 32 lowercase hex characters. */
	static String digest(byte[] data) {
		return md5Hex(data);
	}

	static String md5Hex(byte[] data) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(Character.forDigit(b >>> 4 & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
