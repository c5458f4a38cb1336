/*
 * Checks FCPayActivity after a real login. openPay hands a product to GaltaLix.pay and builds the
 * screen that call asked for, and the first grid cell is used as the Alipay channel. Whether
 * Alipay pays is set by ShadowPayTask.paid, which newGame clears, and each outcome is read from
 * the pay recorder.
 */
package com.galtalix.activity;

import static com.galtalix.TestSupport.await;
import static com.galtalix.TestSupport.init;
import static com.galtalix.TestSupport.logIn;
import static com.galtalix.TestSupport.newGame;
import static com.galtalix.TestSupport.next;
import static com.galtalix.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galtalix.GaltaLix;
import com.galtalix.ShadowPayTask;
import com.galtalix.TestSupport.Calls;
import com.galtalix.mxm2single.R;
import com.galtalix.pay.FCPayInfo;
import com.galtalix.user.FCUserSession;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCPayActivityTest {
	private Activity game;
	private String name;
	private final Calls pay = new Calls();

	@Before
	public void logInPlayer() throws Exception {
		game = newGame();
		init(game);
		name = logIn(game);
	}

	/**
	 * Prices are in fen, so 600 is shown as 6.00元.
	 */
	private FCPayActivity openPay(int fenPrice) {
		FCPayInfo info = new FCPayInfo();
		info.setProductName("60元宝");
		info.setProductDesc("游戏货币");
		info.setFenPrice(fenPrice);
		info.setGameOrderNO("g-1");
		GaltaLix.instance().pay(game, info, pay);
		return next(game, FCPayActivity.class);
	}

	private View channel(FCPayActivity screen) {
		return ((GridView) screen.findViewById(R.id.fc_pay_choose_grideview)).getChildAt(0);
	}

	/**
	 * A channel click pays asynchronously; await returns the latest callback, and by then the
	 * screen must be finishing.
	 */
	private String payWithAlipay(FCPayActivity screen) throws Exception {
		channel(screen).performClick();
		String answer = await(pay);
		assertTrue(screen.isFinishing());
		return answer;
	}

	@Test
	public void alipayOrderIsPaidOnlyWhenAlipaySaysSo() throws Exception {
		FCPayActivity screen = openPay(600);
		assertEquals(name, ((TextView) screen.findViewById(R.id.fc_pay_userinfo_content_tv)).getText());
		assertEquals("60元宝", ((TextView) screen.findViewById(R.id.fc_pay_product_content_tv)).getText());
		assertEquals("6.00元", ((TextView) screen.findViewById(R.id.fc_pay_amount_content_tv)).getText().toString());
		// When unpaid, the error carries PayTask's memo text unchanged.
		assertEquals("onError:订单未支付（支付宝替身不付款）", payWithAlipay(screen));

		pay.clear();
		// With paid on, success carries the platform's order id: FC followed by digits.
		ShadowPayTask.paid = true;
		assertTrue(payWithAlipay(openPay(600)).matches("onSuccess:FC\\d+"));
	}

	@Test
	public void closeFreeOrRefusedOrderEndsWithoutPayment() throws Exception {
		openPay(600).findViewById(R.id.fc_pay_close_btn).performClick();
		// Closing reports onCancle.
		assertEquals(Arrays.asList("onCancle"), pay);
		// A zero price finishes the screen as soon as it is built.
		assertTrue(openPay(0).isFinishing());

		// The platform refuses an order for user id 404 with a toast. The screen stays open, and
		// pay still holds only two entries: the cancel and the one from the zero-price order.
		FCUserSession.instance().setUserId("404");
		FCPayActivity screen = openPay(600);
		assertEquals("用户不存在", tap(channel(screen)));
		assertTrue(!screen.isFinishing() && pay.size() == 2);
	}
}
