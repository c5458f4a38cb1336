/*
 * Exercises the GaltaLix facade once a player is logged in. Each test starts from a fresh game
 * activity that logInPlayer initialises and logs in through the real login screen, then drives the
 * member-center, float-button and logout calls. Results are read from Robolectric shadows: the
 * activity a call asked to start, the URL a WebView last loaded, and the children of the game's
 * content view. idle() drains the main looper after float-view and logout calls, so queued UI
 * changes land before the counts are compared.
 */
package com.galtalix;

import static com.galtalix.TestSupport.idle;
import static com.galtalix.TestSupport.init;
import static com.galtalix.TestSupport.logIn;
import static com.galtalix.TestSupport.newGame;
import static com.galtalix.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtalix.activity.FCContainerActivity;
import com.galtalix.activity.FCLoginActivity;
import com.galtalix.user.FCRoleInfo;
import com.galtalix.user.FCUserSession;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaltaLixSessionTest {
	private Activity game;
	private String name;

	@Before
	public void logInPlayer() throws Exception {
		game = newGame();
		init(game);
		// The freshly registered account name, which the member-center page is later expected to
		// contain.
		name = logIn(game);
	}

	/**
	 * The game's root content view; the float button is counted as one extra child of it.
	 */
	private ViewGroup content() {
		return (ViewGroup) game.findViewById(android.R.id.content);
	}

	@Test
	public void memberCenterLoadsSignedUrlThatThePlatformAccepts() throws Exception {
		FCRoleInfo role = new FCRoleInfo();
		role.setRoleName("勇者 一号");
		role.setRoleId("r7");
		role.setServerId("s2");
		GaltaLix.instance().setRoleInfo(role);
		GaltaLix.instance().openMemberCenter(game);

		// openMemberCenter only asks for FCContainerActivity; next() builds it from that intent so
		// that its WebView exists.
		FCContainerActivity page = next(game, FCContainerActivity.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The URL the WebView loaded is fetched for real from the in-process platform server, so a
		// 200 status and a page holding the role fields show that the platform accepted it.
		HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			String html = new String(in.readAllBytes(), "UTF-8");
			assertTrue(html.contains(name) && html.contains("勇者 一号") && html.contains("r7"));
		}
	}

	@Test
	public void floatViewOpensMemberCenterUntilHidden() throws Exception {
		int before = content().getChildCount();
		GaltaLix.instance().showFloatView(game);
		idle();
		// The float button is taken to be the child appended at index before, the first child
		// added by showFloatView.
		View button = content().getChildAt(before);
		button.performClick();
		next(game, FCContainerActivity.class);

		GaltaLix.instance().hideFloatView(game);
		idle();
		assertEquals(before, content().getChildCount());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		GaltaLix.instance().showFloatView(game);
		idle();
		int shown = content().getChildCount();
		GaltaLix.instance().logout();
		idle();
		assertNull(FCUserSession.instance().getUserId());
		// Logout both clears the session's user id and removes the float button, so the child
		// count drops by exactly one.
		assertEquals(shown - 1, content().getChildCount());

		GaltaLix.instance().openMemberCenter(game);
		// With no session, openMemberCenter starts nothing.
		assertNull(shadowOf(game).getNextStartedActivity());
		// A new login call after logout opens the login screen again instead of answering from the
		// old session.
		GaltaLix.instance().login(game, new TestSupport.Calls(), new TestSupport.Calls());
		idle();
		next(game, FCLoginActivity.class);
	}
}
