/*
 * Calls FCWebApiImpl directly against the in-process platform after a fresh SDK init, checking
 * either the returned JSON or the FCException that was thrown. failure() runs a call and returns
 * its FCException, and fails the test if the call returns normally.
 */
package com.galtalix.web;

import static com.galtalix.TestSupport.init;
import static com.galtalix.TestSupport.newGame;
import static com.galtalix.TestSupport.platform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galtalix.FCCommonData;
import com.galtalix.pay.FCPayInfo;
import com.galtalix.user.FCUserSession;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCWebApiImplTest {
	private final FCWebApiImpl api = FCWebApiImpl.instance();

	@Before
	public void initSdk() throws Exception {
		init(newGame());
	}

	private static FCException failure(Callable<JSONObject> call) throws Exception {
		try {
			call.call();
		} catch (FCException e) {
			return e;
		}
		fail("no FCException");
		return null;
	}

	@Test
	public void guestActivationCardOrderAndCodeCheck() throws Exception {
		// localLogin gives the same Uin for the same device key and a different one for another
		// key, along with a non-empty SessionId.
		JSONObject guest = api.localLogin("device-A");
		assertEquals(guest.getString("Uin"), api.localLogin("device-A").getString("Uin"));
		assertTrue(guest.getString("SessionId").length() > 0);
		assertNotEquals(guest.getString("Uin"), api.localLogin("device-B").getString("Uin"));

		// An activation code works once; a second use of it is refused.
		assertEquals(1, api.active(guest.getString("Uin"), "ACT-1").getInt("res"));
		assertEquals("激活码无效或已使用", failure(() -> api.active(guest.getString("Uin"), "ACT-1")).getName());

		// The guest is made the session user before the card order is placed.
		FCUserSession.instance().setUserId(guest.getString("Uin"));
		FCPayInfo card = new FCPayInfo();
		card.setProductName("月卡");
		card.setProductDesc("30天");
		card.setFenPrice(3000);
		card.setGameOrderNO("g-2");
		// A card order answers with an order id starting with FC.
		assertTrue(api.charge4Yeepay(card, 30, "1234", "5678", "SZX", "yeepay").getString("orderid").startsWith("FC"));

		api.sendSMS("13700000001", 1);
		assertEquals("验证码正确", api.checkCode("13700000001", platform().smsTo("13700000001")).getString("msg"));
	}

	@Test
	public void platformErrorsAndNoServerComeBackAsFCException() throws Exception {
		assertEquals("用户名或密码错误", failure(() -> api.login("nobody" + System.nanoTime(), "x")).getName());

		String url = FCCommonData.url;
		// Pointing at localhost port 1, where the connection is expected to fail, must surface as
		// the shared FCException.CONNECT instance. The finally block restores the URL for later
		// tests.
		FCCommonData.url = "http://localhost:1";
		try {
			assertSame(FCException.CONNECT, failure(() -> api.localLogin(FCCommonData.uniqueKey)));
		} finally {
			FCCommonData.url = url;
		}
	}
}
