/*
 * Walks the app from SplashActivity through the guide and login to the main screen's tabs, then
 * back out through logout. It checks the static state versionHelper keeps, the "userInfo"
 * preferences and the chat user name. tab clicks a tab button and waits until a view of that tab
 * is shown, so later reads act on built views. Several tests change store rows after logging in so
 * that the values shown prove the screen made a new request.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.GuideActivity;
import com.misavio.zyq.yd.SplashActivity;

import java.io.File;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start (splash, guide), login, the main screen of each kind with its personal centre, logout. */
public class StartTest extends AppTest {
	private static void tab(mainActivity m, int tab, int view) {
		click(m, tab);
		// The view can be missing until the tab's content is built, so the wait needs it to be
		// both present and shown.
		waitFor(() -> m.findViewById(view) != null && m.findViewById(view).isShown());
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	/**
	 * First run with a saved account: the splash logs in, loads both banner sets and the order contacts,
	 * opens the guide once, whose last page opens the main screen; the next start opens the main screen.
	 */
	@Test
	public void startToMainScreen() throws Exception {
		// The banners and contacts are cleared so the wait below proves the splash loaded them
		// again.
		versionHelper.xmsyimages = versionHelper.pzimages = null;
		versionHelper.strDzzlb = "";
		SplashActivity s = loginAtStart("13800000001", "123456");
		waitFor(() -> versionHelper.xmsyimages != null && versionHelper.pzimages != null && !versionHelper.strDzzlb.equals(""));
		assertEquals(2, versionHelper.xmsyimages.length);
		assertEquals(1, versionHelper.pzimages.length);
		assertTrue(new File(versionHelper.xmsyimages[0]).exists());
		// The contact list is a comma-terminated list of usernames.
		assertEquals("13900000001,", versionHelper.strDzzlb);
		// advance(3000) moves the clock past the splash's delay; exactly one screen is started.
		advance(3000);
		Intent guide = started(s);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertNull(started(s));
		GuideActivity g = open(GuideActivity.class, guide);
		View vf = g.findViewById(R.id.vf);
		// Two swipes of 200 px move the guide from its first page to the last, where a click opens
		// the main screen.
		for (int i = 0; i < 2; i++) {
			vf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			vf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 0, 0));
		}
		vf.performClick();
		// The balance is changed after login, so showing 100.00 proves the personal centre fetches
		// it itself.
		server.store.find("members", "userid", "1").put("hamoney", "100.00");
		mainActivity m = open(mainActivity.class, started(g));
		tab(m, R.id.main_btn_wd, R.id.user_msgrzx_nc);
		assertEquals("林小秘", text(m, R.id.user_msgrzx_nc));
		waitFor(() -> text(m, R.id.user_msgrzx_ye).equals("100.00"));

		httpHelper.logout();
		// On the second start the splash goes straight to the main screen: the guide is shown only
		// once.
		s = loginAtStart("13800000001", "123456");
		advance(3000);
		assertEquals(mainActivity.class.getName(), started(s).getComponent().getClassName());
		assertNull(started(s));
		assertWorkerLoopsEnd();
	}

	/** The home carousel decodes the downloaded banners at a quarter of their size; one whose file the server lacks leaves its page empty. */
	@Test
	public void homeCarouselShowsTheDownloadedBanners() throws Exception {
		// Banner 9's file is missing on the server, so its page stays empty.
		server.store.t("banners").add(new JSONObject().put("id", "9").put("ads", "1").put("uploadfiles", "files/gone.png"));
		versionHelper.xmsyimages = null;
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from a missing file
		loginAtStart("13800000001", "123456");
		waitFor(() -> versionHelper.xmsyimages != null);
		android.view.ViewGroup vf = open(mainActivity.class, null).findViewById(R.id.vf);
		// Three pages: the two downloaded banners plus the empty page for the missing one.
		assertEquals(3, vf.getChildCount());
		assertEquals(16, FeedTest.firstPicture(vf).getWidth());
	}

	/** Empty fields are refused; a wrong password shows the server's err and stays; the right one opens the main screen. */
	@Test
	public void loginWithSeededAccountAndWrongPassword() {
		LoginActivity l = open(LoginActivity.class, null);
		type(l, R.id.user_login_name, "13900000001");
		click(l, R.id.user_login_btnOk);
		assertEquals("请输入账号密码", ShadowToast.getTextOfLatestToast());
		// Presetting strUserId to "1" lets the failed login be checked for leaving it untouched.
		versionHelper.strUserId = "1";
		type(l, R.id.user_login_password, "654321");
		click(l, R.id.user_login_btnOk);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(started(l));
		assertEquals("1", versionHelper.strUserId);
		assertNull(DemoApplication.getInstance().getUserName());
		type(l, R.id.user_login_password, "123456");
		click(l, R.id.user_login_btnOk);
		waitFor(() -> l.isFinishing());
		assertEquals(mainActivity.class.getName(), started(l).getComponent().getClassName());
		// 13900000001 logs in as kind 2 with userid 3, and the password is saved.
		assertEquals(2, versionHelper.dlrSf);
		assertEquals("3", versionHelper.strUserId);
		assertEquals("123456", prefs().getString("userpass", ""));
		assertEquals("13900000001", DemoApplication.getInstance().getUserName());
		assertWorkerLoopsEnd();
	}

	/** Either personal centre: confirm, the password forgotten, the chat signed out, back to the login screen. */
	@Test
	public void logoutFromEitherPersonalCentre() {
		for (String user : new String[] { "13800000001", "13900000001" }) {
			httpHelper.logout();
			loginAtStart(user, "123456");
			mainActivity m = open(mainActivity.class, null);
			// The logout button differs by kind: kind 1 has the msgrzx centre, the other kind has
			// pzgrzx.
			int btn = versionHelper.dlrSf == 1 ? R.id.user_msgrzx_btntcdl : R.id.user_pzgrzx_btntcdl;
			tab(m, R.id.main_btn_wd, btn);
			click(m, btn);
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitFor(() -> m.isFinishing());
			Intent login = started(m);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			// The flags are exactly NEW_TASK and CLEAR_TASK, so the login screen replaces the
			// whole task.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
			// The password is removed, but the username is kept for the next login.
			assertFalse(prefs().contains("userpass"));
			assertEquals(user, prefs().getString("username", ""));
			assertEquals("", versionHelper.strUserId);
			assertNull(DemoApplication.getInstance().getUserName());
		}
	}

	/** The personal centre asks getMemberOrderCount each time its tab is shown, the first time too (not the login's values). */
	@Test
	public void personalCentreRefreshesCountsWhenShown() throws Exception {
		loginAtStart("13900000001", "123456");
		int waiting = Integer.parseInt(versionHelper.waitorder);
		server.store.find("members", "userid", "3").put("hamoney", "450.00");
		// A new waiting order for userid 3, made after login, so a count of waiting + 1 can only
		// come from the centre's own getMemberOrderCount call.
		server.store.t("orders").add(new JSONObject().put("id", "99").put("cardid", "1").put("userid", "3").put("touserid", "1")
				.put("orderstate", "1").put("stopstate", "0"));
		mainActivity m = open(mainActivity.class, null);
		tab(m, R.id.main_btn_wd, R.id.user_pzgrzx_ye);
		waitFor(() -> text(m, R.id.user_pzgrzx_ye).equals("450.00"));
		assertEquals(String.valueOf(waiting + 1), text(m, R.id.user_pzgrzx_dd11));
		tab(m, R.id.main_btn_sy, R.id.main_btn_sy);
		// The sleep and the empty wait let replies still in flight from the first showing finish
		// before the balance changes, so 400.00 can only come from the second showing.
		Thread.sleep(500);
		waitFor(() -> true);
		server.store.find("members", "userid", "3").put("hamoney", "400.00");
		tab(m, R.id.main_btn_wd, R.id.user_pzgrzx_ye);
		waitFor(() -> text(m, R.id.user_pzgrzx_ye).equals("400.00"));
		assertWorkerLoopsEnd();
	}
}
