/*
 * Adapts SDK pay events to the host's PayCallback, passing success with its order id, cancel and
 * error straight through to it.
 */
package com.galtalix;

import com.galtalix.event.FCPayEvent;

/**
 * 支付结果回调
 * 
 *
 */
class GaltaLixPayListener implements FCPayEvent.PayEventListener {
	final GaltaLix outer;
	private final FCCallbackListener.PayCallback payCallback;

	GaltaLixPayListener(GaltaLix instance, FCCallbackListener.PayCallback payCallback) {
		this.outer = instance;
		this.payCallback = payCallback;
	}

	@Override
	public void onSuccess(String fcOrderId) {
		payCallback.onSuccess(fcOrderId);
	}

	@Override
	public void onCancle() {
		payCallback.onCancle();
	}

	@Override
	public void onError(String errorMsg) {
		payCallback.onError(errorMsg);
	}
}
