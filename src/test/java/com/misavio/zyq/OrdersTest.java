/*
 * Drives the order screens against the in-process server and checks the order rows and member
 * balances that server.store holds afterwards. detail and waiting log out, log a member in, open
 * an order's detail screen and wait for its amount. send clicks a step button, opens the screen
 * that click started and submits it. order and balances join stored fields with "|" so that one
 * assertEquals covers several of them. Each flow passes between two members: one acts, then detail
 * logs the other in to answer, so every step depends on the stored state left by the step before.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.adapter.ddsrdzAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.ddfwwjActivity;
import com.misavio.zyq.view.ddsrdzActivity;
import com.misavio.zyq.view.ddxqfwwjActivity;
import com.misavio.zyq.view.ddxqjsddActivity;
import com.misavio.zyq.view.ddxqzzddActivity;
import com.misavio.zyq.view.ddzzddActivity;
import com.misavio.zyq.view.kpddlbActivity;
import com.misavio.zyq.view.smsypqxxxxActivity;
import com.misavio.zyq.view.srdzddlbActivity;
import com.misavio.zyq.view.yykpxxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order lists by tab, details, and an order (seed order 1: employer 3 bought 5 from secretary 1) through stop or finish. */
public class OrdersTest extends AppTest {

	/** Member user logged in (after whoever was), order 1's detail cls opened and loaded (amount view amount shows 5). */
	private static <T extends Activity> T detail(String user, Class<T> cls, int amount) {
		// Logging out first lets a test switch members in the middle of a flow; the tests call
		// detail for the second party after the first has acted.
		httpHelper.logout();
		loginAtStart(user, "123456");
		T a = open(cls, new Intent().putExtra("id", "1").putExtra("lx", "order"));
		// The amount text reads "5" only once the detail's reply has been bound, so later clicks
		// act on a loaded order.
		waitFor(() -> text(a, amount).equals("5"));
		return a;
	}

	/** The step screen the detail opened by clicking button, filled in and sent; waits for its reply. */
	private static <T extends Activity> T send(Activity detail, int button, Class<T> cls, String reason, String money) {
		click(detail, button);
		// next(detail) is the intent the click started; opening it yields the step screen, which
		// the overload below fills in and submits.
		return send(open(cls, next(detail)), reason, money);
	}

	private static <T extends Activity> T send(T a, String reason, String money) {
		// A null reason submits without typing anything, which is how the acceptance and finish
		// screens are sent because they have no form to fill.
		if (reason != null) {
			type(a, R.id.user_zzdd_zzyy, reason);
			type(a, R.id.user_zzdd_zzje, money);
		}
		// ddzzddActivity has its own submit button; every other step screen passed here is sent
		// with the user_ddfwwj_btnqdwj button.
		click(a, a instanceof ddzzddActivity ? R.id.user_ddzzdd_button1 : R.id.user_ddfwwj_btnqdwj);
		return a;
	}

	private String order(String keys) {
		JSONObject o = server.store.find("orders", "id", "1");
		String r = "";
		// For example, keys "stopstate,stopuser,stopmoney" give "3|user|5"; optString turns a
		// missing key into an empty string, so each field keeps its place in the join.
		for (String k : keys.split(",")) r += (r.isEmpty() ? "" : "|") + o.optString(k);
		return r;
	}

	private String balances() {
		// userid 1's hamoney, then userid 3's, for example "125.00|500.00".
		return server.store.find("members", "userid", "1").optString("hamoney") + "|" + server.store.find("members", "userid", "3").optString("hamoney");
	}

	@Test
	public void finishAndAcceptanceMovesMoney() {
		loginAtStart("13800000001", "123456");
		// Preset to "4" so the assertion after onResume proves the list wrote its own tab, "2",
		// back.
		versionHelper.kpddlbwitch = "4"; // the tab shown when the list was last left by the system's back
		kpddlbActivity l = open(kpddlbActivity.class, new Intent().putExtra("state", "2"));
		waitFor(() -> ((ListView) l.findViewById(R.id.user_kpddlb_list)).getCount() == 3);
		l.onPlay(0);
		ddxqfwwjActivity d = open(ddxqfwwjActivity.class, next(l));
		waitFor(() -> text(d, R.id.user_ddxq_fwwj_ddsfjb).equals("5"));
		// Stands in for returning to the list from the detail.
		l.onResume();
		assertEquals("2", versionHelper.kpddlbwitch);
		d.fun_openkp(null);
		Intent card = next(d);
		assertEquals(yykpxxActivity.class.getName() + "|1|" + versionHelper.avatar,
				card.getComponent().getClassName() + "|" + card.getStringExtra("userid") + "|" + card.getStringExtra("txPath"));
		// With no reason or money, the ddfwwj screen is sent as it opens; the order then holds
		// stopstate 3, stopuser "user" and stopmoney 5.
		ddfwwjActivity f = send(d, R.id.user_ddxq_fwwj_fwwj, ddfwwjActivity.class, null, null);
		waitFor(f::isFinishing);
		assertEquals("3|user|5", order("stopstate,stopuser,stopmoney"));

		// 13900000001 is userid 3, the employer of order 1, and now sees the same order on
		// ddxqzzddActivity.
		ddxqzzddActivity z = detail("13900000001", ddxqzzddActivity.class, R.id.user_ddxq_dcl_ddsfjb);
		z.fun_openkp(null);
		card = next(z);
		// The card's txPath is now strPicPath + "avatar1.png" rather than versionHelper.avatar,
		// because the member logged in is no longer the card's owner.
		assertEquals("1|" + versionHelper.strPicPath + "avatar1.png", card.getStringExtra("userid") + "|" + card.getStringExtra("txPath"));
		waitFor(send(z, R.id.user_ddxq_dcl_btnxgtongyi, ddfwwjActivity.class, null, null)::isFinishing);
		// Acceptance sets orderstate 7, clears stopstate back to 0 and records overuser "boss";
		// the reviews table then holds 4 rows.
		assertEquals("7|0|boss", order("orderstate,stopstate,overuser"));
		assertEquals("125.00|500.00", balances());
		assertEquals(4, server.store.t("reviews").size());
		assertWorkerLoopsEnd();
	}

	@Test
	public void stopWithCounterOfferAndAcceptance() {
		ddxqfwwjActivity d = detail("13900000001", ddxqfwwjActivity.class, R.id.user_ddxq_fwwj_ddsfjb);
		d.fun_sqzz(null);
		// The dialog's negative button is the one that goes on to the stop screen that next(d)
		// reads below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// 9 is more than the order's total of 5, so the screen refuses with the toast and sends
		// nothing, and stopstate stays 0.
		ddzzddActivity s = send(open(ddzzddActivity.class, next(d)), "不需要了", "9");
		assertEquals("请认真填写准备收取的金额，不允许大于订单总额", ShadowToast.getTextOfLatestToast());
		assertEquals("0", order("stopstate"));
		// The same screen is resent with 1, which is within the total, and stores stopstate 1,
		// stopuser boss and stopmoney 1.
		waitFor(send(s, "不需要了", "1")::isFinishing);
		assertEquals("1|boss|1", order("stopstate,stopuser,stopmoney"));

		ddxqzzddActivity z = detail("13800000001", ddxqzzddActivity.class, R.id.user_ddxq_dcl_ddsfjb);
		// The secretary (13800000001, userid 1) rejects the stop and counter-offers 4 with a
		// reason; this leaves stopstate 2, remoney 4 and the reason in recontent.
		waitFor(send(z, R.id.user_ddxq_dcl_btnxgjujue, ddzzddActivity.class, "已服务三次", "4")::isFinishing);
		assertEquals("2|4|已服务三次", order("stopstate,remoney,recontent"));

		z = detail("13900000001", ddxqzzddActivity.class, R.id.user_ddxq_dcl_ddsfjb);
		// Back on the employer's side, the button reads 同意, and clicking it accepts the
		// counter-offer.
		assertEquals("同意", text(z, R.id.user_ddxq_dcl_btnxgtongyi));
		waitFor(send(z, R.id.user_ddxq_dcl_btnxgtongyi, ddfwwjActivity.class, null, null)::isFinishing);
		// Accepting a counter-offer ends the order in orderstate 6, where the finish path ended in
		// 7.
		assertEquals("6|boss", order("orderstate,overuser"));
		// The secretary gets one less and the employer one more than the 125.00|500.00 of
		// finishAndAcceptanceMovesMoney, matching the agreed 4 out of the order's 5.
		assertEquals("124.00|501.00", balances());
	}

	@Test
	public void listsFilterByState() throws Exception {
		// The toString round trip copies order 1, so the row added next shares no JSONObject with
		// it.
		JSONObject custom = new JSONObject(server.store.find("orders", "id", "1").toString());
		// Order 3 has customid 1 and an empty cardid, which makes it a custom order rather than a
		// card order.
		server.store.t("orders").add(custom.put("id", "3").put("customid", "1").put("cardid", ""));
		loginAtStart("13900000001", "123456");
		kpddlbActivity k = open(kpddlbActivity.class, new Intent().putExtra("state", ""));
		ListView kl = (ListView) k.findViewById(R.id.user_kpddlb_list);
		// getItemAtPosition returns the order id; rows are read from position 1 because position 0
		// is not an order row.
		waitFor(() -> kl.getCount() == 3 && "1".equals(kl.getItemAtPosition(1)));
		// a card order's icon follows the card's kind: 早安叫醒 is 每日播报
		ImageView icon = kl.getAdapter().getView(1, null, kl).findViewById(R.id.user_kpddlbchild_img);
		// The shadow records which drawable resource the icon was created from.
		assertEquals(R.drawable.type_ic_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// fun_djd narrows the list to 2 rows, and fun_fwz then shows 3.
		k.fun_djd(null);
		waitFor(() -> kl.getCount() == 2);
		k.fun_fwz(null);
		waitFor(() -> kl.getCount() == 3);
		k.back(null);

		srdzddlbActivity c = open(srdzddlbActivity.class, new Intent().putExtra("state", "3"));
		ListView cl = (ListView) c.findViewById(R.id.user_srdzddlb_list);
		// The loading dialog is captured before waiting, so the tab switch below starts only after
		// the first load has closed it.
		android.app.Dialog first = ShadowDialog.getLatestDialog();
		waitFor(() -> !first.isShowing() && cl.getCount() == 2);
		c.fun_zzfw(null);
		// After fun_zzfw the custom order 3 appears at position 1.
		waitFor(() -> cl.getCount() == 3 && "3".equals(cl.getItemAtPosition(1)));
		c.onPlay(0);
		ddxqfwwjActivity d = open(ddxqfwwjActivity.class, next(c));
		waitFor(() -> text(d, R.id.user_ddxq_fwwj_kpjs).equals("每天六点叫我起床"));
		d.fun_openkp(null);
		Intent card = next(d);
		// A custom order's card opens smsypqxxxxActivity with id 1, where a card order opens
		// yykpxxActivity.
		assertEquals(smsypqxxxxActivity.class.getName() + "|1", card.getComponent().getClassName() + "|" + card.getStringExtra("id"));
		// back from the detail, the list reloads the tab it showed
		c.onResume();
		// The custom-order list also writes its tab, "2", into versionHelper.kpddlbwitch.
		assertEquals("2", versionHelper.kpddlbwitch);
		assertWorkerLoopsEnd();
	}

	/** The custom-order list's pull-down ends its refresh; a recycled row shows its own state and pin, not the last row's. */
	@Test
	public void customOrderListEndsRefreshAndRowsShowTheirOwnState() {
		loginAtStart("13900000001", "123456");
		ddsrdzActivity a = open(ddsrdzActivity.class, null);
		ListView l = a.findViewById(R.id.user_ddsrdzlb_list);
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		// Waiting for the first load to finish means the drag below acts on a loaded list.
		waitFor(() -> !loading.isShowing());
		long t0 = SystemClock.uptimeMillis();
		// Press near the top, drag down 390 px within 100 ms and release: a pull past the header
		// that starts a refresh.
		l.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		// Position 0 is the header TextView; reading its text as 下拉刷新 again shows the refresh has
		// ended.
		assertEquals("下拉刷新", ((TextView) l.getAdapter().getView(0, null, l)).getText().toString());

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Each entry is "state,istop": the first row has state 1 and is not pinned, the second has
		// state 0 and is pinned.
		for (String stateAndTop : new String[] { "1,0", "0,1" }) {
			Map<String, Object> r = new HashMap<String, Object>();
			// Every other field the adapter binds gets "1", so binding finds a value for each one.
			for (String k : "dateline,bigcatename,smallcatename,money,unit,title,datetype,starttime,endtime".split(",")) r.put(k, "1");
			r.put("state", stateAndTop.split(",")[0]);
			r.put("istop", stateAndTop.split(",")[1]);
			rows.add(r);
		}
		ddsrdzAdapter ad = new ddsrdzAdapter(a, rows);
		View v = ad.getView(0, null, l);
		assertEquals("下架", ((TextView) v.findViewById(R.id.user_glyykpchild_kpzt)).getText().toString());
		// Row 1 is bound into row 0's view, as a recycled view would be; state 0 must clear the 下架
		// text, and istop 1 must show the pin.
		ad.getView(1, v, l);
		assertEquals("", ((TextView) v.findViewById(R.id.user_glyykpchild_kpzt)).getText().toString());
		assertEquals(View.VISIBLE, v.findViewById(R.id.user_glyykpchild_sfzd).getVisibility());
	}

	/** A row without a hint, bound into the view of one with, shows none. */
	@Test
	public void rowWithoutHintShowsNone() throws Exception {
		// Order 3 is a copy of order 1 whose state_info is then removed, so its row has no hint.
		server.store.t("orders").add(new JSONObject(server.store.find("orders", "id", "1").toString()).put("id", "3"));
		server.store.find("orders", "id", "3").remove("state_info");
		loginAtStart("13900000001", "123456");
		kpddlbActivity k = open(kpddlbActivity.class, new Intent().putExtra("state", ""));
		ListView kl = (ListView) k.findViewById(R.id.user_kpddlb_list);
		waitFor(() -> kl.getCount() == 4);
		// The row at position 2 carries the 秘书接单 hint; binding order 3 (position 1) into that same
		// view must leave the hint empty.
		android.view.View row = kl.getAdapter().getView(2, null, kl);
		assertEquals("秘书接单", ((android.widget.TextView) row.findViewById(R.id.user_kpddchild_ddts)).getText().toString());
		kl.getAdapter().getView(1, row, kl);
		assertEquals("3|", kl.getItemAtPosition(1) + "|" + ((android.widget.TextView) row.findViewById(R.id.user_kpddchild_ddts)).getText());
	}

	/** Member user logged in, order id (seed order 2: employer 4 bought 10 from secretary 2, waiting) opened on ddxqjsddActivity and loaded. */
	private static ddxqjsddActivity waiting(String user, String id) {
		httpHelper.logout();
		loginAtStart(user, "123456");
		ddxqjsddActivity a = open(ddxqjsddActivity.class, new Intent().putExtra("id", id).putExtra("lx", "order"));
		// The amount reads "10" only once order 2's detail has loaded.
		waitFor(() -> text(a, R.id.user_ddxq_fwwj_ddsfjb).equals("10"));
		return a;
	}

	@Test
	public void secretaryAcceptsWaitingOrder() {
		// 13800000002 is userid 2, the secretary of waiting order 2, and its list opens on tab
		// "1".
		loginAtStart("13800000002", "123456");
		kpddlbActivity l = open(kpddlbActivity.class, new Intent().putExtra("state", "1"));
		ListView lv = (ListView) l.findViewById(R.id.user_kpddlb_list);
		waitFor(() -> lv.getCount() == 3);
		l.onPlay(0);
		ddxqjsddActivity d = open(ddxqjsddActivity.class, next(l));
		waitFor(() -> text(d, R.id.user_ddxq_fwwj_ddsfjb).equals("10"));
		// For a waiting order the detail's two buttons read 接单 and 拒绝.
		assertEquals("接单|拒绝", text(d, R.id.user_ddxq_fwwj_fwwj) + "|" + text(d, R.id.user_ddxq_fwwj_sqzz));
		click(d, R.id.user_ddxq_fwwj_fwwj);
		waitFor(d::isFinishing);
		// Accepting stores orderstate 0 and the hint 秘书接单.
		assertEquals("0|秘书接单", server.store.find("orders", "id", "2").optString("orderstate") + "|" + server.store.find("orders", "id", "2").optString("state_info"));
		l.onResume();
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		// onResume reloads the list; the wait needs its new loading dialog closed and order 2 back
		// at position 1.
		waitFor(() -> !loading.isShowing() && lv.getCount() == 3 && "2".equals(lv.getItemAtPosition(1)));
		assertEquals("2", versionHelper.kpddlbwitch);
	}

	@Test
	public void refuseAndCancelReturnTheMoney() throws Exception {
		ddxqjsddActivity d = waiting("13800000002", "2");
		// The secretary's sqzz button refuses the order: orderstate becomes 2, and employer userid
		// 4 holds 90.00.
		click(d, R.id.user_ddxq_fwwj_sqzz);
		waitFor(d::isFinishing);
		JSONObject o = server.store.find("orders", "id", "2"), boss = server.store.find("members", "userid", "4");
		assertEquals("2|90.00", o.optString("orderstate") + "|" + boss.optString("hamoney"));
		// Order 3 copies the refused order but with orderstate 1, giving the employer an open
		// order to cancel.
		server.store.t("orders").add(new JSONObject(o.toString()).put("id", "3").put("orderstate", "1"));
		// 13900000002 is userid 4, the employer; on the refused order only the cancel button is
		// shown.
		d = waiting("13900000002", "2");
		assertEquals("取消订单", text(d, R.id.user_ddxq_fwwj_sqzz));
		assertTrue(d.findViewById(R.id.user_ddxq_fwwj_fwwj).getVisibility() != android.view.View.VISIBLE);
		click(d, R.id.user_ddxq_fwwj_sqzz);
		// Order 2 has already been refused, so the server turns down the cancel and the screen
		// shows the toast instead of finishing.
		waitFor(() -> "订单状态已改变，请刷新后再试".equals(ShadowToast.getTextOfLatestToast()));
		d = waiting("13900000002", "3");
		click(d, R.id.user_ddxq_fwwj_sqzz);
		waitFor(d::isFinishing);
		// Cancelling order 3 returns its 10: the employer goes from 90.00 to 100.00, and the last
		// moneylog row records backmoney 10. boss is the store's own row, so it shows the new
		// balance.
		assertEquals("3|100.00|10", server.store.find("orders", "id", "3").optString("orderstate") + "|" + boss.optString("hamoney") + "|"
				+ server.store.t("moneylog").get(server.store.t("moneylog").size() - 1).optString("backmoney"));
	}
}
