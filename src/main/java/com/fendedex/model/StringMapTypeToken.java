/*
 * Gson type token for TreeMap<String, String>, keeping the generic type available for
 * deserialization.
 */
package com.fendedex.model;

import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

final class StringMapTypeToken extends TypeToken<TreeMap<String, String>> {
}
