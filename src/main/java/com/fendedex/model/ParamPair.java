/*
 * A String key and value usable as a Map.Entry, as in HttpHelper.request's parameter list.
 */
package com.fendedex.model;

import java.util.AbstractMap;

/**
 * One request parameter.
 */
final class ParamPair extends AbstractMap.SimpleEntry<String, String> {
	private static final long serialVersionUID = 1L;

	ParamPair(String key, String value) {
		super(key, value);
	}
}
