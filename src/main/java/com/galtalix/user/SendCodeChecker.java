/*
 * Static format checks for an 11-digit phone number starting 13 to 19 and a six-digit SMS code;
 * null input returns false instead of throwing.
 */
package com.galtalix.user;

import java.util.regex.Pattern;

/**
 * 手机号与短信验证码的格式检查
 *
 */
public class SendCodeChecker {
	/** 11 位手机号 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 平台下发的 6 位数字验证码 */
	private static final Pattern SMS_CODE = Pattern.compile("^\\d{6}$");

	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkSMSCode(String smscode) {
		return smscode != null && SMS_CODE.matcher(smscode).matches();
	}
}
