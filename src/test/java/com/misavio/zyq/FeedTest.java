/*
 * Drives the main screen's demand and service tabs and the feedback screen against the test
 * server's store: each test seeds or clears table rows, logs in, then checks the lists, banners,
 * toasts and started intents. The private tab helper clicks a bottom button and returns the view
 * of the fragment of the given class, and each list test searches that view for its list. Filter
 * tests open the selector activity from the tab's started intent and feed it a region result with
 * code 2. answer then hands the selector's result back to the main screen. Some tests set static
 * fields of versionHelper before the main screen opens, so that order of steps matters.
 */
package com.misavio.zyq;

import static com.misavio.zyq.BrowseTest.answer;
import static com.misavio.zyq.BrowseTest.cell;
import static com.misavio.zyq.BrowseTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.fuwunewActivity;
import com.misavio.zyq.view.fwssActivity;
import com.misavio.zyq.view.smsypqxxxxActivity;
import com.misavio.zyq.view.xmsypzgrzyActivity;
import com.misavio.zyq.view.xmsyxpzActivity;
import com.misavio.zyq.view.xqssActivity;
import com.misavio.zyq.view.xuqiuActivity;
import com.misavio.zyq.view.yjfkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The demand feed and the service list (paging, filters) and feedback. */
public class FeedTest extends AppTest {

	/** The main screen's tab of that button, shown; its Fragment's view. */
	private static View tab(mainActivity m, int button, Class<? extends Fragment> cls) {
		click(m, button);
		// A wait whose condition is already true serves as one settle step after the click, before
		// the fragment manager's list is read.
		waitFor(() -> true);
		// Returns the view of the first fragment that is an instance of cls. When there is none it
		// returns null, and the caller's findViewById then throws a NullPointerException.
		for (Fragment f : m.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
		return null;
	}

	@Test
	public void demandFeedPagesAndOpensRows() throws Exception {
		// Adds twelve copies of record 1, with ids 3 to 14. Rebuilding each copy from toString
		// gives a separate object, so the put calls leave stored record 1 unchanged. With the two
		// seeded records this makes 14 rows, more than the 10 that the first page shows.
		for (int i = 3; i < 15; i++)
			server.store.t("customs").add(new JSONObject(server.store.find("customs", "id", "1").toString()).put("id", "" + i).put("title", "需求" + i));
		loginAtStart("13800000001", "123456");
		mainActivity m = open(mainActivity.class, null);
		ListView l = tab(m, R.id.main_btn_xq, xuqiuActivity.class).findViewById(R.id.xlistview);
		waitFor(() -> rows(l) == 10);
		// Position 2 holds the first data row, and it is the last copy added.
		assertEquals("需求14", cell(l, 2, R.id.user_xuqiu_fwmc));
		// Scrolling to the end loads the next page: 10 rows plus 4 more make 14.
		scrollToEnd(l);
		waitFor(() -> rows(l) == 14);
		// The 14 data rows fill positions 2 to 15, so position 15 is the last row, which opens
		// record id 1 below.
		assertEquals("1人应聘", cell(l, 15, R.id.user_xuqiu_yprs));
		// getView with no convert view builds a fresh row, and its buttons still start activities
		// through the main screen.
		l.getAdapter().getView(15, null, l).findViewById(R.id.user_xuqiu_kpxx).performClick();
		Intent in = started(m);
		assertEquals(smsypqxxxxActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("id"));
		l.getAdapter().getView(15, null, l).findViewById(R.id.user_xuqiu_grxx).performClick();
		in = started(m);
		assertEquals(xmsypzgrzyActivity.class.getName(), in.getComponent().getClassName());
		// The profile button passes the row's user id, not the record id.
		assertEquals("3", in.getStringExtra("userid"));
	}

	@Test
	public void demandFiltersNarrowTheFeed() {
		server.store.t("banners").clear();
		loginAtStart("13800000001", "123456");
		versionHelper.pzimages = null; // no banners: the tab shows its own pictures
		mainActivity m = open(mainActivity.class, null);
		View v = tab(m, R.id.main_btn_xq, xuqiuActivity.class);
		ListView l = v.findViewById(R.id.xlistview);
		// Only the two seeded demands show before any filter.
		waitFor(() -> rows(l) == 2);
		v.findViewById(R.id.user_fuwu_sel).performClick();
		Intent asked = started(m);
		xqssActivity s = open(xqssActivity.class, asked);
		s.selectdq(null);
		// The region result carries names and ids with result code 2. City id 202 matches exactly
		// one seeded demand.
		shadowOf(s).receiveResult(started(s), 2, new Intent().putExtra("sf", "广东").putExtra("cs", "深圳市").putExtra("sfid", "9").putExtra("csid", "202"));
		s.returnSelect(null);
		answer(s, m, asked);
		waitFor(() -> rows(l) == 1);
		assertEquals("找人练英语口语", cell(l, 2, R.id.user_xuqiu_fwmc));
		// a quick filter: the category 工作相关 (lbxzActivity's 101) holds the seeded wake-up request
		v.findViewById(R.id.user_txt_mc).performClick();
		v.findViewById(R.id.user_fuwusel_gzxg).performClick();
		v.findViewById(R.id.user_btn_selok).performClick();
		waitFor(() -> rows(l) == 1 && cell(l, 2, R.id.user_xuqiu_fwmc).equals("每天六点叫我起床"));
		v.findViewById(R.id.user_txt_mc).performClick();
		// The zspz option doesn't narrow the list: confirming it starts xmsyxpzActivity and leaves
		// 2 in versionHelper.acly.
		v.findViewById(R.id.user_xqsslin_zspz).performClick();
		v.findViewById(R.id.user_btn_selok).performClick();
		assertEquals(xmsyxpzActivity.class.getName(), started(m).getComponent().getClassName());
		assertEquals(2, versionHelper.acly);
	}

	@Test
	public void filtersNarrowTheServiceList() {
		loginAtStart("13900000001", "123456");
		mainActivity m = open(mainActivity.class, null);
		View v = tab(m, R.id.main_btn_fw, fuwunewActivity.class);
		ListView l = v.findViewById(R.id.xlistview);
		waitFor(() -> rows(l) == 3);
		v.findViewById(R.id.user_fuwu_sel).performClick();
		Intent asked = started(m);
		fwssActivity s = open(fwssActivity.class, asked);
		s.selectdq(null);
		shadowOf(s).receiveResult(started(s), 2, new Intent().putExtra("sf", "广东").putExtra("cs", "广州市").putExtra("sfid", "9").putExtra("csid", "201"));
		// The label joins province and city with no separator.
		assertEquals("广东广州市", ((TextView) s.findViewById(R.id.user_fwss_dq)).getText().toString());
		s.returnSelect(null);
		answer(s, m, asked);
		waitFor(() -> rows(l) == 1);
		assertEquals("英语口语陪练", cell(l, 2, R.id.user_fuwu_fwmc));
		v.findViewById(R.id.user_txt_mc).performClick();
		v.findViewById(R.id.user_fuwuselxb_nv).performClick();
		v.findViewById(R.id.user_btn_selok).performClick();
		// The list grows from one row to two, so the region chosen before does not narrow this
		// quick filter.
		waitFor(() -> rows(l) == 2);
		assertEquals("日程提醒助手", cell(l, 2, R.id.user_fuwu_fwmc));
		v.findViewById(R.id.user_txt_mc).performClick();
		v.findViewById(R.id.user_fuwusel_gzxg).performClick();
		v.findViewById(R.id.user_btn_selok).performClick();
		waitFor(() -> rows(l) == 1 && cell(l, 2, R.id.user_fuwu_fwmc).equals("早安叫醒"));
	}

	/** The first picture that the banner's pager or flipper shows. */
	static android.graphics.Bitmap firstPicture(android.view.ViewGroup g) {
		// The casts assume the first child is an ImageView holding a BitmapDrawable; any other
		// view or drawable throws ClassCastException.
		return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) g.getChildAt(0)).getDrawable()).getBitmap();
	}

	/** With no banners each tab shows its own pictures, kept out of the shared lists, so tabs built later (the home one too) show theirs again. */
	@Test
	public void withoutBannersEachTabShowsItsOwnPictures() {
		server.store.t("banners").clear();
		loginAtStart("13900000001", "123456");
		advance(3000);
		// Both shared picture lists are cleared after the login and its 3 seconds have run, so
		// neither tab finds any banners.
		versionHelper.xmsyimages = versionHelper.pzimages = null;
		mainActivity m = open(mainActivity.class, null);
		tab(m, R.id.main_btn_fw, fuwunewActivity.class);
		tab(m, R.id.main_btn_xq, xuqiuActivity.class);
		mainActivity again = open(mainActivity.class, null);
		// A second main screen, built after both tabs ran, still shows the first of mImageIds, so
		// the tabs did not write their pictures into the shared lists.
		assertEquals(versionHelper.mImageIds[0], shadowOf(firstPicture(again.findViewById(R.id.vf))).getCreatedFromResId());
		View v = tab(again, R.id.main_btn_xq, xuqiuActivity.class);
		assertEquals(R.drawable.ad_1, shadowOf(firstPicture(v.findViewById(R.id.banner_vwp))).getCreatedFromResId());
	}

	/** The demand feed's banner pages on its own through all three of its pictures. */
	@Test
	public void bannerPagesThroughAllItsPictures() throws Exception {
		// Adds banners 4 and 5 with files banner1 and banner2. With the banner already in the
		// store, the pager gets 3 pages.
		for (int i = 4; i < 6; i++) server.store.t("banners").add(new JSONObject().put("id", "" + i).put("ads", "2").put("uploadfiles", "files/banner" + (i - 3) + ".png"));
		versionHelper.pzimages = null;
		loginAtStart("13800000001", "123456");
		// Waits until the login has filled pzimages, so the tab is built with the banners loaded.
		waitFor(() -> versionHelper.pzimages != null);
		android.support.v4.view.ViewPager p = tab(open(mainActivity.class, null), R.id.main_btn_xq, xuqiuActivity.class).findViewById(R.id.banner_vwp);
		assertEquals(3, p.getAdapter().getCount());
		// Page index 2 is the last of three, and it is reached without any swipe.
		waitFor(() -> p.getCurrentItem() == 2);
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		loginAtStart("13800000001", "123456");
		yjfkActivity a = open(yjfkActivity.class, null);
		click(a, R.id.user_yjfk_btnok);
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		// The empty submission stored nothing: the advices table is still empty.
		assertTrue(server.store.t("advices").isEmpty());
		StringBuilder b = new StringBuilder();
		// Each phrase is 11 characters long, so 35 copies make 385, which is over the 300 limit.
		for (int i = 0; i < 35; i++) b.append("声音很好，希望多些秘书");
		type(a, R.id.user_yjfk_fkyj, b.toString());
		// The counter reads 300 of 300, so the field keeps only the first 300 characters.
		assertEquals("300/300字", text(a, R.id.user_yjfk_syzs));
		click(a, R.id.user_yjfk_btnok);
		waitFor(() -> a.isFinishing());
		JSONObject f = server.store.t("advices").get(0);
		assertEquals("1", f.optString("userid"));
		// The stored feedback holds exactly those 300 characters, under the logged-in member's id
		// 1.
		assertEquals(b.substring(0, 300), f.optString("content"));
		assertWorkerLoopsEnd();
	}
}
