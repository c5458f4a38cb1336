/*
 * Account screen that logs in or registers with a username and password. Setting the layout wires
 * the views, pre-fills the first cached account and attaches click listeners. submit runs the web
 * call on an FCThread behind a progress dialog and passes the JSON result or FCException to
 * mHandler. On login the handler stores the session and account and reports to FCLoginEvent; on
 * registration it shows the server message and reports to FCRegisterEvent; on failure it shows the
 * error text.
 */
package com.galtalix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galtalix.event.FCLoginEvent;
import com.galtalix.event.FCRegisterEvent;
import com.galtalix.user.FCUserSession;
import com.galtalix.utils.AndroidUtils;
import com.galtalix.utils.FCThread;
import com.galtalix.utils.JSONUtils;
import com.galtalix.utils.RUtils;
import com.galtalix.utils.StringUtils;
import com.galtalix.web.FCException;
import com.galtalix.web.FCWebApi;
import com.galtalix.web.FCWebApiImpl;

import java.util.List;

import org.json.JSONObject;

/**
 * 账号登录、注册界面
 *
 */
public class FCLoginActivity extends FCActivity implements OnClickListener {
	public static final String TAG = "FCLoginActivity";

	/**
	 * Values of Message.what sent from the worker thread to mHandler.
	 */
	private static final int FAIL = 0;
	private static final int LOGIN_SUCCESS = 1;
	private static final int REGISTER_SUCCESS = 2;

	/* 输入组件 start */
	private EditText etUsername;
	private EditText etPassword;
	private EditText etRePassword;
	/* 输入组件 end */

	/* 按钮组件 start */
	private Button btnLogin;
	private Button btnRegister;
	private Button btnPhoneLogin;
	private Button btnForgotPassword;
	/* 按钮组件 end */

	private String username;
	/**
	 * Together with username above, set by submit on the UI thread and read later by the worker
	 * and by mHandler, so the cached account holds the values typed when the button was pressed.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtils.getLayoutId("fc_login"));
	}

	@Override
	public void initView() {
		etUsername = (EditText) findViewById(RUtils.getViewId("fc_username_et"));
		etPassword = (EditText) findViewById(RUtils.getViewId("fc_password_et"));
		etRePassword = (EditText) findViewById(RUtils.getViewId("fc_repass_et"));

		btnLogin = (Button) findViewById(RUtils.getViewId("fc_login_btn"));
		btnRegister = (Button) findViewById(RUtils.getViewId("fc_register_btn"));
		btnPhoneLogin = (Button) findViewById(RUtils.getViewId("fc_phone_login_btn"));
		btnForgotPassword = (Button) findViewById(RUtils
				.getViewId("fc_forgot_password_btn"));
	}

	@Override
	public void initData() {
		// 最近登录的账号（"用户名,密码"）
		List<String> accounts = FCUserSession.instance().buildAccountInfosFromCache();
		if (!accounts.isEmpty()) {
			// The limit of 2 splits only at the first comma, so a password with commas survives:
			// "alice,pa,ss" gives "alice" and "pa,ss"; an entry with no comma fills only the
			// username.
			String[] info = accounts.get(0).split(",", 2);
			etUsername.setText(info[0]);
			if (info.length > 1) {
				etPassword.setText(info[1]);
			}
		}
	}

	@Override
	public void initEvent() {
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnPhoneLogin.setOnClickListener(this);
		btnForgotPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnLogin)) {
			submit(false);
		} else if (v.equals(btnRegister)) {
			submit(true);
		} else if (v.equals(btnPhoneLogin)) {
			startActivity(new Intent(this, FCPhoneLoginActivity.class));
		} else if (v.equals(btnForgotPassword)) {
			startActivity(new Intent(this, FCForgotPasswordActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen and reports a cancel to the login listener; the default back
		// handling is not called.
		this.finish();
		FCLoginEvent.onCancle();
	}

	/**
	 * Created on the UI thread, so results from the worker touch views and session data there; any
	 * exception while handling is printed and swallowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Closing twice is harmless because dismiss clears the shared dialog reference
				// after the first call.
				AndroidUtils.closeProgress(FCLoginActivity.this);
				switch (msg.what) {
				case LOGIN_SUCCESS: {
					JSONObject props = (JSONObject) msg.obj;
					String userId = JSONUtils.getString(props, FCWebApi.USER_ID);
					String sessionId = JSONUtils.getString(props, FCWebApi.SESSION_ID);
					String name = JSONUtils.getString(props, FCWebApi.USERNAME);
					FCUserSession session = FCUserSession.instance();
					session.setUserId(userId);
					session.setSessionId(sessionId);
					session.setUsername(name);
					// Stored in the same "username,password" form that initData splits when the
					// screen next opens.
					session.addOrFrontAccountInfo(username + "," + password);
					finish();
					FCLoginEvent.onSuccess(userId, sessionId, name);
					break;
				}
				case REGISTER_SUCCESS: {
					JSONObject props = (JSONObject) msg.obj;
					AndroidUtils.showToast(FCLoginActivity.this,
							JSONUtils.getString(props, FCWebApi.RETURN_MESSAGE),
							Toast.LENGTH_LONG);
					// After registering, the user stays on this screen; no session is stored, only
					// the toast and the register listener are notified.
					FCRegisterEvent.onSuccess(username);
					break;
				}
				case FAIL: {
					FCException e = (FCException) msg.obj;
					AndroidUtils.showToast(FCLoginActivity.this, e.getName(),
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

	/**
	 * 登录或注册
	 */
	private void submit(final boolean register) {
		// Inputs are trimmed, so leading or trailing spaces never reach the server or the account
		// cache.
		username = etUsername.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		// The repeat password is read for login too but only sent when registering, and its
		// emptiness is not checked here.
		final String repassword = etRePassword.getText().toString().trim();

		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			AndroidUtils.showToast(this,
					getString(RUtils.getStringId("fc_error_login_empty")),
					Toast.LENGTH_LONG);
			return;
		}

		final FCThread progressThread = new FCThread() {
			public void run() {
				try {
					// Called from the worker but posted to the UI thread by AndroidUtils; the
					// dialog is not cancelable, so the interrupt hook tied to this thread cannot
					// fire.
					AndroidUtils.showProgress(FCLoginActivity.this, "",
							getResources().getString(
									RUtils.getStringId("fc_login_loading_tip")),
							false, false, this);

					Message msg = new Message();
					if (register) {
						// Both calls block on the network and either return the response object or
						// throw FCException.
						msg.obj = FCWebApiImpl.instance().register(username, password,
								repassword);
						msg.what = REGISTER_SUCCESS;
					} else {
						msg.obj = FCWebApiImpl.instance().login(username, password);
						msg.what = LOGIN_SUCCESS;
					}
					AndroidUtils.closeProgress(FCLoginActivity.this);
					mHandler.sendMessage(msg);
				} catch (FCException e) {
					e.printStackTrace();
					AndroidUtils.closeProgress(FCLoginActivity.this);
					// Failures are dropped once the activity has been destroyed, so no toast
					// targets a dead screen.
					if (!isDestory()) {
						Message msg = new Message();
						msg.what = FAIL;
						msg.obj = e;
						mHandler.sendMessage(msg);
					}
				}
			}
		};
		progressThread.start();
	}
}
