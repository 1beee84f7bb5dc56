/*
 * Each test seeds the server's store, logs in through SplashActivity when it needs a user, and
 * builds screens directly with open instead of through tabs. A result is passed between screens
 * with answer. The filter choices travel through versionHelper fields, so the list screens read
 * them when opened or re-initialised. Row positions count the list's header as 0, so the first
 * data row is position 1.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.dqxz.xzdqiosActivity;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.gjssActivity;
import com.misavio.zyq.view.smsypqxxxxActivity;
import com.misavio.zyq.view.tjsxActivity;
import com.misavio.zyq.view.wspzActivity;
import com.misavio.zyq.view.xmsymsgrzyActivity;
import com.misavio.zyq.view.xmsypqxxActivity;
import com.misavio.zyq.view.xmsyxpzActivity;
import com.misavio.zyq.view.xmsyydtActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home search to the hubs, the member list (paging, follow, search and filter), the voice-card shop and the custom list with their filter. */
public class BrowseTest extends AppTest {

	/** The filter screen's choices live in versionHelper: none are left for the next test's lists. */
	@After
	public void forgetFilters() {
		versionHelper.strSelect = "";
	}

	/** Text of view id in the list's row at adapter position pos. */
	static String cell(ListView l, int pos, int id) {
		// With a null convertView the adapter builds a fresh row, so the text is read from the
		// data without laying the list out.
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	/** Lays the list out tall enough to show every row, so its children exist and the last one is visible. */
	static void layOut(ListView l) {
		// 20000 px is tall enough that every adapter position, e.g. all 16 in the paging test,
		// becomes a child view.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 20000);
	}

	/** Scrolls to the end of the list (all shown) and lets it stop there, as a fling to the bottom does. */
	static void scrollToEnd(ListView l) {
		layOut(l);
		((AbsListView.OnScrollListener) l).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The result the finished screen handed back, delivered to the screen that asked for it. */
	static void answer(Activity from, Activity to, Intent asked) {
		// Takes the code and Intent the finished screen set with setResult.
		shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A secretary like 林小秘 (female, 北京) added to the store: userid, name, province, city, views. */
	private void secretary(String... v) throws Exception {
		// Copies member 1 through a JSON round trip, so the stored record is not changed. userid,
		// username, realname, region and views are replaced; e.g. id "5" gets username
		// 13800000005.
		server.store.t("members").add(new JSONObject(server.store.find("members", "userid", "1").toString()).put("userid", v[0]).put("username", "1380000000" + v[0])
				.put("realname", v[1]).put("provinceid", v[2]).put("cityid", v[3]).put("views", v[4]));
	}

	/** The home search leads to the hub of the chosen kind; its region, confirmed with no city, and nickname narrow the hub's member list. */
	@Test
	public void searchLeadsToTheHub() throws Exception {
		// Both seeded members share province 9 and city 202, but only one realname contains 小, so
		// the nickname filter leaves one row.
		secretary("5", "周小雨", "9", "202", "0");
		secretary("6", "吴佳", "9", "202", "0");
		loginAtStart("13900000001", "123456");
		mainActivity m = open(mainActivity.class, null);
		click(m, R.id.user_xmsy_gjss);
		Intent asked = started(m);
		gjssActivity g = open(gjssActivity.class, asked);
		click(g, R.id.user_gjss_radioms);
		g.selectByNc(null);
		AlertDialog nc = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) nc.findViewById(R.id.user_alert_edttxt)).setText("小");
		// In this dialog the negative button is the one that confirms the typed nickname.
		nc.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> text(g, R.id.user_gjss_nc1).equals("小"));
		g.selectByDq(null);
		Intent pick = started(g);
		xzdqiosActivity d = open(xzdqiosActivity.class, pick);
		ListView sf = d.findViewById(R.id.user_alert_xzdqlistsf), cs = d.findViewById(R.id.user_alert_xzdqlistcs);
		waitFor(() -> sf.getAdapter() != null && cs.getAdapter() != null);
		assertEquals("北京市", cs.getAdapter().getItem(0));
		layOut(sf);
		// Province position 1 loads that province's two cities. Confirming with no city chosen
		// returns just the province, 广东, with id 9.
		sf.performItemClick(sf.getChildAt(1), 1, 1);
		waitFor(() -> cs.getAdapter().getCount() == 2);
		d.fun_Qd(null);
		answer(d, g, pick);
		assertEquals("广东", text(g, R.id.user_gjss_dq1));
		assertEquals("9", versionHelper.strSelectsfid);
		g.returnSelect(null);
		// returnSelect finishes with result code 2. mainActivity answers that code by starting
		// wspzActivity.
		assertEquals(2, shadowOf(g).getResultCode());
		answer(g, m, asked);
		assertEquals(wspzActivity.class.getName(), started(m).getComponent().getClassName());
		open(wspzActivity.class, null);
		assertEquals(1, versionHelper.acly);
		// The member list reads the saved filters when it opens, so it is built after
		// wspzActivity.
		ListView l = open(xmsyxpzActivity.class, null).findViewById(R.id.lstv);
		waitFor(() -> rows(l) == 1);
		assertEquals("周小雨", cell(l, 1, R.id.user_xpz_nc));
		assertWorkerLoopsEnd();
	}

	/** A city picked in the advanced search's region narrows the hub's list to that city. */
	@Test
	public void searchByCityNarrowsTheHub() throws Exception {
		secretary("5", "周小雨", "9", "202", "0");
		loginAtStart("13900000001", "123456");
		gjssActivity g = open(gjssActivity.class, null);
		click(g, R.id.user_gjss_radioms);
		g.selectByDq(null);
		Intent pick = started(g);
		xzdqiosActivity d = open(xzdqiosActivity.class, pick);
		ListView sf = d.findViewById(R.id.user_alert_xzdqlistsf), cs = d.findViewById(R.id.user_alert_xzdqlistcs);
		waitFor(() -> sf.getAdapter() != null && cs.getAdapter() != null);
		layOut(sf);
		sf.performItemClick(sf.getChildAt(1), 1, 1);
		waitFor(() -> cs.getAdapter().getCount() == 2);
		layOut(cs);
		// City position 1 is added to the region text, which gives 广东深圳市.
		cs.performItemClick(cs.getChildAt(1), 1, 1);
		d.fun_Qd(null);
		answer(d, g, pick);
		assertEquals("广东深圳市", text(g, R.id.user_gjss_dq1));
		g.returnSelect(null);
		open(wspzActivity.class, null);
		ListView l = open(xmsyxpzActivity.class, null).findViewById(R.id.lstv);
		waitFor(() -> rows(l) == 1);
		assertEquals("周小雨", cell(l, 1, R.id.user_xpz_nc));
	}

	/** The member tab's filter narrows and orders the hub's list; the home tile's hub lists everyone again. */
	@Test
	public void memberTabFilterNarrowsAndOrders() throws Exception {
		// The two seeded members differ in city and views (3 against 0), so ordering by popularity
		// must put userid 5 before 6.
		secretary("5", "周小雨", "9", "201", "3");
		secretary("6", "吴佳", "9", "202", "0");
		loginAtStart("13900000001", "123456");
		mainActivity m = open(mainActivity.class, null);
		click(m, R.id.user_xmsy_wspz);
		wspzActivity h = open(wspzActivity.class, started(m));
		ListView l = open(xmsyxpzActivity.class, null).findViewById(R.id.lstv);
		// Four rows: the two seeded members and the store's existing ones.
		waitFor(() -> rows(l) == 4);
		h.selectBy(null);
		Intent asked = started(h);
		tjsxActivity t = open(tjsxActivity.class, asked);
		click(t, R.id.user_tjss_xbnv);
		click(t, R.id.user_tjss_dqgd);
		click(t, R.id.user_tjss_rqzs);
		click(t, R.id.user_tjss_ok);
		answer(t, h, asked);
		waitFor(() -> rows(l) == 2 && cell(l, 1, R.id.user_xpz_id).equals("5"));
		assertEquals("6", cell(l, 2, R.id.user_xpz_id));
		// Tapping the home tile again clears the filter, so a fresh list shows all four members.
		click(m, R.id.user_xmsy_wspz);
		ListView all = open(xmsyxpzActivity.class, null).findViewById(R.id.lstv);
		waitFor(() -> rows(all) == 4);
	}

	@Test
	public void memberListPagesAndOpensProfiles() throws Exception {
		// Twelve copies of member 2 with userids 10 to 21, e.g. username 138000010 for 10.
		for (int i = 10; i < 22; i++)
			server.store.t("members").add(new JSONObject(server.store.find("members", "userid", "2").toString()).put("userid", "" + i).put("username", "1380000" + i));
		loginAtStart("13900000001", "123456");
		open(wspzActivity.class, null);
		xmsyxpzActivity a = open(xmsyxpzActivity.class, null);
		ListView l = a.findViewById(R.id.lstv);
		// The first page holds 10 rows. The end-of-list scroll loads the remaining 4 of the 14
		// members.
		waitFor(() -> rows(l) == 10);
		assertEquals("秘书列表", text(a, R.id.user_web_name));
		scrollToEnd(l);
		waitFor(() -> rows(l) == 14);
		// Position 15 follows header 0 and rows 1 to 14, so it is the footer and shows the
		// all-loaded text.
		assertEquals("已加载全部", ((TextView) l.getAdapter().getView(15, null, l)).getText().toString());
		layOut(l);
		// Position 14 is the last data row. Its screen receives userid 1 as an extra.
		l.performItemClick(l.getChildAt(14), 14, 14);
		Intent in = started(a);
		assertEquals(xmsymsgrzyActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("userid"));
	}

	/** The follow button of the row of that member, laid out. */
	private static View followButton(ListView l, String userid) {
		// The list is laid out again on each call because a follow change rebuilds its children.
		layOut(l);
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView id = l.getChildAt(i).findViewById(R.id.user_xpz_id);
			if (id != null && id.getText().toString().equals(userid)) return l.getChildAt(i).findViewById(R.id.user_xpz_gz);
		}
		return null;
	}

	@Test
	public void followThenUnfollow() {
		loginAtStart("13900000001", "123456");
		// Sets acly directly instead of opening wspzActivity, as the search tests do.
		versionHelper.acly = 1;
		xmsyxpzActivity a = open(xmsyxpzActivity.class, null);
		ListView l = a.findViewById(R.id.lstv);
		waitFor(() -> rows(l) == 2);
		// The logged-in user, userid 3, already follows member 1, so that row starts with the
		// cancel drawable.
		assertEquals(R.drawable.cancel_gz, shadowOf(followButton(l, "1").getBackground()).getCreatedFromResId());
		followButton(l, "2").performClick();
		waitFor(() -> shadowOf(followButton(l, "2").getBackground()).getCreatedFromResId() == R.drawable.cancel_gz);
		assertNotNull(friend("3", "2"));
		// A follow also appends member 2's username with a trailing comma to
		// versionHelper.strHylb; the unfollow removes it.
		assertTrue(versionHelper.strHylb.contains("13800000002,"));
		followButton(l, "2").performClick();
		waitFor(() -> shadowOf(followButton(l, "2").getBackground()).getCreatedFromResId() == R.drawable.add_gz);
		assertNull(friend("3", "2"));
		assertTrue(!versionHelper.strHylb.contains("13800000002,"));
		assertWorkerLoopsEnd();
	}

	private JSONObject friend(String userid, String fuserid) {
		for (JSONObject f : server.store.where("friends", "userid", userid)) if (f.optString("fuserid").equals(fuserid)) return f;
		return null;
	}

	@Test
	public void filterNarrowsTheShop() {
		// Opened without a login, so the shop list loads for an anonymous user.
		xmsyydtActivity y = open(xmsyydtActivity.class, null);
		ListView l = y.findViewById(R.id.user_yydtlist);
		waitFor(() -> rows(l) == 3);
		// The tab extra switches the filter screen to its shop choices, where that button reads
		// 每日播报.
		tjsxActivity t = open(tjsxActivity.class, new Intent().putExtra("tab", "语音商店"));
		assertEquals("每日播报", text(t, R.id.user_tjss_zxzc));
		click(t, R.id.user_tjss_zxzc);
		click(t, R.id.user_tjss_ok);
		assertEquals(2, shadowOf(t).getResultCode());
		// What wspzActivity does with that result on its shop tab (Robolectric's TabHost shows no tabs to switch).
		versionHelper.strSelect = "tjss";
		xmsyydtActivity.instance.initData();
		waitFor(() -> rows(l) == 1);
		assertEquals("早安叫醒", cell(l, 1, R.id.user_yydtchillitem_kpms));
		t = open(tjsxActivity.class, new Intent().putExtra("tab", "语音商店"));
		click(t, R.id.user_tjss_dqgd);
		// Each confirm replaces the earlier choice, so region alone again leaves one, different
		// card.
		click(t, R.id.user_tjss_ok);
		xmsyydtActivity.instance.initData();
		waitFor(() -> rows(l) == 1 && cell(l, 1, R.id.user_yydtchillitem_kpms).equals("英语口语陪练"));
	}

	@Test
	public void customListFiltersAndOpensRequests() {
		xmsypqxxActivity p = open(xmsypqxxActivity.class, null);
		ListView l = p.findViewById(R.id.user_pqxxlist);
		waitFor(() -> rows(l) == 2);
		assertEquals("广东深圳市", cell(l, 1, R.id.user_pqxxlist_wz));
		tjsxActivity t = open(tjsxActivity.class, new Intent().putExtra("tab", "私人定制"));
		click(t, R.id.user_tjss_xbnv);
		click(t, R.id.user_tjss_ok);
		// What wsmsActivity does with that result on its 私人定制 tab.
		versionHelper.strSelect = "tjss";
		xmsypqxxActivity.instance.initData();
		waitFor(() -> rows(l) == 1);
		assertEquals("1人应聘", cell(l, 1, R.id.user_pqxxlist_yprs));
		// A null view is enough because the click only needs the position. Row 1 opens the request
		// whose id is 1.
		l.performItemClick(null, 1, 1);
		Intent in = started(p);
		assertEquals(smsypqxxxxActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("id"));
	}
}
