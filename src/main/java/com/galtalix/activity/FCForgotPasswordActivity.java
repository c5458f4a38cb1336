/*
 * Runs a three-page password reset inside a ViewSwitcher: send an SMS code to a phone, check that
 * code, then submit the new password. Each step checks its input, runs the web call on an
 * FCThread, and posts the JSON result or FCException to mHandler. pageState records which step
 * posted, so the handler advances to the password page only after a code check succeeds. The phone
 * number is kept in a static field shared by the first two steps.
 */
package com.galtalix.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galtalix.user.SendCodeChecker;
import com.galtalix.utils.AndroidUtils;
import com.galtalix.utils.FCThread;
import com.galtalix.utils.JSONUtils;
import com.galtalix.utils.RUtils;
import com.galtalix.utils.StringUtils;
import com.galtalix.web.FCException;
import com.galtalix.web.FCWebApiImpl;

import org.json.JSONObject;

/**
 * 忘记密码界面
 * 
 *
 */
public class FCForgotPasswordActivity extends FCActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	public static final String TAG = "FCForgotPasswordActivity";
	/**
	 * The handler treats these two codes the same as FAIL, showing the exception name.
	 */
	private static final int SENDSMS_FAIL = 3;
	private static final int CHANGEPASSWORD_FAIL = 4;

	private EditText etUsername;
	private EditText etPhone;
	private EditText etSmsCode;
	private EditText etPassword;
	private EditText etRePassword;

	private Button btnSendSMS;
	private Button btnSendSMSSumit;
	private Button btnChangePasswordSumit;
	private ImageView imageBack;

	/**
	 * Child 0 is the phone and code page; pressing back on it closes the activity.
	 */
	private ViewSwitcher forgotpasswordSwitcher;
	/**
	 * Static, so it is shared by every instance of this activity; it is written on the UI thread
	 * and read by the worker threads.
	 */
	private static String phone;

	private static final int PAGE_STATE_SENDSMS = 1;
	private static final int PAGE_STATE_CHECKCODE = 2;
	private static final int PAGE_STATE_CHANGEPASSWORD = 3;

	/**
	 * Worker threads set this before their request so the handler knows which step a SUCCESS came
	 * from.
	 */
	private int pageState = PAGE_STATE_SENDSMS;

	protected static final int SUCCESS = 1;
	protected static final int FAIL = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtils.getLayoutId("fc_forgot_password"));

		LinearLayout mainLayout = (LinearLayout) this.findViewById(RUtils
				.getViewId("fc_phone_login_main_layout"));
		// The alpha range is 0 to 255, so 200 leaves the background about 78% opaque.
		mainLayout.getBackground().setAlpha(200);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// This call exists only from API level 11, hence the version check; false stops a
			// touch outside the window from closing the activity.
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	public void initView() {
		forgotpasswordSwitcher = (ViewSwitcher) this
				.findViewById(RUtils.getViewId("fc_forgotpassword_switcher"));
		etUsername = (EditText) findViewById(RUtils.getViewId("fc_username_et"));
		etPhone = (EditText) findViewById(RUtils.getViewId("fc_phone"));
		etSmsCode = (EditText) findViewById(RUtils.getViewId("fc_smscode"));
		etPassword = (EditText) findViewById(RUtils.getViewId("fc_password_et"));
		etRePassword = (EditText) findViewById(RUtils.getViewId("fc_repass_et"));

		btnSendSMS = (Button) findViewById(RUtils
				.getViewId("fc_sendmessage_btn"));

		btnSendSMSSumit = (Button) findViewById(RUtils
				.getViewId("fc_submit_btn"));
		btnChangePasswordSumit = (Button) findViewById(RUtils
				.getViewId("fc_changepassword_submit_btn"));

		imageBack = (ImageView) findViewById(RUtils
				.getViewId("fc_login_back_image"));

	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {
		btnSendSMS.setOnClickListener(this);
		btnSendSMSSumit.setOnClickListener(this);
		btnChangePasswordSumit.setOnClickListener(this);

		imageBack.setOnClickListener(this);

		etUsername.setOnFocusChangeListener(this);
		etPhone.setOnFocusChangeListener(this);
		etSmsCode.setOnFocusChangeListener(this);
		etPassword.setOnFocusChangeListener(this);
		etRePassword.setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The username field gets this listener too, but its hint never changes.
		if (v == etPhone) {
			etPhone
					.setHint(hasFocus ? RUtils
							.getStringId("fc_sendsms_phone_hint_focused")
							: RUtils.getStringId("fc_sendsms_phone_hint"));
		} else if (v == etSmsCode) {
			etSmsCode
					.setHint(hasFocus ? RUtils
							.getStringId("fc_sendsms_smscode_hint_focused")
							: RUtils.getStringId("fc_sendsms_smscode_hint"));
		} else if (v == etPassword) {
			etPassword.setHint(hasFocus ? RUtils
					.getStringId("fc_login_password_hint_focused") : RUtils
					.getStringId("fc_login_password_hint"));
		} else if (v == etRePassword) {
			etRePassword.setHint(hasFocus ? RUtils
					.getStringId("fc_login_password_hint_focused") : RUtils
					.getStringId("fc_login_repass_hint"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnSendSMS)) {
			sendSMS();
		} else if (v.equals(btnSendSMSSumit)) {
			checkCode();
		} else if (v.equals(btnChangePasswordSumit)) {
			changePassword();
		} else if (v.equals(imageBack)) {
			// On any later page, back clears the username and phone, resets to the first step and
			// slides back.
			if (forgotpasswordSwitcher.getDisplayedChild() == 0) {
				finish();
				return;
			}
			etUsername.setText("");
			etPhone.setText("");
			pageState = PAGE_STATE_SENDSMS;
			switchFront();
		}
	}

	private void switchChangePassword() {
		// The animations set after showNext apply to the next switch, which is the one switchFront
		// makes.
		forgotpasswordSwitcher.showNext();
		forgotpasswordSwitcher.setInAnimation(this,
				RUtils.getAnimId("slide_in_left"));
		forgotpasswordSwitcher.setOutAnimation(this,
				RUtils.getAnimId("slide_out_right"));
	}

	private void switchFront() {
		// Hides the soft keyboard using the window token of any view in the window, here the send
		// button.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(btnSendSMS.getWindowToken(), 0);

		forgotpasswordSwitcher.showPrevious();
		forgotpasswordSwitcher.setInAnimation(this,
				RUtils.getAnimId("slide_in_right"));
		forgotpasswordSwitcher.setOutAnimation(this,
				RUtils.getAnimId("slide_out_left"));
	}

	/**
	 * A Handler built with no Looper binds to the creating thread's looper, so handleMessage runs
	 * on the UI thread even though the posts come from workers.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The progress dialog is closed again here in case the worker thread's close did
				// not run.
				AndroidUtils.closeProgress(FCForgotPasswordActivity.this);
				switch (msg.what) {
				// 发生错误，提示错误信息
				case CHANGEPASSWORD_FAIL:
				// Each failure code carries an FCException in msg.obj; any other object makes the
				// cast throw, which is caught below.
				case SENDSMS_FAIL:
				case FAIL:
					AndroidUtils.showToast(FCForgotPasswordActivity.this,
							((FCException) msg.obj).getName(), Toast.LENGTH_LONG);
					break;
				case SUCCESS:
					JSONObject jsonObj = (JSONObject) msg.obj;
					// Shows the "msg" field of the server reply for every successful step.
					String returnmsg = JSONUtils.getString(jsonObj, "msg");
					AndroidUtils.showToast(FCForgotPasswordActivity.this,
							returnmsg, Toast.LENGTH_LONG);

					// Only a successful code check moves on; sending an SMS or changing the
					// password stays on the current page.
					if (pageState == PAGE_STATE_CHECKCODE) {
						switchChangePassword();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void sendSMS() {

		phone = etPhone.getText().toString().trim();
		// The phone must be non-empty, then pass SendCodeChecker.checkPhone, before any request is
		// sent.
		if (StringUtils.isEmpty(phone)) {
			AndroidUtils.showToast(
					FCForgotPasswordActivity.this,
					this.getString(RUtils
							.getStringId("fc_error_sendsms_phone_empty")), Toast.LENGTH_LONG);
			etPhone.requestFocus();
		} else if (!SendCodeChecker.checkPhone(phone)) {
			AndroidUtils.showToast(
					FCForgotPasswordActivity.this,
					this.getString(RUtils
							.getStringId("fc_error_sendsms_phone_invalid")), Toast.LENGTH_LONG);
			etPhone.requestFocus();
		} else {
			FCThread progressThread = new FCThread() {
				@Override
				public void run() {
					try {
						AndroidUtils.showProgress(FCForgotPasswordActivity.this,
								"",
								getResources().getString(
										RUtils.getStringId("fc_login_loading_tip")),
								false, false, this);

						// This is set on the worker thread before the call, so the handler reads
						// it after it has been written.
						pageState = PAGE_STATE_SENDSMS;
						JSONObject props = FCWebApiImpl.instance().sendSMS(
								phone, 1);
						AndroidUtils.closeProgress(FCForgotPasswordActivity.this);
						Message msg = new Message();
						msg.what = SUCCESS;
						msg.obj = props;
						mHandler.sendMessage(msg);
					} catch (FCException e) {
						e.printStackTrace();
						AndroidUtils.closeProgress(FCForgotPasswordActivity.this);
						// Failure is not posted once the activity is destroyed, so no toast tries
						// to show on a dead screen.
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
	}

	private void checkCode() {
		// The phone is read again so an edit made after sending the code is the number that gets
		// checked.
		phone = etPhone.getText().toString().trim();
		final String smscode = etSmsCode.getText().toString().trim();

		if (!SendCodeChecker.checkSMSCode(smscode)) {
			AndroidUtils
					.showToast(
							FCForgotPasswordActivity.this,
							this.getString(RUtils
									.getStringId("fc_error_phone_login_smscode_invalid")),
							Toast.LENGTH_LONG);
			etSmsCode.requestFocus();
		} else {
			FCThread progressThread = new FCThread() {
				@Override
				public void run() {
					try {
						AndroidUtils.showProgress(FCForgotPasswordActivity.this,
								"",
								getResources().getString(
										RUtils.getStringId("fc_login_loading_tip")),
								false, false, this);

						// Marks this step so that a success advances the switcher to the password
						// page.
						pageState = PAGE_STATE_CHECKCODE;
						JSONObject props = FCWebApiImpl.instance().checkCode(
								phone, smscode);
						AndroidUtils.closeProgress(FCForgotPasswordActivity.this);
						Message msg = new Message();
						msg.what = SUCCESS;
						msg.obj = props;
						mHandler.sendMessage(msg);
					} catch (FCException e) {
						e.printStackTrace();
						AndroidUtils.closeProgress(FCForgotPasswordActivity.this);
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
	}

	private void changePassword() {
		// Username and both passwords are sent as entered with no local checks; only the SMS code
		// is checked here.
		final String username = etUsername.getText().toString().trim();
		final String smscode = etSmsCode.getText().toString().trim();
		final String password = etPassword.getText().toString().trim();
		final String repassword = etRePassword.getText().toString().trim();

		// An empty code gets its own message before the format check runs.
		if (StringUtils.isEmpty(smscode)) {
			AndroidUtils.showToast(
					FCForgotPasswordActivity.this,
					this.getString(RUtils
							.getStringId("fc_error_phone_login_smscode_empty")),
					Toast.LENGTH_LONG);
			etSmsCode.requestFocus();
		} else if (!SendCodeChecker.checkSMSCode(smscode)) {
			AndroidUtils
					.showToast(
							FCForgotPasswordActivity.this,
							this.getString(RUtils
									.getStringId("fc_error_phone_login_smscode_invalid")),
							Toast.LENGTH_LONG);
			etSmsCode.requestFocus();
		} else {
			FCThread progressThread = new FCThread() {
				@Override
				public void run() {
					try {
						AndroidUtils.showProgress(FCForgotPasswordActivity.this,
								"",
								getResources().getString(
										RUtils.getStringId("fc_login_loading_tip")),
								false, false, this);

						// Success here only shows the server message; the activity stays open on
						// the password page.
						pageState = PAGE_STATE_CHANGEPASSWORD;
						JSONObject props = FCWebApiImpl.instance()
								.forgotpassword(username, smscode, password,
										repassword);
						AndroidUtils.closeProgress(FCForgotPasswordActivity.this);
						Message msg = new Message();
						msg.what = SUCCESS;
						msg.obj = props;
						mHandler.sendMessage(msg);
					} catch (FCException e) {
						e.printStackTrace();
						AndroidUtils.closeProgress(FCForgotPasswordActivity.this);
						if (!isDestory()) {
							Message msg = new Message();
							msg.what = CHANGEPASSWORD_FAIL;
							msg.obj = e;
							mHandler.sendMessage(msg);
						}
					}
				}
			};

			progressThread.start();

		}
	}

}
