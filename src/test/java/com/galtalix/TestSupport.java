package com.galtalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galtalix.activity.FCLoginActivity;
import com.galtalix.mxm2single.R;
import com.galtalix.user.FCRoleInfo;
import com.galtalix.user.FCUserSession;
import com.galtalix.utils.RUtils;
import com.galtalix.web.FCWebApiImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** Shared by the tests: the platform stand-in (started once, in-process), the SDK's reset, the screens. */
public final class TestSupport {
	public static final String[] ACTIVATION_CODES = { "ACT-1", "ACT-2" };
	private static PlatformServer platform;

	/** Every callback of FCCallbackListener, recorded as "method:args". */
	public static class Calls extends ArrayList<String> implements FCCallbackListener.InitCallback,
			FCCallbackListener.LoginCallback, FCCallbackListener.RegisterCallback, FCCallbackListener.PayCallback {
		public void onSuccess() { add("onSuccess"); }
		public void onSuccess(String a) { add("onSuccess:" + a); }
		public void onSuccess(String a, String b, String c) { add("onSuccess:" + a + "," + b + "," + c); }
		public void onError(String msg) { add("onError:" + msg); }
		public void onCancle() { add("onCancle"); }
	}

	public static synchronized PlatformServer platform() throws Exception {
		if (platform == null) {
			platform = PlatformServer.start("src/main/res/values/settings.xml", ACTIVATION_CODES);
		}
		return platform;
	}

	/** Clears what the SDK's singletons keep between tests; returns a new game activity. */
	public static Activity newGame() throws Exception {
		Field isInit = GaltaLix.class.getDeclaredField("isInit");
		isInit.setAccessible(true);
		isInit.set(null, false);
		GaltaLix.isLogined = false;
		FCUserSession.instance().cleanSession();
		FCUserSession.instance().setAccountList(new ArrayList<String>());
		FCUserSession.instance().setRoleInfo(new FCRoleInfo());
		ShadowPayTask.paid = false;
		platform();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	public static Calls init(Activity game) {
		FCConfigInfo config = new FCConfigInfo();
		config.setAppId(game.getString(R.string.fc_app_id));
		config.setAppKey(game.getString(R.string.fc_app_key));
		config.setWXAppId(game.getString(R.string.fc_wx_app_id));
		Calls calls = new Calls();
		GaltaLix.instance().init(game, config, calls);
		idle();
		return calls;
	}

	/** A new player registered on the platform, logged in through the login screen; returns the name. */
	public static String logIn(Activity game) throws Exception {
		String name = "p" + System.nanoTime();
		FCWebApiImpl.instance().register(name, "pw1", "pw1");
		Calls login = new Calls();
		GaltaLix.instance().login(game, login, new Calls());
		idle();
		Activity screen = next(game, FCLoginActivity.class);
		type(screen, "fc_username_et", name);
		type(screen, "fc_password_et", "pw1");
		screen.findViewById(R.id.fc_login_btn).performClick();
		await(login);
		return name;
	}

	/** Starts the activity that {@code from} asked for, which must be of that type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(5);
			idle();
		}
	}

	public static void type(Activity screen, String viewName, String text) {
		((EditText) screen.findViewById(RUtils.getViewId(viewName))).setText(text);
	}

	public static String text(Activity screen, String viewName) {
		return ((EditText) screen.findViewById(RUtils.getViewId(viewName))).getText().toString();
	}

	/** Taps the view and returns the toast that follows (after the platform answers, if it is asked). */
	public static String tap(Activity screen, String viewName) throws InterruptedException {
		return tap(screen.findViewById(RUtils.getViewId(viewName)));
	}

	public static String tap(View view) throws InterruptedException {
		ShadowToast.reset();
		view.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the list holds an entry, and returns the last one. */
	public static String await(List<String> calls) throws InterruptedException {
		waitUntil(() -> !calls.isEmpty());
		return calls.get(calls.size() - 1);
	}
}
