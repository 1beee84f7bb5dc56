/*
 * Tests custom requests: an employer posts, edits, hides, shows and hires for them, and a
 * secretary applies, with each change checked in the server's store. The apply and hire helpers
 * walk the screens the way a user would, from a request's detail or applicants' list to the
 * applicant's profile. Logins switch between employer and secretary accounts through
 * httpHelper.logout, so one test can see both sides of an application. The last test compares each
 * personal-centre count with the list it opens for both kinds of login.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.ddypActivity;
import com.misavio.zyq.view.fbsrdzActivity;
import com.misavio.zyq.view.lbxzActivity;
import com.misavio.zyq.view.pzsrdzlbActivity;
import com.misavio.zyq.view.smsypqxxxxActivity;
import com.misavio.zyq.view.srdzckActivity;
import com.misavio.zyq.view.wdypActivity;
import com.misavio.zyq.view.xmsymsgrzyActivity;
import com.misavio.zyq.view.xmsypqxxActivity;
import com.misavio.zyq.view.xmsypzgrzyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An employer posts, edits, hides and shows custom requests and hires; a secretary applies. */
public class CustomTest extends AppTest {

	/** The view of the list's first data row. */
	private static View row(Activity a, int id) {
		ListView l = a.findViewById(id);
		// Skips the header rows, so the view returned is the first data row.
		return l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
	}

	private static void answer(Activity from, Activity to, Intent asked) {
		// Separately opened activities get no results from each other, so the finished screen's
		// result is passed on by hand.
		shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private JSONObject custom(String id) {
		return server.store.find("customs", "id", id);
	}

	/** The request's detail as a secretary sees it, 我要应聘 pressed (with a message when the dialog comes). */
	private smsypqxxxxActivity apply(String id, String message) {
		smsypqxxxxActivity d = open(smsypqxxxxActivity.class, new Intent().putExtra("id", id));
		// A non-empty title shows the detail has loaded before 我要应聘 is pressed.
		waitFor(() -> !text(d, R.id.user_pqxxxx_pqbt).equals(""));
		click(d, R.id.user_pqxxxx_btnWyyp);
		// A null message is for refusals, where no dialog is expected.
		if (message != null) {
			((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.user_alert_edttxt)).setText(message);
			// The dialog's negative button submits the application with the typed message.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		return d;
	}

	/** The employer's 聘用 of the first applicant of request id, from its applicants' list. */
	private xmsymsgrzyActivity hire(String id) {
		srdzckActivity v = open(srdzckActivity.class, new Intent().putExtra("id", id));
		waitFor(() -> rows(v, R.id.user_srdzck_lylist) == 1);
		((ListView) v.findViewById(R.id.user_srdzck_lylist)).performItemClick(null, 1, 1);
		Intent in = started(v);
		// ymly "srdzck" marks the profile as opened from an applicants' list, which must show the
		// 聘用 button.
		assertEquals("srdzck", in.getStringExtra("ymly"));
		xmsymsgrzyActivity p = open(xmsymsgrzyActivity.class, in);
		assertTrue(p.findViewById(R.id.user_msgrzy_py).isShown());
		p.fun_pinyong(null);
		return p;
	}

	@Test
	public void postShowsInOwnListAndPrivateCustomList() throws Exception {
		loginAtStart("13900000001", "123456");
		pzsrdzlbActivity l = open(pzsrdzlbActivity.class, null);
		waitFor(() -> rows(l, R.id.user_pzsrdzlist) == 1);
		l.fun_fb(null);
		Intent in = started(l);
		fbsrdzActivity f = open(fbsrdzActivity.class, in);
		f.fun_fwlx(null);
		Intent pick = started(f);
		lbxzActivity c = open(lbxzActivity.class, pick);
		c.getWindow().getDecorView().findViewWithTag("121").performClick();
		c.fun_ok(null);
		answer(c, f, pick);
		type(f, R.id.user_fbsrdz_fwmc, "每晚读书给我听");
		type(f, R.id.user_fbsrdz_fwjg, "30");
		type(f, R.id.user_fbsrdz_fwjs, "一个月，每晚二十分钟");
		f.fun_bcxx(null);
		waitFor(() -> f.isFinishing());
		JSONObject n = server.store.find("customs", "title", "每晚读书给我听");
		assertEquals("3", n.getString("userid"));
		// cid 121 is the category whose tag was clicked in lbxzActivity.
		assertEquals("121", n.getString("cid"));
		assertEquals("30", n.getString("money"));
		// Returning the form's result must make the list reload with the new request.
		answer(f, l, in);
		waitFor(() -> rows(l, R.id.user_pzsrdzlist) == 2);
		assertEquals("等待应聘", ((TextView) row(l, R.id.user_pzsrdzlist).findViewById(R.id.user_srdzchild_ddzt)).getText().toString());

		xmsypqxxActivity p = open(xmsypqxxActivity.class, null);
		waitFor(() -> listed(p, R.id.user_pqxxlist, n.getString("id")));
	}

	@Test
	public void editSavesTheForm() throws Exception {
		loginAtStart("13900000002", "123456");
		// sex is set before editing; it and cid and cityid must come through the save unchanged,
		// with only the price altered.
		custom("2").put("sex", "2");
		pzsrdzlbActivity l = open(pzsrdzlbActivity.class, null);
		waitFor(() -> rows(l, R.id.user_pzsrdzlist) == 1);
		row(l, R.id.user_pzsrdzlist).findViewById(R.id.user_srdzchild_btnbj).performClick();
		fbsrdzActivity f = open(fbsrdzActivity.class, started(l));
		waitFor(() -> text(f, R.id.user_fbsrdz_fwmc).equals("找人练英语口语"));
		assertEquals("英语", text(f, R.id.user_fbsrdz_fwlx));
		type(f, R.id.user_fbsrdz_fwjg, "60");
		f.fun_bcxx(null);
		waitFor(() -> f.isFinishing());
		assertEquals("60", custom("2").getString("money"));
		assertEquals("112", custom("2").getString("cid"));
		assertEquals("202", custom("2").getString("cityid"));
		assertEquals("2", custom("2").getString("sex"));
	}

	@Test
	public void applyShowsAmongApplicantsAndOwnApplications() throws Exception {
		loginAtStart("13800000001", "123456");
		smsypqxxxxActivity d = apply("2", "我英语八级");
		waitFor(() -> d.isFinishing());
		ddypActivity mine = open(ddypActivity.class, null);
		waitFor(() -> listed(mine, R.id.lstv, "2"));
		wdypActivity all = open(wdypActivity.class, null);
		// The full list must show both the new application to 2 and the secretary's existing one
		// to 1.
		waitFor(() -> listed(all, R.id.lstv, "2") && listed(all, R.id.lstv, "1"));
		// the poster is an employer, whichever hub was opened last
		versionHelper.acly = 1;
		for (Activity a : new Activity[] { mine, all }) {
			((AdapterView.OnItemClickListener) a).onItemClick(null, null, 1, 0);
			Intent poster = next(a);
			assertEquals(xmsypzgrzyActivity.class.getName() + "|4", poster.getComponent().getClassName() + "|" + poster.getStringExtra("userid"));
		}

		// Logs out so the employer who posted request 2 can see the applicant's row and message.
		httpHelper.logout();
		loginAtStart("13900000002", "123456");
		srdzckActivity v = open(srdzckActivity.class, new Intent().putExtra("id", "2"));
		waitFor(() -> rows(v, R.id.user_srdzck_lylist) == 1);
		View r = row(v, R.id.user_srdzck_lylist);
		assertEquals("林小秘", ((TextView) r.findViewById(R.id.user_srdzckchild_lync)).getText().toString());
		assertEquals("我英语八级", ((TextView) r.findViewById(R.id.user_srdzckchild_lynr)).getText().toString());
		assertWorkerLoopsEnd();
	}

	/** A request's detail that fails to load (no longer there, or the server down) says so, closes its dialog and the screen, and its thread ends. */
	@Test
	public void detailThatFailsToLoadCloses() {
		// Request 99 is not in the store, so the detail must report 需求不存在.
		smsypqxxxxActivity gone = open(smsypqxxxxActivity.class, new Intent().putExtra("id", "99"));
		waitFor(() -> "需求不存在".equals(ShadowToast.getTextOfLatestToast()));
		android.app.Dialog first = ShadowDialog.getLatestDialog();
		server.stop();
		// The server is stopped before this detail opens, so its load fails with the network
		// error.
		smsypqxxxxActivity down = open(smsypqxxxxActivity.class, new Intent().putExtra("id", "1"));
		waitFor(() -> "网络连接错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
		android.app.Dialog second = ShadowDialog.getLatestDialog();
		assertWorkerLoopsEnd();
		waitFor(() -> gone.isFinishing() && down.isFinishing());
		// Both loading dialogs must be dismissed, not left over closed screens.
		assertFalse(first.isShowing() || second.isShowing());
	}

	@Test
	public void hireMakesCustomOrder() throws Exception {
		loginAtStart("13900000001", "123456");
		xmsymsgrzyActivity p = hire("1");
		waitFor(() -> p.isFinishing());
		// The profile finishes with result code 1 after a hire.
		assertEquals(1, shadowOf(p).getResultCode());
		JSONObject o = server.store.find("orders", "customid", "1");
		assertEquals("3", o.getString("userid"));
		assertEquals("1", o.getString("touserid"));
		assertEquals("0", o.getString("orderstate"));
		// The hire takes the request's price of 20 from member 3, leaving 480.00.
		assertEquals("20", o.getString("money"));
		assertEquals("480.00", server.store.find("members", "userid", "3").getString("hamoney"));
		// The request must move to status 3 with the hired secretary 1 recorded.
		assertEquals("3", custom("1").getString("status"));
		assertEquals("1", custom("1").getString("touserid"));
		assertWorkerLoopsEnd();
	}

	@Test
	public void refusals() throws Exception {
		loginAtStart("13900000001", "123456");
		apply("2", null);
		// An employer applying is refused before any dialog shows.
		assertEquals("您的身份不能应聘", ShadowToast.getTextOfLatestToast());
		// 10.00 is below the price of 20, so the hire is refused, no order is stored and the
		// request stays at status 2.
		server.store.find("members", "userid", "3").put("hamoney", "10.00");
		hire("1");
		waitFor(() -> "您的账户余额不足，请充值后聘用".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store.find("orders", "customid", "1"));
		assertEquals("2", custom("1").getString("status"));

		httpHelper.logout();
		loginAtStart("13800000001", "123456");
		apply("1", "再来一次");
		// Secretary 1 has already applied to request 1, so a second application is refused and no
		// new join row is added.
		waitFor(() -> "您已经应聘过该需求".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.where("joins", "customid", "1").size());
		assertEquals(0, server.store.where("joins", "customid", "2").size());
	}

	@Test
	public void hideThenShow() throws Exception {
		loginAtStart("13900000002", "123456");
		pzsrdzlbActivity l = open(pzsrdzlbActivity.class, null);
		waitFor(() -> rows(l, R.id.user_pzsrdzlist) == 1);
		View hide = row(l, R.id.user_pzsrdzlist).findViewById(R.id.user_srdzchild_btnyc);
		assertEquals(View.VISIBLE, hide.getVisibility());
		hide.performClick();
		// Hiding must set state "1" and swap the row's button to the one that shows the request
		// again.
		waitFor(() -> custom("2").getString("state").equals("1")
				&& row(l, R.id.user_pzsrdzlist).findViewById(R.id.user_srdzchild_btnxs).getVisibility() == View.VISIBLE);
		xmsypqxxActivity p = open(xmsypqxxActivity.class, null);
		waitFor(() -> listed(p, R.id.user_pqxxlist, "1"));
		// A hidden request is left out of the public list while other ones stay.
		assertFalse(listed(p, R.id.user_pqxxlist, "2"));

		row(l, R.id.user_pzsrdzlist).findViewById(R.id.user_srdzchild_btnxs).performClick();
		waitFor(() -> custom("2").getString("state").equals("0")
				&& row(l, R.id.user_pzsrdzlist).findViewById(R.id.user_srdzchild_btnyc).getVisibility() == View.VISIBLE);
	}

	/** Each 私人定制 row of either personal centre counts the rows of the list it opens. */
	@Test
	public void centreCountsMatchTheListsTheyOpen() throws Exception {
		loginAtStart("13900000001", "123456");
		xmsymsgrzyActivity p = hire("1");
		waitFor(() -> p.isFinishing());
		// Runs once as the employer and once as the secretary; dlrSf equal to 1 marks the
		// secretary login.
		for (String user : new String[] { "13900000001", "13800000001" }) {
			httpHelper.logout();
			loginAtStart(user, "123456");
			boolean ms = versionHelper.dlrSf == 1;
			if (ms) {
				// The secretary applies to request 2 so its count has a row to show.
				smsypqxxxxActivity d = apply("2", "我会说英语");
				waitFor(() -> d.isFinishing());
			}
			mainActivity m = open(mainActivity.class, null);
			click(m, R.id.main_btn_wd);
			int[] rowIds = ms ? new int[] { R.id.msgrzx_dd21, R.id.msgrzx_dd22, R.id.msgrzx_dd23 } : new int[] { R.id.pzgrzx_dd21, R.id.pzgrzx_dd22, R.id.pzgrzx_dd23 };
			int[] counts = ms ? new int[] { R.id.user_msgrzx_srddjds2l, R.id.user_msgrzx_srzzfws22, R.id.user_msgrzx_srzzfws23 }
					: new int[] { R.id.user_pzgrzx_dd21, R.id.user_pzgrzx_dd22, R.id.user_pzgrzx_dd23 };
			// Waits until the first count has loaded before clicking through the rows.
			waitFor(() -> text(m, counts[0]).equals("1"));
			for (int i = 0; i < 3; i++) {
				click(m, rowIds[i]);
				Intent in = started(m);
				// Opens whatever screen the row started, by the class name in its intent.
				Activity l = open(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
				int list = l instanceof pzsrdzlbActivity ? R.id.user_pzsrdzlist : l instanceof ddypActivity ? R.id.lstv : R.id.user_srdzddlb_list;
				String count = text(m, counts[i]);
				// The count text, read before waiting, must equal the number of rows the opened
				// list loads.
				waitFor(() -> String.valueOf(rows(l, list)).equals(count));
			}
		}
	}
}
