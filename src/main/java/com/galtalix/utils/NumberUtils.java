package com.galtalix.utils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 数字工具：金额保留两位小数
 *
 */
public class NumberUtils {

	/**
	 * 四舍五入到两位小数
	 */
	public static double toLegalDouble(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 显示用的金额，如 6.00
	 */
	public static String toDoubleView(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}
