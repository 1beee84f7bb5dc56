/*
 * Tests buying a voice card, recharging and viewing the recharge log by driving Robolectric
 * activities against the in-process test server, then reading its stored members and orders. The
 * buy helper opens card 2's page and presses its buttons, and confirm opens the screen that page
 * started and places the order. Each test then branches on the screen that follows: success, short
 * balance, or a refusal for a secretary login. The recharge test flips BillingStub's static paid
 * flag and resets it in finally, because the flag would otherwise stay set for later tests.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.view.cztxjlActivity;
import com.misavio.zyq.view.kpddlbActivity;
import com.misavio.zyq.view.pzzhczActivity;
import com.misavio.zyq.view.xdcgActivity;
import com.misavio.zyq.view.xdsbActivity;
import com.misavio.zyq.view.yykpgmqrActivity;
import com.misavio.zyq.view.yykpxxActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import billing.BillingStub;

/** Buying a voice card from its page through the confirm screen; recharge and its log. */
public class BuyTest extends AppTest {

	/** Card 2 (secretary 2, 10 a piece) opened by the logged-in member, quantity typed, 买 clicked. */
	private static yykpxxActivity buy(String quantity) {
		yykpxxActivity a = open(yykpxxActivity.class, new Intent().putExtra("id", "2").putExtra("userid", "2"));
		// Waits for the unit price of 10 so the quantity is typed after the card has loaded; the
		// quantity field must still show its starting 1.
		waitFor(() -> text(a, R.id.user_yykpxx_kpdj).equals("10"));
		assertEquals("1", text(a, R.id.user_yykpxx_txtgmsl));
		type(a, R.id.user_yykpxx_txtgmsl, quantity);
		click(a, R.id.user_yykpxx_btn3);
		click(a, R.id.user_yykpxx_btngm1);
		return a;
	}

	/** The confirm screen opened by the card page, showing total, then 确认下单. */
	private static yykpgmqrActivity confirm(yykpxxActivity a, String total) {
		yykpgmqrActivity g = open(yykpgmqrActivity.class, next(a));
		// The total is quantity times the unit price of 10, so buy("3") must show 30 and buy("9")
		// 90.
		assertEquals(total, text(g, R.id.user_kpqrgm_ddzj));
		g.fun_qrxd(null);
		return g;
	}

	@Test
	public void buyMakesOrderAndLowersBalance() {
		loginAtStart("13900000001", "123456");
		// Three cards at 10 make the 30 that is taken from member 3's balance, leaving the 470.00
		// checked below.
		yykpgmqrActivity g = confirm(buy("3"), "30");
		xdcgActivity ok = open(xdcgActivity.class, next(g));
		assertEquals("470.00", server.store.find("members", "userid", "3").optString("hamoney"));
		JSONObject o = server.store.find("orders", "id", "3");
		// Joins six order fields into one string so a mismatch shows all of them at once: member 3
		// buys 3 pieces for 30 from member 2.
		assertEquals("3|2|3|30|1|3", o.optString("userid") + "|" + o.optString("touserid") + "|" + o.optString("buynum") + "|"
				+ o.optString("money") + "|" + o.optString("orderstate") + "|" + o.optString("ordertime"));
		ok.funTx(null);
		kpddlbActivity l = open(kpddlbActivity.class, next(ok));
		ListView list = (ListView) l.findViewById(R.id.user_kpddlb_list);
		// Waits for three rows, with the new order's id expected at position 1.
		waitFor(() -> list.getCount() == 3);
		assertEquals(o.optString("id"), list.getItemAtPosition(1));
		assertWorkerLoopsEnd();
	}

	/** With the server gone, 确认下单 shows a network error and a card page closes after its message. */
	@Test
	public void serverDownRefusesOrderAndClosesCardPage() {
		loginAtStart("13900000001", "123456");
		yykpgmqrActivity g = open(yykpgmqrActivity.class, next(buy("1")));
		// The server stops only after the confirm screen is open, so the call that fails is the
		// order itself, not the loading of the screen.
		server.stop();
		g.fun_qrxd(null);
		waitFor(() -> "网络连接错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// This card page is opened with the server already down; its load fails and it must
		// finish, while the confirm screen stays open.
		yykpxxActivity a = open(yykpxxActivity.class, new Intent().putExtra("id", "2").putExtra("userid", "2"));
		assertWorkerLoopsEnd();
		assertTrue(a.isFinishing() && !g.isFinishing());
	}

	@Test
	public void shortBalanceSendsToRecharge() {
		loginAtStart("13900000002", "123456");
		// 9 pieces at 10 make 90, more than member 4's 80.00, so the order is refused and the
		// balance is left as it was.
		yykpgmqrActivity g = confirm(buy("9"), "90");
		xdsbActivity short_ = open(xdsbActivity.class, next(g));
		assertEquals("您的账户余额不足，请充值后下单", ShadowToast.getTextOfLatestToast());
		short_.fun_dl(null);
		assertEquals(pzzhczActivity.class.getName(), started(short_).getComponent().getClassName());
		assertEquals("80.00", server.store.find("members", "userid", "4").optString("hamoney"));
		// Still two orders means the refused purchase stored nothing.
		assertEquals(2, server.store.t("orders").size());
	}

	@Test
	public void secretaryCannotBuy() {
		loginAtStart("13800000001", "123456");
		yykpxxActivity a = buy("1");
		// The expected text ends with a space, which must match the toast exactly; no screen is
		// started after the refusal.
		assertEquals("您的身份是秘书，暂不允许下单 ", ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
	}

	@Test
	public void rechargeStaysUnpaidUntilBillingPaysThenShowsInLog() throws Exception {
		loginAtStart("13900000001", "123456");
		server.store.find("members", "userid", "3").put("hamoney", "470.00");
		// the screen shows the server's balance, not the login's
		pzzhczActivity a = open(pzzhczActivity.class, null);
		waitFor(() -> text(a, R.id.user_zhcz_zhye).equals("470.00"));
		type(a, R.id.user_zhcz_czje, "50");
		a.fun_cz(null);
		// With billing unpaid, the first attempt only shows this toast and leaves the balance at
		// 470.00.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("470.00", server.store.find("members", "userid", "3").optString("hamoney"));
		BillingStub.setPaid(true);
		try {
			a.fun_cz(null);
			// Once billing pays, 470.00 plus the 50 typed must show as 520.00.
			waitFor(() -> text(a, R.id.user_zhcz_zhye).equals("520.00"));
		} finally {
			// Resets the static flag even if the wait fails, so other tests see billing unpaid.
			BillingStub.setPaid(false);
		}
		a.fun_ckjl(null);
		cztxjlActivity log = open(cztxjlActivity.class, started(a));
		ListView list = (ListView) log.findViewById(R.id.user_grzxmsszjl_list);
		waitFor(() -> list.getCount() == 3);
		// Builds the view for row 1 straight from the adapter, so the amount can be read without
		// laying out the list.
		TextView amount = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.user_grzxszjlchild_je);
		assertEquals("¥50", amount.getText().toString());
	}
}
