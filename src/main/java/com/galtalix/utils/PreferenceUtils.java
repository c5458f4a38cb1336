/*
 * Wraps the private shared preferences file named fc_sdk. instance(Context) builds a new wrapper
 * on the application context on each call and stores it for the no-argument instance(), which
 * returns null until that has run. putString uses commit, which writes synchronously.
 */
package com.galtalix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的共享配置
 *
 */
public class PreferenceUtils {
	private static final String NAME = "fc_sdk";
	private static PreferenceUtils instance;
	private final SharedPreferences preferences;

	private PreferenceUtils(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static PreferenceUtils instance(Context context) {
		instance = new PreferenceUtils(context.getApplicationContext());
		return instance;
	}

	public static PreferenceUtils instance() {
		return instance;
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
