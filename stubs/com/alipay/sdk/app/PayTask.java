package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (the Alipay SDK is not served by any registry). No payment is
 * made: every order answers unpaid (4000) unless a test has called setPaidForTest(true), then it
 * answers paid (9000) with the order string as its result. An empty order answers 4000 too.
 */
public class PayTask {
	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: make the next orders answer paid or unpaid. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		boolean ok = paid && orderInfo != null && orderInfo.length() > 0;
		result.put("resultStatus", ok ? "9000" : "4000");
		result.put("memo", ok ? "" : "订单未支付（支付宝替身不付款）");
		result.put("result", ok ? orderInfo : "");
		return result;
	}
}
