/*
 * Starts the game's AppActivity and checks that the launch alone registers the activity instance,
 * initialises the SDK from the app's settings and asks for the login screen.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galtalix.FCCommonData;
import com.galtalix.activity.FCLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launchInitialisesSdkFromSettingsAndOpensLogin() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Draining the main looper lets the queued init and login steps run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(activity, AppActivity.getInstance());
		// appId and url are the values configured in the app's settings for tests.
		assertEquals("1001", FCCommonData.appId);
		assertEquals("http://localhost:18931", FCCommonData.url);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FCLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
