/*
 * Game entry activity on Cocos2d-x: on create it records itself as the static instance, builds an
 * FCConfigInfo from its own string resources with landscape orientation, and initialises the SDK.
 * Login starts only after init succeeds, with login and register callbacks that just log; an init
 * failure is only logged. A static push flag is exposed for the game to toggle.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;

import com.galtalix.FCCallbackListener;
import com.galtalix.FCConfigInfo;
import com.galtalix.GaltaLix;
import com.galtalix.mxm2single.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：启动时初始化 SDK，成功后打开登录界面
 *
 */
public class AppActivity extends Cocos2dxActivity {
	private static final String TAG = "AppActivity";
	/**
	 * Set in onCreate and not cleared in this class, so getInstance returns null before the first
	 * create and the latest activity afterwards.
	 */
	private static AppActivity instance = null;
	/** 是否允许本地推送，由游戏设置 */
	private static boolean canPushMessage = true;

	public static AppActivity getInstance() {
		return instance;
	}

	public boolean getCanPushMessage() {
		return canPushMessage;
	}

	/** 供 Lua 调用：打开或关闭本地推送 */
	public static void setCanPushMessage(boolean canPush) {
		// Static so it can be set with or without an instance; getCanPushMessage reads the same
		// value from any instance.
		canPushMessage = canPush;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		FCConfigInfo configInfo = new FCConfigInfo();
		configInfo.setAppId(getString(R.string.fc_app_id));
		configInfo.setAppKey(getString(R.string.fc_app_key));
		configInfo.setWXAppId(getString(R.string.fc_wx_app_id));
		configInfo.setScreenOrientation(GaltaLix.FC_SCREEN_ORIENTATION_LANDSCAPE);

		GaltaLix.instance().init(this, configInfo, new FCCallbackListener.InitCallback() {
			@Override
			public void onSuccess() {
				GaltaLix.instance().login(AppActivity.this, new FCCallbackListener.LoginCallback() {
					@Override
					public void onSuccess(String fcUserId, String loginCredential, String privateField) {
						Log.i(TAG, "login success: " + fcUserId + " " + privateField);
					}

					@Override
					public void onError(String errorMsg) {
						Log.e(TAG, "login error: " + errorMsg);
					}

					@Override
					public void onCancle() {
						Log.i(TAG, "login cancelled");
					}
				}, new FCCallbackListener.RegisterCallback() {
					@Override
					public void onSuccess(String loginName) {
						Log.i(TAG, "register success: " + loginName);
					}

					@Override
					public void onError(String errorMsg) {
						Log.e(TAG, "register error: " + errorMsg);
					}

					@Override
					public void onCancle() {
						Log.i(TAG, "register cancelled");
					}
				});
			}

			@Override
			public void onError(String errorMsg) {
				Log.e(TAG, "init error: " + errorMsg);
			}
		});
	}
}
