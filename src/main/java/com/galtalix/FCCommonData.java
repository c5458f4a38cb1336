/*
 * Holds the SDK settings as static fields that other classes read, filled once by init from the
 * host activity and its FCConfigInfo.
 */
package com.galtalix;

import android.app.Activity;

import com.galtalix.utils.PreferenceUtils;
import com.galtalix.utils.StringUtils;

import java.util.UUID;

/**
 * SDK公共数据
 *
 */
public class FCCommonData {
	/** 设备唯一标识的保存键 */
	private static final String KEY_UNIQUE = "fc_unique_key";

	/** 平台地址，取自宿主程序的设置 fc_url */
	public static String url;
	public static String appId;
	public static String appKey;
	public static String wxAppId;
	/** 页面模式（屏幕方向），会员中心据此排版 */
	public static String mode;
	public static int screenOrientation;
	/** 本设备的唯一标识，游客登录使用 */
	public static String uniqueKey;

	public static void init(Activity activity, FCConfigInfo configInfo) {
		// The string is looked up by name in the host package, so a host without a string named
		// fc_url gets id 0 from getIdentifier and getString throws.
		url = activity.getString(activity.getResources().getIdentifier("fc_url",
				"string", activity.getPackageName()));
		appId = configInfo.getAppId();
		appKey = configInfo.getAppKey();
		wxAppId = configInfo.getWXAppId();
		screenOrientation = configInfo.getScreenOrientation();
		mode = String.valueOf(screenOrientation);

		PreferenceUtils preferences = PreferenceUtils.instance(activity);
		uniqueKey = preferences.getString(KEY_UNIQUE, "");
		// A new UUID is generated only when none is stored, so every later init on this install
		// reuses the same key.
		if (StringUtils.isEmpty(uniqueKey)) {
			uniqueKey = UUID.randomUUID().toString();
			preferences.putString(KEY_UNIQUE, uniqueKey);
		}
	}
}
