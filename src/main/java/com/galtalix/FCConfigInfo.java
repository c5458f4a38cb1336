/*
 * Plain holder for the settings a host passes to SDK initialisation; FCCommonData.init copies each
 * value out through the getters. Orientation starts as the landscape constant, so a host that
 * never calls setScreenOrientation gets landscape.
 */
package com.galtalix;

/**
 * SDK初始化参数
 *
 */
public class FCConfigInfo {
	private String appId;
	private String appKey;
	private String wxAppId;
	/** 屏幕方向：GaltaLix.FC_SCREEN_ORIENTATION_* */
	private int screenOrientation = GaltaLix.FC_SCREEN_ORIENTATION_LANDSCAPE;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getWXAppId() {
		return wxAppId;
	}

	public void setWXAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}
}
