package com.payeco.android.plugin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Payeco payment plug-in's activity (not served by any registry). It makes no
 * payment and closes at once, so no pay-result broadcast is sent.
 */
public class PayecoPluginLoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
