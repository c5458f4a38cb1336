/*
 * Singleton implementation in which each call builds a PostMethod for FCCommonData.url plus a
 * fixed path and fills it with name-value pairs. Some calls also add an MD5 signature over
 * selected values followed by FCCommonData.appKey. Every request goes through
 * HttpConnection.syncConnect. The reply is URL-decoded (except for requestPayOrder), parsed as
 * JSON and accepted only when its "res" field equals 1. Otherwise an FCException carrying the
 * server's code and message is thrown.
 */
package com.galtalix.web;

import com.galtalix.FCCommonData;
import com.galtalix.pay.FCPayInfo;
import com.galtalix.user.FCUserSession;
import com.galtalix.utils.JSONUtils;
import com.galtalix.utils.crypto.MD5;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FCWebApiImpl implements FCWebApi {
	private static FCWebApiImpl instance = new FCWebApiImpl();
	private static final String TAG = "FCWebApiImpl";
	
	private FCWebApiImpl() {
		
	}
	
	public static FCWebApiImpl instance() {
		return instance;
	}
	
	/**
	 * Sends exactly the parameters already set on the post.
	 */
	private JSONObject execute(PostMethod post) throws FCException {
		return execute(post, post.getRequestParamList());
	}
	
	/**
	 * The catch order matters. UnknownHostException is a subclass of IOException, and both become
	 * the shared FCException.CONNECT. An FCException raised for a non-OK code is caught before the
	 * generic handler so it is rethrown unchanged rather than wrapped. Any other error, such as a
	 * JSON parse failure, becomes a new FCException with that error's message.
	 */
	private JSONObject execute(PostMethod post, List<NameValuePair> paramList) throws FCException {
		String responseStr;
		JSONObject result = new JSONObject();
		try {
			responseStr = HttpConnection.syncConnect(post.getUrl(), paramList);
			// The whole reply is URL-decoded before parsing. Percent escapes are turned back into
			// characters, and any literal '+' in the reply becomes a space.
			responseStr = URLDecoder.decode(responseStr, "utf-8");
			result = JSONUtils.build(responseStr);
			if (!isOK(result)) {	
				throw new FCException(JSONUtils.getInt(result, RETURN_CODE), JSONUtils.getString(result, RETURN_MESSAGE));
			}
			return result;
		} catch (UnknownHostException e) {
			throw FCException.CONNECT;
		} catch (IOException e) {
			throw FCException.CONNECT;
		} catch (FCException e) {
			throw e;
		} catch (Exception e) {
			throw  new FCException(e.getMessage());
		}
	}
	
	/**
	 * Same as execute except the reply is parsed exactly as received. requestPayOrder uses this
	 * path.
	 */
	private JSONObject executeWithoutDecode(PostMethod post, List<NameValuePair> paramList) throws FCException {
		String responseStr;
		JSONObject result = new JSONObject();
		try {
			responseStr = HttpConnection.syncConnect(post.getUrl(), paramList);
			result = JSONUtils.build(responseStr);
			if (!isOK(result)) {	
				throw new FCException(JSONUtils.getInt(result, RETURN_CODE), JSONUtils.getString(result, RETURN_MESSAGE));
			}
			return result;
		} catch (UnknownHostException e) {
			throw FCException.CONNECT;
		} catch (IOException e) {
			throw FCException.CONNECT;
		} catch (FCException e) {
			throw e;
		} catch (Exception e) {
			throw  new FCException(e.getMessage());
		}
	}

	/**
	 * Sends the username and password as they are, with no sign or time pair, through
	 * setRequestBody. The timed calls instead add their own TIME pair and use
	 * setRequestBodyWithoutTime.
	 */
	public JSONObject login(String username, String password) throws FCException {
		PostMethod post = new PostMethod(FCCommonData.url + "/game/Appcenter/platformlogin");
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		NameValuePair usernameNV = new BasicNameValuePair(USERNAME, username);
		NameValuePair passwordNV = new BasicNameValuePair(PASSWORD, password);
		post.setRequestBody(new NameValuePair[] { appId, usernameNV, passwordNV });
		return execute(post);
	}
	
	public JSONObject localLogin(String deviceId) throws FCException {
		// The signature is the MD5 of the device id followed directly by the app key. For example,
		// device id "d1" with app key "k" signs "d1k".
		String signStr = String.format("%s%s", deviceId, FCCommonData.appKey);
		String sign = MD5.encode(signStr);
		// Uses the same endpoint as register; the two differ only in the parameters sent.
		PostMethod post = new PostMethod(FCCommonData.url + "/game/appcenter/platformregster");
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		NameValuePair deviceIdNV = new BasicNameValuePair(DEVICE_ID, deviceId);
		NameValuePair signNV = new BasicNameValuePair(SIGN, sign);
		post.setRequestBody(new NameValuePair[] { appId, deviceIdNV, signNV });
		return execute(post);
	}
	
	public JSONObject register(String username, String password, String repassword)
			throws FCException {
		// The email is always empty, but it is still part of the signature and is sent as a pair.
		// The signed string is therefore username + password + appKey, and repassword is not
		// signed.
		String email = "";
		String signStr = String.format("%s%s%s%s", username, password, email, FCCommonData.appKey);
		String sign = MD5.encode(signStr);
		PostMethod post = new PostMethod(FCCommonData.url + "/game/appcenter/platformregster");
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		NameValuePair usernameNV = new BasicNameValuePair(USERNAME, username);
		NameValuePair passwordNV = new BasicNameValuePair(PASSWORD, password);
		NameValuePair repasswordNV = new BasicNameValuePair(REPASSWORD, repassword);
		NameValuePair emailNV = new BasicNameValuePair(EMAIL, email);	
		NameValuePair signNV = new BasicNameValuePair(SIGN, sign);
	
		post.setRequestBody(new NameValuePair[] { appId, usernameNV, passwordNV,
				repasswordNV, emailNV, signNV });
		return execute(post);
	}
	
	public JSONObject forgotpassword(String username, String smscode, String password, String repassword) throws FCException {
		PostMethod post = new PostMethod(FCCommonData.url + "/game/Appcenter2/forgotpassword");
		// The time is read from the post once, so the TIME pair and the signature use the same
		// value. The signature covers the app id, username, time and app key, but not the SMS code
		// or the passwords.
		String time = post.getTime();
		String signStr = String.format("%s%s%s%s", FCCommonData.appId, username, time, FCCommonData.appKey);
		String sign = MD5.encode(signStr);
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		NameValuePair usernameNV = new BasicNameValuePair(USERNAME, username);
		NameValuePair smscodeNV = new BasicNameValuePair(SMSCODE, smscode);
		NameValuePair passwordNV = new BasicNameValuePair(PASSWORD, password);
		NameValuePair repasswordNV = new BasicNameValuePair(REPASSWORD, repassword);
		NameValuePair timeNV = new BasicNameValuePair(TIME, time);
		NameValuePair signNV = new BasicNameValuePair(SIGN, sign);	
	
		post.setRequestBodyWithoutTime(new NameValuePair[] { appId, usernameNV, smscodeNV, passwordNV,
				repasswordNV, timeNV, signNV });
		return execute(post);
	}
	
	public JSONObject active(String username, String activationCode) throws FCException {
		PostMethod post = new PostMethod(FCCommonData.url + "/game/Appcenter/activegame");
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		// The username argument is sent under the USER_ID key.
		NameValuePair userId = new BasicNameValuePair(USER_ID, username);
		NameValuePair acCode = new BasicNameValuePair(ACTIVATION_CODE, activationCode);
		post.setRequestBody(new NameValuePair[] { appId, userId, acCode });
		return execute(post);
	}
	
	public JSONObject requestPayOrder(FCPayInfo payInfo, String payChannel) throws FCException {
		PostMethod post = new PostMethod(FCCommonData.url + "/game/Appcenter/ordertrade");
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		// The user id is read from FCUserSession at call time, so this call depends on a user id
		// already having been stored there.
		NameValuePair userId = new BasicNameValuePair(USER_ID, FCUserSession.instance().getUserId());
		// The single-argument URLEncoder.encode uses the platform default charset. Because
		// requestPayOrder skips URL-decoding of the reply, only the request text is encoded here.
		NameValuePair subject = new BasicNameValuePair(SUBJECT, URLEncoder.encode(payInfo.getProductName()));
		NameValuePair bodyNV = new BasicNameValuePair(BODY, URLEncoder.encode(payInfo.getProductDesc()));
		// Dividing by 100.0f gives a float string. For example, 600 becomes "6.0" and 1 becomes
		// "0.01".
		NameValuePair priceNV = new BasicNameValuePair(PRICE, String.valueOf(payInfo.getFenPrice() / 100.0f));
		NameValuePair channelNV = new BasicNameValuePair(PAY_CHANNEL, payChannel);
		NameValuePair extdataNV = new BasicNameValuePair(EXTDATA, URLEncoder.encode(payInfo.getGameOrderNO()));
		post.setRequestBody(new NameValuePair[] { appId, userId, subject, bodyNV, priceNV, channelNV, extdataNV });
		// The reply is not URL-decoded before it is parsed.
		return executeWithoutDecode(post, post.getRequestParamList());
	}
	
	/**
	 * Posts to the same order endpoint and fields as requestPayOrder, then adds the card amount,
	 * number, password and type. Unlike requestPayOrder, the reply goes through execute and is
	 * URL-decoded.
	 */
	public JSONObject charge4Yeepay(FCPayInfo payInfo, int amount, String cardNo, String cardPwd, String cardType, String payChannel) throws FCException {
		PostMethod post = new PostMethod(FCCommonData.url + "/game/Appcenter/ordertrade");
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		NameValuePair userId = new BasicNameValuePair(USER_ID, FCUserSession.instance().getUserId());
		NameValuePair subject = new BasicNameValuePair(SUBJECT, URLEncoder.encode(payInfo.getProductName()));
		NameValuePair bodyNV = new BasicNameValuePair(BODY, URLEncoder.encode(payInfo.getProductDesc()));
		NameValuePair priceNV = new BasicNameValuePair(PRICE, String.valueOf(payInfo.getFenPrice() / 100.0f));
		NameValuePair channelNV = new BasicNameValuePair(PAY_CHANNEL, payChannel);
		NameValuePair extdataNV = new BasicNameValuePair(EXTDATA, URLEncoder.encode(payInfo.getGameOrderNO()));
		
		NameValuePair amountNV = new BasicNameValuePair(CARD_AMOUNT, String.valueOf(amount));
		NameValuePair cardNoNV = new BasicNameValuePair(CARD_NO, cardNo);
		NameValuePair cardPwdNV = new BasicNameValuePair(CARD_PWD, cardPwd);
		NameValuePair cardTypeNV = new BasicNameValuePair(CARD_TYPE, cardType);
		
		post.setRequestBody(new NameValuePair[] { appId, userId, subject, bodyNV, priceNV, channelNV, extdataNV, amountNV, cardNoNV, cardPwdNV, cardTypeNV});
		return execute(post);
	}
	public JSONObject sendSMS(String phone, int type) throws FCException {
		PostMethod post = new PostMethod(FCCommonData.url + "/game/Appcenter2/sendmessage");
		String time = post.getTime();
		// The signature covers only the app id, time and app key. The phone number and type are
		// sent but not signed.
		String signStr = String.format("%s%s%s", FCCommonData.appId, time, FCCommonData.appKey);
		String sign = MD5.encode(signStr);
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		NameValuePair userId = new BasicNameValuePair(USER_ID, FCUserSession.instance().getUserId());
		NameValuePair phoneNV = new BasicNameValuePair(PHONE, phone);
		NameValuePair typeNV = new BasicNameValuePair(TYPE, String.valueOf(type));
		NameValuePair timeNV = new BasicNameValuePair(TIME, time);
		NameValuePair signNV = new BasicNameValuePair(SIGN, sign);	
		post.setRequestBodyWithoutTime(new NameValuePair[] { appId, userId, phoneNV, typeNV, timeNV, signNV });
		return execute(post);
	}
	
	/**
	 * Sends no sign or time pair, like login and active.
	 */
	public JSONObject checkCode(String phone, String smscode) throws FCException {
		PostMethod post = new PostMethod(FCCommonData.url + "/game/Appcenter2/checkcode");
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		NameValuePair userId = new BasicNameValuePair(USER_ID, FCUserSession.instance().getUserId());
		NameValuePair phoneNV = new BasicNameValuePair(PHONE, phone);
		NameValuePair smscodeNV = new BasicNameValuePair(SMSCODE, smscode);
		post.setRequestBody(new NameValuePair[] { appId, userId, phoneNV, smscodeNV });
		return execute(post);
	}
	
	public JSONObject phoneLogin(String phone, String smscode) throws FCException {
		PostMethod post = new PostMethod(FCCommonData.url + "/game/Appcenter2/platformphoneregister");
		String time = post.getTime();
		// Uses the same signature scheme as sendSMS, so the phone number and SMS code are not
		// covered by it.
		String signStr = String.format("%s%s%s", FCCommonData.appId, time, FCCommonData.appKey);
		String sign = MD5.encode(signStr);
		NameValuePair appId = new BasicNameValuePair(APP_ID, FCCommonData.appId);
		NameValuePair userId = new BasicNameValuePair(USER_ID, FCUserSession.instance().getUserId());
		NameValuePair phoneNV = new BasicNameValuePair(PHONE, phone);
		NameValuePair smscodeNV = new BasicNameValuePair(SMSCODE, smscode);
		NameValuePair timeNV = new BasicNameValuePair(TIME, time);
		NameValuePair signNV = new BasicNameValuePair(SIGN, sign);	
		post.setRequestBodyWithoutTime(new NameValuePair[] { appId, userId, phoneNV, smscodeNV, timeNV, signNV });
		return execute(post);
	}
	
	/**
	 * 请求返回正确代码
	 * @param result
	 * @return
	 */
	private boolean isOK(JSONObject result) {
		// A reply counts as successful only when its "res" value equals RETURN_CODE_OK, which is
		// 1.
		int serviceCode = JSONUtils.getInt(result, RETURN_CODE);
		return serviceCode == FCWebApi.RETURN_CODE_OK;
	}
}
