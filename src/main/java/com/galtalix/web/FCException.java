/*
 * Checked exception carrying a numeric code and a name that also serves as the message; the shared
 * CONNECT instance has code -1, and the one-argument constructor uses code 0.
 */
package com.galtalix.web;

/**
 * SDK 异常：平台返回的错误或网络错误，name 为给用户看的信息
 *
 */
public class FCException extends Exception {
	private static final long serialVersionUID = 1L;

	/** 网络连接失败 */
	public static final FCException CONNECT = new FCException(-1, "网络连接失败，请检查网络后重试");

	private final int code;
	private final String name;

	public FCException(int code, String name) {
		super(name);
		this.code = code;
		this.name = name;
	}

	public FCException(String name) {
		this(0, name);
	}

	public String getName() {
		return name;
	}
}
