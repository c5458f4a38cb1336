/*
 * Signs a user in with a phone number and an SMS code: one button asks the server to send a code,
 * another submits the number and code. Each request first validates input on the main thread. It
 * then runs the server call on an FCThread behind a progress dialog and posts the outcome to a
 * main-thread Handler. The Handler only shows a toast: the server's msg on success, or the
 * exception name on failure. The number lives in a static field that both request methods
 * overwrite from the input field before use.
 */
package com.galtalix.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtalix.user.SendCodeChecker;
import com.galtalix.utils.AndroidUtils;
import com.galtalix.utils.FCThread;
import com.galtalix.utils.JSONUtils;
import com.galtalix.utils.RUtils;
import com.galtalix.utils.StringUtils;
import com.galtalix.web.FCException;
import com.galtalix.web.FCWebApiImpl;

import org.json.JSONObject;

public class FCPhoneLoginActivity extends FCActivity implements
		OnClickListener, OnFocusChangeListener {

	public static final String TAG = "FCPhoneLoginActivity";

	
	private ImageView imageBack;
	/* 输入组件 start */
	private EditText etPhone;
	private EditText etSmsCode;
	/* 输入组件 end */

	/* 按钮组件 start */
	private Button btnSendSMS;
	private Button btnSumit;
	/* 按钮组件 end */

	/* 界面状态 start */
	private static final int PAGE_STATE_SENDSMS = 1;
	private static final int PAGE_STATE_PHONELOGIN = 2;
	private int pageState = PAGE_STATE_SENDSMS;
	/* 界面状态 end */

	private static final int SENDSMS_FAIL = 3;
	private static final int PHONELOGIN_FAIL = 4;
	
	protected static final int SUCCESS = 1;
	protected static final int FAIL = 0;
 
	/**
	 * Static, so it is shared by every instance of this Activity and outlives each of them.
	 */
	private static String phone;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(RUtils.getLayoutId("fc_phone_login"));
        
		LinearLayout mainLayout = (LinearLayout) findViewById(RUtils.getViewId("fc_phone_login_main_layout"));
		// Alpha 200 out of 255 makes the background partly see-through.
		mainLayout.getBackground().setAlpha(200);
		
		// setFinishOnTouchOutside exists only from API 11, hence the version check; false keeps a
		// touch outside the window from closing it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	public void initView() {
		 etPhone = (EditText)findViewById(RUtils.getViewId("fc_phone"));
		 etSmsCode = (EditText)findViewById(RUtils.getViewId("fc_smscode"));
		 
		 btnSendSMS = (Button)findViewById(RUtils.getViewId("fc_sendmessage_btn"));
		 btnSumit = (Button)findViewById(RUtils.getViewId("fc_submit_btn"));
		 
		 imageBack =(ImageView)findViewById(RUtils.getViewId("fc_login_back_image"));
	}

	@Override
	public void initEvent() {
		 btnSendSMS.setOnClickListener(this);
		 btnSumit.setOnClickListener(this);
		 imageBack.setOnClickListener(this);
		 
		 etPhone.setOnFocusChangeListener(this);
		 etSmsCode.setOnFocusChangeListener(this);
	}

	@Override
	public void initData() {
		 
	}
	
	@Override
  	public void onFocusChange(View v, boolean hasFocus)
  	{
  		// Swaps the hint with focus by passing a string resource id, which setHint(int) resolves.
  		if (v == etPhone) {
  			etPhone.setHint(hasFocus ? 
  					RUtils.getStringId("fc_sendsms_phone_hint_focused")
  					: RUtils.getStringId("fc_sendsms_phone_hint"));
      	} else if (v == etSmsCode) {
  			etSmsCode.setHint(hasFocus ? 
  					RUtils.getStringId("fc_sendsms_smscode_hint_focused")
  					: RUtils.getStringId("fc_sendsms_smscode_hint"));
      	}
  	} 
	
	@Override
	public void onClick(View v) {
			if (v.equals(btnSendSMS) ) {  
 				sendSMS();
 			} else if (v.equals(btnSumit)) {  
 				phoneRegister();
		 	} else if (v.equals(imageBack)) {
		 		finish();
		 	}
	}
	

	
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				AndroidUtils.closeProgress(FCPhoneLoginActivity.this);
				switch (msg.what) {

				// Both request kinds share SUCCESS; the toast shows only the msg field, and the
				// screen stays open.
				case SUCCESS:	{
					JSONObject userinfo = (JSONObject)msg.obj;
					String returnmsg = JSONUtils.getString(userinfo, "msg");
					AndroidUtils.showToast(FCPhoneLoginActivity.this, returnmsg, Toast.LENGTH_LONG);
					
					break;
				}
					
				// Both failure codes carry an FCException, whose getName text becomes the toast.
				case SENDSMS_FAIL:
				case PHONELOGIN_FAIL: {
					FCException fe = (FCException) msg.obj;
					AndroidUtils.showToast(FCPhoneLoginActivity.this, fe.getName(),
							Toast.LENGTH_LONG);
					break;
				}
				}
					
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	private void sendSMS(){
		phone = etPhone.getText().toString().trim();
		
		// An empty number is rejected before the format check in SendCodeChecker; either rejection
		// puts focus back on the number field.
		if (StringUtils.isEmpty(phone)) {
			AndroidUtils.showToast(this, getString(RUtils.getStringId("fc_error_sendsms_phone_empty")), 
					Toast.LENGTH_LONG);
			etPhone.requestFocus();
			return ;
		}
		
		if (!SendCodeChecker.checkPhone(phone)) {
			AndroidUtils.showToast(this, getString(RUtils.getStringId("fc_error_sendsms_phone_invalid")), 
					Toast.LENGTH_LONG);
			etPhone.requestFocus();
			return ;
		}
		
		final FCThread progressThread = new FCThread() { 
	    	public void run() {
	    		  try {
	    			 AndroidUtils.showProgress(FCPhoneLoginActivity.this, "", getResources()
	    		        		.getString(RUtils.getStringId("fc_login_loading_tip")), false, false, this);
	    			 
	    			 pageState = PAGE_STATE_SENDSMS;
	    			 JSONObject props = FCWebApiImpl.instance().sendSMS(phone,1);
	    			 AndroidUtils.closeProgress(FCPhoneLoginActivity.this);
 
					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = props;
					mHandler.sendMessage(msg);

				} catch (FCException e) {
					e.printStackTrace();
					AndroidUtils.closeProgress(FCPhoneLoginActivity.this);
					if (!isDestory()) {
							Message msg = new Message();
							msg.what = SENDSMS_FAIL;
							msg.obj = e;
							mHandler.sendMessage(msg); 
					}
				}
	    	}
		
		};
		progressThread.start();
	}
    
 /**
  * Only the SMS code is validated here; the number is reread from the field as typed, without the
  * checks sendSMS applies.
  */
 private void phoneRegister(){
        phone = etPhone.getText().toString().trim();
		final String smscode = etSmsCode.getText().toString().trim();
		
		// An empty code is rejected before the format check; either rejection moves focus to the
		// code field.
		if (StringUtils.isEmpty(smscode)) {
				AndroidUtils.showToast(this, getString(RUtils.getStringId("fc_error_sendsms_smscode_empty")), 
						Toast.LENGTH_LONG);
				etSmsCode.requestFocus();
				return ;
		}
		if (!SendCodeChecker.checkSMSCode(smscode)) {
				AndroidUtils.showToast(this, getString(RUtils.getStringId("fc_error_sendsms_smscode_invalid")), 
						Toast.LENGTH_LONG);
				etSmsCode.requestFocus();
				return ;
		}
		

		 
		final FCThread progressThread = new FCThread() { 
			
	    	public void run() {
	    		  try {
	    			 AndroidUtils.showProgress(FCPhoneLoginActivity.this, "", getResources()
	    		        		.getString(RUtils.getStringId("fc_login_loading_tip")), false, false, this);
	    			 pageState = PAGE_STATE_PHONELOGIN;
					
	    			 // smscode is final so the anonymous thread can read it; phone is read from
	    			 // the static field at the time the thread runs.
	    			 JSONObject props =  FCWebApiImpl.instance().phoneLogin(phone, smscode);
							
							 AndroidUtils.closeProgress(FCPhoneLoginActivity.this);
							 
							Message msg = new Message();
							msg.what = SUCCESS;
							msg.obj = props;
							mHandler.sendMessage(msg);
						} catch (FCException e) {
							e.printStackTrace();
							AndroidUtils.closeProgress(FCPhoneLoginActivity.this);
							if (!isDestory()) {
									Message msg = new Message();
									msg.what = PHONELOGIN_FAIL;
									msg.obj = e;
									mHandler.sendMessage(msg); 
								
							}
						}
	    	}
		    
		};
		progressThread.start();
	}

}
