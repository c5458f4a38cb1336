/*
 * Drives FCLoginActivity end to end against the in-process platform. Each test gets a fresh,
 * initialised game and opens the login screen through GaltaLix.login with its own login and
 * register recorders. Outcomes are read from those recorders, from toasts and from FCUserSession.
 * openLogin has to run before anything is typed, and next() fails unless login actually asked for
 * FCLoginActivity. Account names embed System.nanoTime(), so repeated runs don't collide on the
 * shared platform server.
 */
package com.galtalix.activity;

import static com.galtalix.TestSupport.await;
import static com.galtalix.TestSupport.idle;
import static com.galtalix.TestSupport.init;
import static com.galtalix.TestSupport.newGame;
import static com.galtalix.TestSupport.next;
import static com.galtalix.TestSupport.tap;
import static com.galtalix.TestSupport.text;
import static com.galtalix.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.galtalix.GaltaLix;
import com.galtalix.TestSupport.Calls;
import com.galtalix.user.FCUserSession;
import com.galtalix.utils.crypto.MD5;
import com.galtalix.web.FCWebApiImpl;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCLoginActivityTest {
	private Activity game;
	private final Calls login = new Calls();
	private final Calls register = new Calls();
	private final String name = "player" + System.nanoTime();

	@Before
	public void setUp() throws Exception {
		game = newGame();
		init(game);
	}

	private FCLoginActivity openLogin() {
		GaltaLix.instance().login(game, login, register);
		idle();
		return next(game, FCLoginActivity.class);
	}

	/**
	 * Opens a new login screen and types the name, password and repeat password into it; plain
	 * logins pass an empty repeat.
	 */
	private FCLoginActivity fill(String password, String repassword) {
		FCLoginActivity screen = openLogin();
		type(screen, "fc_username_et", name);
		type(screen, "fc_password_et", password);
		type(screen, "fc_repass_et", repassword);
		return screen;
	}

	@Test
	public void accountLogsInAndIsOfferedNextTime() throws Exception {
		FCWebApiImpl.instance().register(name, "secret1", "secret1");
		FCLoginActivity screen = fill("secret1", "");
		screen.findViewById(com.galtalix.mxm2single.R.id.fc_login_btn).performClick();

		// The recorder entry reads "onSuccess:userId,sessionId,username". Splitting on ':' and ','
		// gives [onSuccess, userId, sessionId, username], so index 3 is the name.
		String[] answer = await(login).split("[:,]");
		assertEquals(name, answer[3]);
		assertTrue(screen.isFinishing());
		FCUserSession session = FCUserSession.instance();
		assertEquals(Arrays.asList(answer[1], answer[2], name),
				Arrays.asList(session.getUserId(), session.getSessionId(), session.getUsername()));
		// The remembered account is stored under the MD5 of "fc_account" in the fc_sdk
		// preferences; it must be present but must not show the name in plain text.
		String stored = game.getSharedPreferences("fc_sdk", Context.MODE_PRIVATE)
				.getString(MD5.encode("fc_account"), "");
		assertFalse(stored.isEmpty() || stored.contains(name));

		GaltaLix.instance().logout();
		// Emptying the in-memory list means the next screen's prefilled name and password have to
		// come back from preferences.
		session.setAccountList(new ArrayList<String>());
		FCLoginActivity again = openLogin();
		assertEquals(name, text(again, "fc_username_et"));
		assertEquals("secret1", text(again, "fc_password_et"));
	}

	@Test
	public void newAccountRegistersAndThenLogsIn() throws Exception {
		FCLoginActivity screen = fill("pw123456", "pw123456");
		// Registering shows one toast and records exactly one onSuccess:name on the register
		// recorder; the same fields then log in.
		assertEquals("注册成功", tap(screen, "fc_register_btn"));
		assertEquals(Arrays.asList("onSuccess:" + name), register);

		screen.findViewById(com.galtalix.mxm2single.R.id.fc_login_btn).performClick();
		assertTrue(await(login).endsWith("," + name));
	}

	@Test
	public void refusalsKeepTheScreenAndBackCancels() throws Exception {
		FCWebApiImpl.instance().register(name, "right1", "right1");
		FCLoginActivity screen = fill("wrong1", "wrong1");
		// A wrong password and an existing name are each refused with a toast. Neither recorder
		// gets an entry, and the screen stays open.
		assertEquals("用户名或密码错误", tap(screen, "fc_login_btn"));
		assertEquals("用户名已存在", tap(screen, "fc_register_btn"));
		type(screen, "fc_password_et", "");
		assertEquals("请输入账号和密码", tap(screen, "fc_login_btn"));
		assertFalse(screen.isFinishing());
		assertTrue(login.isEmpty() && register.isEmpty());

		// A mismatched repeat password is refused for a new name too.
		type(screen, "fc_username_et", name + "x");
		type(screen, "fc_password_et", "a1");
		type(screen, "fc_repass_et", "a2");
		assertEquals("两次输入的密码不一致", tap(screen, "fc_register_btn"));

		// Back finishes the screen and reports onCancle to the login callback exactly once.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Arrays.asList("onCancle"), login);
	}

	@Test
	public void loginWhileLoggedInAnswersAtOnce() throws Exception {
		JSONObject account = FCWebApiImpl.instance().register(name, "pw1", "pw1");
		FCLoginActivity screen = fill("pw1", "");
		screen.findViewById(com.galtalix.mxm2single.R.id.fc_login_btn).performClick();
		String first = await(login);

		// After a successful login, a second GaltaLix.login call adds the same success entry
		// synchronously, with no idle or await. Its user id is the Uin the platform returned at
		// registration.
		login.clear();
		GaltaLix.instance().login(game, login, register);
		assertEquals(Arrays.asList(first), login);
		assertTrue(first.startsWith("onSuccess:" + account.getString("Uin") + ","));
	}
}
