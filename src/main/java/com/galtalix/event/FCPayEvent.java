/*
 * Static relay between payment code and a single host listener; setListener replaces any earlier
 * listener, and each onPay method forwards to the matching callback or does nothing when none is
 * set.
 */
package com.galtalix.event;

/**
 * 支付事件：支付界面把结果交给监听者
 *
 */
public class FCPayEvent {
	public interface PayEventListener {
		void onSuccess(String fcOrderId);

		void onCancle();

		void onError(String errorMsg);
	}

	private static PayEventListener listener;

	public static void setListener(PayEventListener payEventListener) {
		listener = payEventListener;
	}

	public static void onPaySuccess(String fcOrderId) {
		if (listener != null) {
			listener.onSuccess(fcOrderId);
		}
	}

	public static void onPayCancle() {
		if (listener != null) {
			listener.onCancle();
		}
	}

	public static void onPayError(String errorMsg) {
		if (listener != null) {
			listener.onError(errorMsg);
		}
	}
}
