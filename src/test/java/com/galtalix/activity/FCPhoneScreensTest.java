/*
 * Covers the phone screens reached from the login screen: phone registration and login, input
 * checks, and password reset. SMS texts are read back through platform().smsTo, which gives the
 * latest message sent to a number and null for a number that received none. setUp opens the login
 * screen, and openFromLogin clicks one of its buttons and builds whatever activity that click
 * asked for.
 */
package com.galtalix.activity;

import static com.galtalix.TestSupport.await;
import static com.galtalix.TestSupport.idle;
import static com.galtalix.TestSupport.init;
import static com.galtalix.TestSupport.newGame;
import static com.galtalix.TestSupport.next;
import static com.galtalix.TestSupport.platform;
import static com.galtalix.TestSupport.tap;
import static com.galtalix.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.ViewSwitcher;

import com.galtalix.GaltaLix;
import com.galtalix.TestSupport.Calls;
import com.galtalix.mxm2single.R;
import com.galtalix.web.FCException;
import com.galtalix.web.FCWebApiImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCPhoneScreensTest {
	/**
	 * An 11-digit number, 139 followed by the first 8 digits of nanoTime, so each run uses a phone
	 * that is not yet registered.
	 */
	private final String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
	private FCLoginActivity login;
	private final Calls calls = new Calls();

	@Before
	public void openLoginScreen() throws Exception {
		Activity game = newGame();
		init(game);
		GaltaLix.instance().login(game, calls, new Calls());
		idle();
		login = next(game, FCLoginActivity.class);
	}

	private <T extends Activity> T openFromLogin(int button, Class<T> type) {
		login.findViewById(button).performClick();
		return next(login, type);
	}

	@Test
	public void phoneRegistersThenLogsInWithThePasswordSms() throws Exception {
		FCPhoneLoginActivity screen = openFromLogin(R.id.fc_phone_login_btn, FCPhoneLoginActivity.class);
		type(screen, "fc_phone", phone);
		assertEquals("验证码已发送", tap(screen, "fc_sendmessage_btn"));
		// The code from the first SMS confirms the number and registers it.
		type(screen, "fc_smscode", platform().smsTo(phone));
		assertEquals("注册成功，密码已通过短信发送", tap(screen, "fc_submit_btn"));
		screen.findViewById(R.id.fc_login_back_image).performClick();
		// The back image finishes the phone screen, leaving the login screen in use.
		assertTrue(screen.isFinishing());
		type(login, "fc_username_et", phone);
		// After registration, the latest SMS to the number carries the password after a
		// 3-character prefix, and substring(3) extracts it. Logging in with the phone as the
		// username then succeeds.
		type(login, "fc_password_et", platform().smsTo(phone).substring(3));
		login.findViewById(R.id.fc_login_btn).performClick();
		assertTrue(await(calls).endsWith("," + phone));
	}

	@Test
	public void phoneLoginRefusesBadInput() throws Exception {
		FCPhoneLoginActivity screen = openFromLogin(R.id.fc_phone_login_btn, FCPhoneLoginActivity.class);
		// Empty and malformed phone and code fields are each refused with their own toast. The
		// malformed number never reaches the platform, since no SMS is recorded for it.
		assertEquals("请输入手机号", tap(screen, "fc_sendmessage_btn"));
		type(screen, "fc_phone", "1234567");
		assertEquals("手机号格式不正确", tap(screen, "fc_sendmessage_btn"));
		assertNull(platform().smsTo("1234567"));
		assertEquals("请输入验证码", tap(screen, "fc_submit_btn"));
		type(screen, "fc_smscode", "12ab");
		assertEquals("验证码格式不正确", tap(screen, "fc_submit_btn"));

		type(screen, "fc_phone", phone);
		tap(screen, "fc_sendmessage_btn");
		String code = platform().smsTo(phone);
		// Picks a six-digit code that differs from the real one.
		type(screen, "fc_smscode", code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", tap(screen, "fc_submit_btn"));
		type(screen, "fc_smscode", code);
		// The first correct submit registers the number, so submitting again is refused as already
		// registered.
		tap(screen, "fc_submit_btn");
		assertEquals("该手机号已注册", tap(screen, "fc_submit_btn"));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		FCWebApiImpl api = FCWebApiImpl.instance();
		// Creates the phone account directly through the API: sendSMS, then phoneLogin with the
		// code sent. The next SMS holds the old password after the 3-character prefix.
		api.sendSMS(phone, 1);
		api.phoneLogin(phone, platform().smsTo(phone));
		String old = platform().smsTo(phone).substring(3);

		FCForgotPasswordActivity screen = openFromLogin(R.id.fc_forgot_password_btn, FCForgotPasswordActivity.class);
		ViewSwitcher pages = screen.findViewById(R.id.fc_forgotpassword_switcher);
		type(screen, "fc_phone", phone);
		assertEquals("验证码已发送", tap(screen, "fc_sendmessage_btn"));
		String code = platform().smsTo(phone);
		type(screen, "fc_smscode", code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", tap(screen, "fc_submit_btn"));
		// The switcher stays on page 0 after a wrong code.
		assertEquals(0, pages.getDisplayedChild());

		type(screen, "fc_smscode", code);
		assertEquals("验证码正确", tap(screen, "fc_submit_btn"));
		// It moves to page 1, the new-password form, only once the code checks out.
		assertEquals(1, pages.getDisplayedChild());
		type(screen, "fc_username_et", phone);
		type(screen, "fc_password_et", "new222");
		type(screen, "fc_repass_et", "new222");
		assertEquals("密码修改成功", tap(screen, "fc_changepassword_submit_btn"));

		// Afterwards the new password logs in, and the old one is refused with an FCException.
		assertEquals(phone, api.login(phone, "new222").getString("username"));
		try {
			api.login(phone, old);
			fail();
		} catch (FCException e) {
			assertEquals("用户名或密码错误", e.getName());
		}
	}
}
