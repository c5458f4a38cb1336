/*
 * Full-screen web page shown with the address and orientation passed as the intent extras "url"
 * and "orientation"; without the orientation extra it falls back to the landscape constant.
 */
package com.galtalix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtalix.GaltaLix;

/**
 * 网页容器（会员中心）：按指定方向显示网页
 *
 */
public class FCContainerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GaltaLix.FC_SCREEN_ORIENTATION_* 与 ActivityInfo 的方向常量取值相同
		setRequestedOrientation(getIntent().getIntExtra("orientation",
				GaltaLix.FC_SCREEN_ORIENTATION_LANDSCAPE));

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
