/*
 * JSON helpers that turn parse failures and missing keys into empty values: build returns an empty
 * object, getString gives "" and getInt gives 0 for a null object or absent key, and put prints
 * the error.
 */
package com.galtalix.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 工具：出错时不抛异常
 *
 */
public class JSONUtils {

	/**
	 * 解析 JSON 文本，无法解析时返回空对象
	 */
	public static JSONObject build(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}

	public static int getInt(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key, 0);
	}

	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
