/*
 * Robolectric tests for SDK initialisation: a complete config reports onSuccess and publishes the
 * app id. Login before init, and any config with an empty or null appId, appKey or wxAppId, report
 * the matching onError message.
 */
package com.galtalix;

import static com.galtalix.TestSupport.idle;
import static com.galtalix.TestSupport.init;
import static com.galtalix.TestSupport.newGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaltaLixInitTest {

	@Test
	public void initWithAppIdKeyAndWxAppIdSucceeds() throws Exception {
		Activity game = newGame();
		assertEquals(Arrays.asList("onSuccess"), init(game));
		assertEquals("1001", FCCommonData.appId);
	}

	@Test
	public void emptySettingOrLoginBeforeInitAnswersOnError() throws Exception {
		Activity game = newGame();
		TestSupport.Calls login = new TestSupport.Calls();
		GaltaLix.instance().login(game, login, new TestSupport.Calls());
		assertEquals(Arrays.asList("onError:Call GaltaLix.init first."), login);
		// Login before init must fail without starting any activity.
		assertNull(shadowOf(game).getNextStartedActivity());

		// Each row blanks one of appId, appKey and wxAppId in turn, the last as null, so both
		// empty and null count as missing.
		String[][] configs = { { "", "k", "wx" }, { "1001", "", "wx" }, { "1001", "k", null } };
		for (String[] values : configs) {
			FCConfigInfo config = new FCConfigInfo();
			config.setAppId(values[0]);
			config.setAppKey(values[1]);
			config.setWXAppId(values[2]);
			TestSupport.Calls calls = new TestSupport.Calls();
			GaltaLix.instance().init(game, config, calls);
			idle();
			assertEquals(Arrays.asList("onError:appId or appKey or wxAppId is empty."), calls);
		}
	}
}
