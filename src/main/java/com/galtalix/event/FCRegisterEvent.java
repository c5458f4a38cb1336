/*
 * Static relay holding one registration listener; only success is forwarded, and nothing happens
 * when no listener is set.
 */
package com.galtalix.event;

/**
 * 注册事件：登录界面把注册结果交给监听者
 *
 */
public class FCRegisterEvent {
	public interface RegisterEventListener {
		void onSuccess(String username);

		void onError(String errorMsg);

		void onCancle();
	}

	private static RegisterEventListener listener;

	public static void setListener(RegisterEventListener registerEventListener) {
		listener = registerEventListener;
	}

	public static void onSuccess(String username) {
		if (listener != null) {
			listener.onSuccess(username);
		}
	}
}
