/*
 * Looks up resource ids by reflecting on nested classes of the host R class: type layout and name
 * fc_login read the static field R$layout.fc_login. init must run first, and any failed lookup
 * logs and returns 0.
 */
package com.galtalix.utils;

import android.util.Log;

/**
 * 按名称查找资源 ID（反射宿主程序的 R 类）
 *
 */
public class RUtils {
	private static final String TAG = "RUtils";
	private static String rClassName;

	/**
	 * @param className
	 *            宿主程序 R 类的完整类名
	 */
	public static void init(String className) {
		rClassName = className;
	}

	private static int getId(String type, String name) {
		try {
			// getInt(null) works because generated R fields are static.
			return Class.forName(rClassName + "$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			Log.e(TAG, "resource not found: " + type + "/" + name);
			return 0;
		}
	}

	public static int getLayoutId(String name) {
		return getId("layout", name);
	}

	public static int getViewId(String name) {
		return getId("id", name);
	}

	public static int getStringId(String name) {
		return getId("string", name);
	}

	public static int getAnimId(String name) {
		return getId("anim", name);
	}

	public static int getDrawableId(String name) {
		return getId("drawable", name);
	}
}
