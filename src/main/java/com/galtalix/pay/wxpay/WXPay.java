/*
 * Builds a WeChat open SDK PayReq from the platform's JSON order fields and sends it through an
 * IWXAPI registered with the configured app id. Only a failed send is reported here; the payment
 * outcome arrives later through the SDK's own callback, with the platform order number in extData.
 */
package com.galtalix.pay.wxpay;

import android.app.Activity;

import com.galtalix.FCCommonData;
import com.galtalix.activity.FCPayActivity;
import com.galtalix.pay.FCPayInfo;
import com.galtalix.utils.JSONUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付：按平台的订单数据发起支付请求，结果由微信回调
 *
 */
public class WXPay {
	private final Activity activity;
	private final FCPayInfo payInfo;

	public WXPay(Activity activity, FCPayInfo payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	public void pay(String orderData, FCPayActivity payActivity) {
		// Unparseable text yields an empty object, so every field becomes an empty string rather
		// than an exception.
		JSONObject data = JSONUtils.build(orderData);
		PayReq req = new PayReq();
		req.appId = FCCommonData.wxAppId;
		req.partnerId = JSONUtils.getString(data, "partnerid");
		req.prepayId = JSONUtils.getString(data, "prepayid");
		req.packageValue = JSONUtils.getString(data, "package");
		req.nonceStr = JSONUtils.getString(data, "noncestr");
		req.timeStamp = JSONUtils.getString(data, "timestamp");
		req.sign = JSONUtils.getString(data, "sign");
		req.extData = payInfo.getOrderNO();

		IWXAPI api = WXAPIFactory.createWXAPI(activity, FCCommonData.wxAppId);
		api.registerApp(FCCommonData.wxAppId);
		if (!api.sendReq(req)) {
			payActivity.onPayError("微信支付请求失败");
		}
	}
}
