/*
 * Holds one record's fields; toString joins six of them with "|" separators and leaves out extra.
 */
package com.fendedex.model;

import android.text.TextUtils;

final class DataRecord {
	public int code;
	public int level;
	public String name;
	public String title;
	public String message;
	public long timestamp;
	public String extra;

	@Override
	public final String toString() {
		return TextUtils.join("|", new Object[] { code, level, name, title, message, timestamp });
	}
}
