/*
 * Tests a secretary's work on voice cards: publishing cards of three kinds with a recording,
 * editing them, deleting them and managing own sub-categories. Screens are opened independently
 * with Robolectric, so each form is reached by taking the intent its caller started and opening
 * it. Each result (category picked, recording made, sub-category chosen) is handed back with
 * answer. After a save, the tests read the server's store to check which fields were written, and
 * open the management, shop and personal lists to see the card listed. Other tests cover server
 * failures, the recorder's countdown and player release, a reused list row, the price floor and
 * sub-category removal by swipe.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.view.fbkpActivity;
import com.misavio.zyq.view.fbkpkydlActivity;
import com.misavio.zyq.view.fbkpmrbbActivity;
import com.misavio.zyq.view.fbkptszsActivity;
import com.misavio.zyq.view.fwlbActivity;
import com.misavio.zyq.view.glkpkydlActivity;
import com.misavio.zyq.view.glkpmrbbActivity;
import com.misavio.zyq.view.glkptszsActivity;
import com.misavio.zyq.view.lbxzActivity;
import com.misavio.zyq.view.msyykplistActivity;
import com.misavio.zyq.view.tjfwlbActivity;
import com.misavio.zyq.view.xmsyydtActivity;
import com.misavio.zyq.view.yykplyActivity;
import com.misavio.zyq.tools.versionHelper;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A secretary publishes, edits and deletes voice cards and manages own sub-categories. */
public class CardsTest extends AppTest {

	/** The card of that title in the store, or null. */
	private JSONObject card(String title) {
		// find returns null when no card has that title, which the delete and refusal tests rely
		// on.
		return server.store.find("cards", "title", title);
	}

	/** The result the finished screen handed back, delivered to the screen that asked for it. */
	private static void answer(Activity from, Activity to, Intent asked) {
		// Activities opened separately get no result delivered between them, so the finished
		// screen's result code and intent are passed to the asking screen by hand.
		shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A 每日播报 card form with category 叫醒, time 可以协商 and price, name and text typed (fbkpActivity's first kind). */
	private fbkpmrbbActivity form(String price, String title) {
		fbkpActivity k = open(fbkpActivity.class, null);
		ListView l = k.findViewById(R.id.user_fbkp_kplxlist);
		// Clicking position 1 picks the first kind, which must start the form with job "add".
		l.performItemClick(null, 1, 1);
		Intent in = started(k);
		assertEquals("add", in.getStringExtra("job"));
		fbkpmrbbActivity f = open(fbkpmrbbActivity.class, in);
		f.fun_fwlx(null);
		Intent pick = started(f);
		lbxzActivity c = open(lbxzActivity.class, pick);
		// Tag "121" marks the category chosen here; the saved card's category is checked against
		// 121 later.
		c.getWindow().getDecorView().findViewWithTag("121").performClick();
		c.fun_ok(null);
		answer(c, f, pick);
		f.fun_fwsd(null);
		// Accepting the time dialog's positive button keeps its preselected choice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(f, R.id.user_fbkpmrbb_fwjg, price);
		type(f, R.id.user_fbkpmrbb_fwmc, title);
		type(f, R.id.user_fbkpmrbb_fwjs, "每天七点叫你起床");
		return f;
	}

	/** The microphone's take: the stand-in recorder writes no file. */
	private static final byte[] VOICE = "#!AMR\n-take".getBytes();

	/** Records through the form's recorder (yykplyActivity, held then 发送) and hands the take back to the form. */
	private static void record(Activity f) throws Exception {
		// Picks the record button id by form class; the tszs form's ids use the prefix
		// user_fkbptszs.
		f.findViewById(f instanceof fbkpmrbbActivity ? R.id.user_fbkpmrbb_scyy : f instanceof fbkptszsActivity ? R.id.user_fkbptszs_scyy
				: R.id.user_fbkpkydl_scyy).performClick();
		Intent rec = started(f);
		yykplyActivity r = open(yykplyActivity.class, rec);
		View btn = r.findViewById(R.id.xm_btnly);
		// A press and release of the record button, sent as two touch events, make one take.
		btn.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		click(r, R.id.xm_btnfs);
		// The recorder must finish with result code 2 for the form to accept the take.
		assertEquals(2, shadowOf(r).getResultCode());
		// Writes VOICE into the file named by the result's amrname under strLyPath, so the upload
		// made at save can be compared with VOICE byte for byte.
		FileOutputStream out = new FileOutputStream(versionHelper.strLyPath + shadowOf(r).getResultIntent().getStringExtra("amrname"));
		out.write(VOICE);
		out.close();
		answer(r, f, rec);
	}

	/** Picks the first sub-category of the form's kind in fwlbActivity. */
	private static void subCategory(Activity f) {
		Intent pick = started(f);
		fwlbActivity l = open(fwlbActivity.class, pick);
		// Waits for at least one row, since getChildAt sees only rows that have been laid out.
		waitFor(() -> rows(l, R.id.user_fwlb_list) > 0);
		((ListView) l.findViewById(R.id.user_fwlb_list)).getChildAt(0).findViewById(R.id.user_xzfwlb_one).performClick();
		answer(l, f, pick);
	}

	@Test
	public void otherKindsShowInTheirOwnLists() throws Exception {
		loginAtStart("13800000002", "123456");
		// Opens the kydl form directly with job "add", without going through fbkpActivity.
		fbkpkydlActivity k = open(fbkpkydlActivity.class, new Intent().putExtra("job", "add"));
		k.fun_xzfflx(null);
		subCategory(k);
		((TextView) k.findViewById(R.id.user_fbkpkydl_fwjg)).setText("15");
		k.fun_xzffsd(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		record(k);
		((TextView) k.findViewById(R.id.user_fbkpkydl_ztby)).setText("商务口语陪练");
		click(k, R.id.user_fbkpkydl_btnBc);
		fbkptszsActivity t = open(fbkptszsActivity.class, new Intent().putExtra("job", "add"));
		t.fun_xzfflx(null);
		subCategory(t);
		((TextView) t.findViewById(R.id.user_fkbptszs_fwjg)).setText("6");
		((TextView) t.findViewById(R.id.user_fkbptszs_fwnr)).setText("帮你订票");
		record(t);
		((TextView) t.findViewById(R.id.user_fkbptszs_ztby)).setText("出行小助手");
		click(t, R.id.user_fkbptszs_btnbc);
		// Both forms finish only after their saves succeed.
		waitFor(() -> k.isFinishing() && t.isFinishing());
		JSONObject c2 = card("商务口语陪练"), c3 = card("出行小助手");
		// 21 and 31 are the first sub-categories of the two kinds, picked by subCategory.
		assertEquals("21", c2.getString("category"));
		assertEquals("31", c3.getString("category"));

		glkpkydlActivity l2 = open(glkpkydlActivity.class, null);
		// The new card must take the kydl list to two rows and the tszs list to one, each holding
		// the matching card id.
		waitFor(() -> rows(l2, R.id.user_glykkplist_kydl) == 2);
		assertTrue(listed(l2, R.id.user_glykkplist_kydl, c2.getString("id")));
		glkptszsActivity l3 = open(glkptszsActivity.class, null);
		waitFor(() -> rows(l3, R.id.user_glyykplist_tszs) == 1);
		assertTrue(listed(l3, R.id.user_glyykplist_tszs, c3.getString("id")));
	}

	@Test
	public void publishWithRecordingShowsInOwnListAndShop() throws Exception {
		loginAtStart("13800000002", "123456");
		fbkpmrbbActivity f = form("3", "晨间叫醒");
		record(f);
		// The record button's label changes to 已录音完成 once a take has come back.
		assertEquals("已录音完成", text(f, R.id.user_fbkpmrbb_scyy));
		f.fun_bcxx(null);
		waitFor(() -> f.isFinishing());
		JSONObject c = card("晨间叫醒");
		assertEquals("2", c.getString("userid"));
		// The card keeps owner 2 (the logged-in secretary), classid 101 and the category 121
		// picked in the form.
		assertEquals("101", c.getString("classid"));
		assertEquals("121", c.getString("category"));
		// Strips the "files/" prefix from the card's music path to look the upload up by name in
		// the store.
		assertTrue(Arrays.equals(VOICE, server.store.file(c.getString("music").substring("files/".length()))));

		glkpmrbbActivity own = open(glkpmrbbActivity.class, null);
		waitFor(() -> listed(own, R.id.user_glyykplist_mrbb, c.optString("id")));
		// The row's kind label shows 叫醒, the name behind category 121.
		assertEquals("叫醒", ((TextView) own.findViewById(R.id.user_glyykpchild_kplx)).getText().toString());

		xmsyydtActivity shop = open(xmsyydtActivity.class, null);
		waitFor(() -> listed(shop, R.id.user_yydtlist, c.optString("id")));
		// Secretary 2's public card list must show the new card as well as the shop.
		msyykplistActivity page = open(msyykplistActivity.class, new Intent().putExtra("userid", "2"));
		waitFor(() -> listed(page, R.id.user_msyykplist, c.optString("id")));
	}

	@Test
	public void editKeepsRecordingAndDeleteRemoves() throws Exception {
		loginAtStart("13800000001", "123456");
		glkpmrbbActivity own = open(glkpmrbbActivity.class, null);
		waitFor(() -> rows(own, R.id.user_glyykplist_mrbb) == 1);
		own.findViewById(R.id.user_glyykpchild_btnEdit).performClick();
		Intent in = started(own);
		// The edit button starts the same form as publishing, with job "edit".
		assertEquals("edit", in.getStringExtra("job"));
		fbkpmrbbActivity f = open(fbkpmrbbActivity.class, in);
		waitFor(() -> text(f, R.id.user_fbkpmrbb_fwmc).equals("早安叫醒"));
		type(f, R.id.user_fbkpmrbb_fwjg, "2");
		f.fun_bcxx(null);
		waitFor(() -> f.isFinishing());
		assertEquals("2", card("早安叫醒").getString("money"));
		// No new take was recorded, so the edit must keep the existing recording path.
		assertEquals("files/voice1.amr", card("早安叫醒").getString("music"));

		// Card 1 has an order: refused; a card without one goes.
		JSONObject free = new JSONObject(card("早安叫醒").toString()).put("id", "9").put("title", "晚安故事");
		server.store.t("cards").add(free);
		glkpmrbbActivity own2 = open(glkpmrbbActivity.class, null);
		waitFor(() -> rows(own2, R.id.user_glyykplist_mrbb) == 2);
		ListView l = own2.findViewById(R.id.user_glyykplist_mrbb);
		// Deletes rows 1 and 2; the dialog's negative button is the one that goes ahead with the
		// deletion.
		for (int i = 1; i <= 2; i++) {
			l.getAdapter().getView(i, null, l).findViewById(R.id.user_glyykpchild_btnDel).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		// The card without orders goes, while the other is refused with a toast and stays in the
		// store.
		waitFor(() -> card("晚安故事") == null && "该卡片已有订单，不能删除".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(card("早安叫醒"));
		assertWorkerLoopsEnd();
	}

	@Test
	public void otherKindsEditAndDelete() throws Exception {
		loginAtStart("13800000002", "123456");
		// A copy of 日程提醒助手 given id 9 and owner 2 has no orders, so it can be deleted; secretary
		// 2's seeded kydl card cannot.
		server.store.t("cards").add(new JSONObject(card("日程提醒助手").toString()).put("id", "9").put("userid", "2"));
		glkpkydlActivity l2 = open(glkpkydlActivity.class, null);
		waitFor(() -> rows(l2, R.id.user_glykkplist_kydl) == 1);
		click(l2, R.id.user_glyykpchild_btnEdit);
		fbkpkydlActivity k = open(fbkpkydlActivity.class, started(l2));
		waitFor(() -> text(k, R.id.user_fbkpkydl_ztby).equals("英语口语陪练"));
		// The delete button of secretary 2's kydl card with an order must be refused.
		click(l2, R.id.user_glyykpchild_btnDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "该卡片已有订单，不能删除".equals(ShadowToast.getTextOfLatestToast()));
		glkptszsActivity l3 = open(glkptszsActivity.class, null);
		waitFor(() -> rows(l3, R.id.user_glyykplist_tszs) == 1);
		click(l3, R.id.user_glyykpchild_btnEdit);
		fbkptszsActivity t = open(fbkptszsActivity.class, started(l3));
		waitFor(() -> text(t, R.id.user_fkbptszs_ztby).equals("日程提醒助手"));
		click(l3, R.id.user_glyykpchild_btnDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The tszs copy has no order, so its delete must remove id 9 from the store.
		waitFor(() -> server.store.find("cards", "id", "9") == null);
		assertWorkerLoopsEnd();
	}

	/** With the server gone, each edit form closes after its message, and a save shows its own. */
	@Test
	public void serverDownClosesEditFormsAndRefusesSave() {
		loginAtStart("13800000001", "123456");
		// This form loads before the server stops, so only its save meets the failure.
		fbkptszsActivity t = open(fbkptszsActivity.class, new Intent().putExtra("job", "edit").putExtra("id", "3"));
		waitFor(() -> text(t, R.id.user_fkbptszs_ztby).equals("日程提醒助手"));
		server.stop();
		click(t, R.id.user_fkbptszs_btnbc);
		waitFor(() -> "网络连接错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
		Intent edit = new Intent().putExtra("job", "edit").putExtra("id", "1");
		// All three forms are opened for card 1 after the server has stopped; each load fails, so
		// each must finish.
		Activity[] forms = { open(fbkpmrbbActivity.class, edit), open(fbkpkydlActivity.class, edit), open(fbkptszsActivity.class, edit) };
		assertWorkerLoopsEnd();
		for (Activity f : forms) assertTrue(f.isFinishing());
		// The form whose save failed stays open so the input is not lost.
		assertTrue(!t.isFinishing());
	}

	/** A second press within the second restarts the countdown; each tap on play lets the last player go. */
	@Test
	public void recorderCountsDownOnceAndReleasesPlayer() {
		yykplyActivity r = open(yykplyActivity.class, null);
		View btn = r.findViewById(R.id.xm_btnly);
		// Down, up, then down again within the same moment: the second press must restart the
		// countdown rather than start another one.
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN })
			btn.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), a, 0, 0, 0));
		advance(3000);
		// After 3000 ms the label must read 录音7; a second countdown running at the same time would
		// make it drop faster.
		assertEquals("录音7", text(r, R.id.xm_btnly));
		java.util.List<MediaPlayer> players = new java.util.ArrayList<MediaPlayer>();
		// Collects every MediaPlayer created, so the first one's state can be checked after the
		// second tap.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		// ShadowMediaPlayer needs media info for a data source before it will prepare; 1000 ms is
		// the duration given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		click(r, R.id.xm_btnst);
		click(r, R.id.xm_btnst);
		// END on the first player means it was released when play was tapped again.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	/** A row bound after an off-shelf card's shows no status of its own (the view is reused). */
	@Test
	public void recycledRowShowsItsOwnStatus() throws Exception {
		loginAtStart("13800000001", "123456");
		// One card gets state "1" and a copy gets state "0", so the two rows differ in status.
		card("早安叫醒").put("state", "1");
		server.store.t("cards").add(new JSONObject(card("早安叫醒").toString()).put("id", "9").put("title", "晚安故事").put("state", "0"));
		glkpmrbbActivity own = open(glkpmrbbActivity.class, null);
		waitFor(() -> rows(own, R.id.user_glyykplist_mrbb) == 2);
		ListView l = own.findViewById(R.id.user_glyykplist_mrbb);
		// Row 2 bound on a fresh view shows 下架.
		View row = l.getAdapter().getView(2, null, l);
		assertEquals("下架", ((TextView) row.findViewById(R.id.user_glyykpchild_kpzt)).getText().toString());
		// Binding row 1 into the same view must clear the status text, not keep 下架.
		l.getAdapter().getView(1, row, l);
		assertEquals("", ((TextView) row.findViewById(R.id.user_glyykpchild_kpzt)).getText().toString());
	}

	@Test
	public void priceUnderOneRefused() {
		loginAtStart("13800000002", "123456");
		// A price of 0 is under the floor of 1, so the save is refused and no card is stored.
		fbkpmrbbActivity f = form("0", "零元叫醒");
		f.fun_bcxx(null);
		assertEquals("服务价格不能低于1寻币", ShadowToast.getTextOfLatestToast());
		assertNull(card("零元叫醒"));
	}

	@Test
	public void addThenDeleteSubCategory() throws Exception {
		loginAtStart("13800000002", "123456");
		// kplx "2" selects the kind whose list starts with the system's single sub-category.
		Intent kind = new Intent().putExtra("kplx", "2");
		fwlbActivity l = open(fwlbActivity.class, kind);
		waitFor(() -> rows(l, R.id.user_fwlb_list) == 1);
		l.fun_addfwlb(null);
		tjfwlbActivity t = open(tjfwlbActivity.class, started(l));
		type(t, R.id.user_tjfwlb_edt, "商务英语");
		t.fun_tj(null);
		waitFor(() -> t.isFinishing());
		JSONObject c = server.store.find("categories", "name", "商务英语");
		// The new sub-category must get parentid 2 from kplx and userid 2 from the logged-in
		// secretary.
		assertEquals("2", c.getString("parentid"));
		assertEquals("2", c.getString("userid"));

		fwlbActivity l2 = open(fwlbActivity.class, kind);
		waitFor(() -> rows(l2, R.id.user_fwlb_list) == 2);
		// Swipe the own row (the second, after the system's 英语口语) left, then its 删除 and the sheet's choice.
		ListView lv = l2.findViewById(R.id.user_fwlb_list);
		View row = lv.getChildAt(1);
		// The swipe runs from x 300 to 50 through the row's vertical middle in 100 ms, far enough
		// left to show the row's 删除.
		float y = row.getTop() + row.getHeight() / 2f;
		long t0 = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 300, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_UP, 50, y, 0));
		View del = row.findViewById(R.id.user_fwlbchild_edit);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		// Clicking the dialog's content view picks the sheet's choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();
		waitFor(() -> rows(l2, R.id.user_fwlb_list) == 1);
		assertNull(server.store.find("categories", "name", "商务英语"));
		// Sub-category 21, the system's, must survive the deletion.
		assertNotNull(server.store.find("categories", "id", "21"));
		assertWorkerLoopsEnd();
	}
}
