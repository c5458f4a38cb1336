/*
 * Defines the callback interfaces a host app implements to receive SDK results for init, login,
 * register and pay, plus a no-argument register variant. Each reports success or an error message,
 * and the login, register and pay ones also report cancel.
 */
package com.galtalix;

/**
 * SDK回调接口、用于通知宿主程序SDK行为结果
 *
 */
public class FCCallbackListener {
	/**
	 * SDK初始化结果回调
	 *
	 */
	public interface InitCallback {
		void onSuccess();

		void onError(String errorMsg);
	}

	/**
	 * SDK登录结果回调
	 *
	 */
	public interface LoginCallback {
		/**
		 * GaltaLix passes the user id, token and user name in this order, both on a fresh login
		 * and from its cache on a repeat login.
		 */
		void onSuccess(String fcUserId, String loginCredential,
					   String privateField);

		void onError(String errorMsg);

		void onCancle();
	}

	/**
	 * SDK注册结果回调
	 *
	 */
	public interface RegisterCallback {
		void onSuccess(String loginName);

		void onError(String errorMsg);

		void onCancle();
	}

	/**
	 * SDK支付结果回调
	 *
	 */
	public interface PayCallback {
		void onSuccess(String fcOrderId);

		void onError(String errorMsg);

		void onCancle();
	}

	/**
	 * 注册结果回调（无参数）
	 *
	 */
	public interface RegistCallback{
		void onSuccess();
		void onError();
	}
}
