/*
 * Lists the request parameter names and response field names shared with the server, plus one call
 * each for login, registration, password reset, activation, SMS codes and payment orders. Each
 * call returns the server's JSON reply. In FCWebApiImpl, an FCException is thrown on connection
 * failure or on any reply whose status code is not RETURN_CODE_OK.
 */
package com.galtalix.web;

import com.galtalix.pay.FCPayInfo;

import org.json.JSONObject;

public interface FCWebApi {
	final static String BODY = "body";
	final static String DATA = "data";
	/**
	 * Response field that holds the status code. Only the value 1 counts as success; any other
	 * code is thrown together with the text under RETURN_MESSAGE.
	 */
	final static String RETURN_CODE = "res";
	final static int RETURN_CODE_OK = 1;
	final static String RETURN_MESSAGE = "msg";	
	final static String SIGN = "sign";
	final static String TIME = "time";
	/**
	 * Key for the user id. active also sends its username argument under this key.
	 */
	final static String USER_ID = "Uin";
	final static String APP_ID = "AppId";
	final static String USERNAME = "username";
	final static String EMAIL = "email";
	final static String MODE = "mode";
	final static String SESSION_ID = "SessionId";

	final static String PASSWORD = "password";
	final static String REPASSWORD = "repassword";
	final static String PLATFORM = "platform";
	final static String SDK_VERSION = "sdkVersion";
	final static String REGISTMSG = "registmsg";
	final static String NEED_ACTIVE_KEY = "needactive";
	
	final static String ACTIVATION_CODE = "code";
	
	final static String SUBJECT = "subject";
	/**
	 * FCWebApiImpl sends the price as the FCPayInfo fen price divided by 100, formatted as a
	 * float.
	 */
	final static String PRICE = "price";
	final static String PAY_CHANNEL = "way";
	final static String EXTDATA = "extdata";
	final static String ORDER_ID = "orderid";
	
	final static String PHONE = "phone";
	final static String SMSCODE = "smscode";
	final static String TYPE = "type";
	final static String DEVICE_ID = "mguid";
	/**
	 * The card fields below are sent only by charge4Yeepay, added after the normal order fields.
	 */
	final static String CARD_AMOUNT = "cardAmts";
	final static String CARD_NO = "cardNos";
	final static String CARD_PWD = "cardPwds";
	final static String CARD_TYPE = "FrpId";
	
	/**
	 * Sends the username and password with the app id, without a signature.
	 */
	JSONObject login(String username, String password) throws FCException;
	
	/**
	 * Implemented by posting the device id with a signature over the device id and the app key.
	 */
	JSONObject localLogin(String deviceId) throws FCException;
	
	JSONObject register(String username, String password, String repassword) throws FCException;
	
	JSONObject forgotpassword(String username, String smscode, String password, String repassword) throws FCException;
	
	JSONObject active(String username, String activationCode) throws FCException;
	
	JSONObject requestPayOrder(FCPayInfo payInfo, String payChannel) throws FCException;
	
	JSONObject charge4Yeepay(FCPayInfo payInfo, int amount, String cardNo, String cardPwd, String cardType, String payChannel) throws FCException;
	/**发送手机验证码*/
	JSONObject sendSMS(String phone, int type) throws FCException;
	
	JSONObject checkCode(String phone, String smscode) throws FCException;
	
	JSONObject phoneLogin(String phone, String smscode) throws FCException;
}
