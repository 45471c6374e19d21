/*
 * Reads string values from a JSONObject and falls back to a default when the object, the key or
 * the value is missing.
 */
package com.galtadex.util;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class JsonUtils {
	private static final String TAG = JsonUtils.class.getSimpleName();
	
	public static @Nullable String getStringOrDefault(JSONObject json, String key, String defaultValue) {
		if (json == null || key == null) return defaultValue;
		// The isNull check also covers an explicit JSON null, so that case returns the default
		// too. Values that aren't strings are turned into strings by optString.
		if (json.isNull(key)) return defaultValue;
		return json.optString(key, defaultValue);
	}
	
	public static @Nullable String getString(JSONObject json, String key) {
		return getStringOrDefault(json, key, "");
	}
}
