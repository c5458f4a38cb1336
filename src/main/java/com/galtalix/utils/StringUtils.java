package com.galtalix.utils;

/**
 * 字符串工具
 *
 */
public class StringUtils {

	/**
	 * 字符串为 null 或长度为 0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
