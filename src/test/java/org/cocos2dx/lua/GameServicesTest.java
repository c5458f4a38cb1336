/*
 * Exercises game-side services hosted by AppActivity: WeChat share answers through
 * WXEntryActivity, local push notifications through LocalPushReceiver, and the interstitial ad.
 * Each test starts a fresh AppActivity with push messages enabled. Calls into Lua are observed as
 * log lines under the Cocos2dxLuaJavaBridge tag.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtalix.ads.SpotAdClass;
import com.galtalix.mxm2single.R;
import com.galtalix.mxm2single.wxapi.WXEntryActivity;
import com.galtalix.push.LocalPushReceiver;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	private AppActivity app;

	@Before
	public void startGame() {
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		AppActivity.setCanPushMessage(true);
	}

	/**
	 * Feeds one share response with the given error code into a new WXEntryActivity and drains the
	 * looper. The activity must finish whatever the code is.
	 */
	private WXEntryActivity answer(int errCode) {
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app, WXEntryActivity.class)).setup().get();
		BaseResp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		wx.onResp(resp);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wx.isFinishing());
		return wx;
	}

	@Test
	public void wechatAnswerToastsItsTextClosesAndTellsLuaOnSuccess() throws Exception {
		// Each row pairs a WeChat error code with the string resource its toast must show.
		int[][] cases = { { BaseResp.ErrCode.ERR_OK, R.string.errcode_success },
				{ BaseResp.ErrCode.ERR_USER_CANCEL, R.string.errcode_cancel },
				{ BaseResp.ErrCode.ERR_AUTH_DENIED, R.string.errcode_deny },
				{ BaseResp.ErrCode.ERR_UNSUPPORT, R.string.errcode_unsupported },
				{ BaseResp.ErrCode.ERR_COMM, R.string.errcode_unknown } };
		for (int[] c : cases) {
			// The log is cleared for each case, so only this answer's bridge calls are compared.
			ShadowLog.clear();
			answer(c[0]);
			assertEquals(app.getString(c[1]), ShadowToast.getTextOfLatestToast());
			List<ShadowLog.LogItem> lua = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
			// Only ERR_OK calls Lua, exactly once, with the share callback name and Success; every
			// other code leaves the bridge log empty.
			assertEquals(c[0] == BaseResp.ErrCode.ERR_OK ? "[callLuaFunctionWithString(" + FCSdk.ShareToWXCallBackName
					+ ", Success)]" : "[]", lua.stream().map(l -> l.msg).collect(Collectors.toList()).toString());
		}

		// With the static AppActivity instance cleared, an ERR_OK answer must still finish the
		// activity without throwing.
		Field instance = AppActivity.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		answer(BaseResp.ErrCode.ERR_OK);
	}

	@Test
	public void localPushPostsNotificationsUnlessTheGameSaysNo() {
		Intent push = new Intent(app, LocalPushReceiver.class).putExtra("title", "体力已满").putExtra("content", "快来冒险");
		// Two identical broadcasts post two notifications rather than one replacing the other.
		app.sendBroadcast(push);
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(2, posted.size());

		Notification n = posted.get(0);
		assertEquals("体力已满", n.tickerText);
		// The custom content view is inflated to read its fields; the time shows a Chinese AM/PM
		// marker followed by HH:mm.
		View view = n.contentView.apply(app, null);
		assertEquals("快来冒险", ((TextView) view.findViewById(R.id.push_content)).getText().toString());
		assertTrue(((TextView) view.findViewById(R.id.push_time)).getText().toString().matches("[上下]午 \\d\\d:\\d\\d"));
		// Tapping the notification opens AppActivity.
		assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// With pushes disabled, a third broadcast posts nothing, so the count stays at two.
		AppActivity.setCanPushMessage(false);
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
	}

	@Test
	public void spotAdWithNoAdShowsBothFailureToasts() {
		ShadowToast.reset();
		// Setting up the ad here shows exactly two toasts: the show-failed message and the no-ad
		// message.
		SpotAdClass.setupSpotAd(app);
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("插屏展示失败") && ShadowToast.showedToast("暂无插屏广告"));
	}
}
