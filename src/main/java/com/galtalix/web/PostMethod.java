/*
 * One POST request: the URL, a Unix time in seconds fixed at construction, and a form list. Each
 * setRequestBody call replaces the list, and the timed variant appends the time under
 * FCWebApi.TIME, so repeated calls on one object reuse the same timestamp.
 */
package com.galtalix.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 一次 POST 请求：地址、秒级时间戳与表单参数
 *
 */
public class PostMethod {
	private final String url;
	private final String time;
	private final List<NameValuePair> requestParamList = new ArrayList<NameValuePair>();

	public PostMethod(String url) {
		this.url = url;
		this.time = String.valueOf(System.currentTimeMillis() / 1000);
	}

	public String getUrl() {
		return url;
	}

	public String getTime() {
		return time;
	}

	/**
	 * 设置参数并附加时间戳
	 */
	public void setRequestBody(NameValuePair[] pairs) {
		setRequestBodyWithoutTime(pairs);
		requestParamList.add(new BasicNameValuePair(FCWebApi.TIME, time));
	}

	public void setRequestBodyWithoutTime(NameValuePair[] pairs) {
		requestParamList.clear();
		requestParamList.addAll(Arrays.asList(pairs));
	}

	public List<NameValuePair> getRequestParamList() {
		return requestParamList;
	}
}
