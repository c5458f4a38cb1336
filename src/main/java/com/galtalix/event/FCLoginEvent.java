/*
 * Static relay between the login screen and one host listener: setListener replaces any earlier
 * listener, and each relay method forwards only when one is set. The interface's onError has no
 * relay method in this class.
 */
package com.galtalix.event;

/**
 * 登录事件：登录界面把结果交给监听者
 *
 */
public class FCLoginEvent {
	public interface LoginEventListener {
		void onSuccess(String fcUserId, String token, String username);

		void onCancle();

		void onError(String errorMsg);
	}

	private static LoginEventListener listener;

	public static void setListener(LoginEventListener loginEventListener) {
		listener = loginEventListener;
	}

	public static void onSuccess(String fcUserId, String token, String username) {
		if (listener != null) {
			listener.onSuccess(fcUserId, token, username);
		}
	}

	public static void onCancle() {
		if (listener != null) {
			listener.onCancle();
		}
	}
}
