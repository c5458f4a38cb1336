/*
 * Starts an Alipay SDK payment for a platform-built order string and routes the outcome to an
 * FCPayActivity. PayTask.payV2 blocks, so it runs on a new thread; the result map is then handled
 * on the UI thread, sending the success and cancel status codes to their callbacks and any other
 * status to an error carrying the SDK memo.
 */
package com.galtalix.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.galtalix.activity.FCPayActivity;
import com.galtalix.pay.FCPayInfo;

import java.util.Map;

/**
 * 支付宝支付：在工作线程中调起支付，结果回到界面线程
 *
 */
public class AliPay_new {
	/** 支付成功 */
	private static final String RESULT_SUCCESS = "9000";
	/** 用户取消 */
	private static final String RESULT_CANCEL = "6001";

	private final Activity activity;
	private final FCPayInfo payInfo;

	public AliPay_new(Activity activity, FCPayInfo payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	/**
	 * @param orderData
	 *            平台生成的支付宝订单串
	 */
	public void pay(final String orderData, final FCPayActivity payActivity) {
		new Thread() {
			@Override
			public void run() {
				final Map<String, String> result = new PayTask(activity).payV2(
						orderData, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String status = result.get("resultStatus");
						if (RESULT_SUCCESS.equals(status)) {
							payActivity.onPaySuccess(payInfo.getOrderNO());
						} else if (RESULT_CANCEL.equals(status)) {
							payActivity.onPayCancle();
						} else {
							payActivity.onPayError(result.get("memo"));
						}
					}
				});
			}
		}.start();
	}
}
