/*
 * Opens other members' profile screens after logging in, follows each button's started intent with
 * next, and checks what the opened screen loads from server.store. page waits for the nickname
 * before a test reads anything, and bitmap reads an ImageView's decoded picture. The tests also
 * change store rows (friends, cards, complaints) and check the rows that the screens' requests
 * leave behind.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.fwpjckActivity;
import com.misavio.zyq.view.grxcnewActivity;
import com.misavio.zyq.view.msyykplistActivity;
import com.misavio.zyq.view.pzsrdlistActivity;
import com.misavio.zyq.view.tousuActivity;
import com.misavio.zyq.view.xmsymsgrzyActivity;
import com.misavio.zyq.view.xmsymsxxzlActivity;
import com.misavio.zyq.view.xmsypzgrzyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Another member's profile page and what it opens: cards, album, follow, complaint, reviews. */
public class ProfileTest extends AppTest {

	/**
	 * Returns null while no drawable is set, which lets waitFor poll until the picture arrives; a
	 * drawable that is set is taken to be a BitmapDrawable.
	 */
	private static Bitmap bitmap(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d == null ? null : ((BitmapDrawable) d).getBitmap();
	}

	private static xmsymsgrzyActivity page(String userid) {
		xmsymsgrzyActivity p = open(xmsymsgrzyActivity.class, new Intent().putExtra("userid", userid));
		// An empty nickname means the profile reply has not been bound yet.
		waitFor(() -> !text(p, R.id.user_msgrzy_nc).equals(""));
		return p;
	}

	@Test
	public void profileShowsTheMembersCardsDetailsPhotosAndRequests() {
		loginAtStart("13900000001", "123456");
		xmsymsgrzyActivity p = page("1");
		assertEquals("林小秘", text(p, R.id.user_msgrzy_nc));
		assertFalse(p.findViewById(R.id.user_msgrzy_py).isShown());
		assertEquals("日程提醒助手", text(p, R.id.user_msgrzy_kpjs1));
		assertEquals("早安叫醒", text(p, R.id.user_msgrzy_kpjs2));
		// The shadow remembers the file path the bitmap was decoded from.
		assertEquals(versionHelper.strPicPath + "banner1.png", shadowOf(bitmap(p, R.id.user_grzy_img2)).getCreatedFromPath());
		p.fun_openYykp1(null);
		Intent card = next(p);
		// The first card opens with the card id 3 and its owner's userid 1.
		assertEquals("3", card.getStringExtra("id"));
		assertEquals("1", card.getStringExtra("userid"));
		p.fun_openYykplb(null);
		msyykplistActivity l = open(msyykplistActivity.class, next(p));
		waitFor(() -> rows(l, R.id.user_msyykplist) == 2);
		ListView cards = l.findViewById(R.id.user_msyykplist);
		String times = "";
		// Positions 1 and 2 are read because position 0 is not a card row; the two cards show
		// "9-21" and "7".
		for (int i = 1; i <= 2; i++) times += ((TextView) cards.getAdapter().getView(i, null, cards).findViewById(R.id.user_mskplb_fwsd)).getText() + "|";
		assertEquals("9-21|7|", times);
		p.fun_opengrzl(null);
		xmsymsxxzlActivity d = open(xmsymsxxzlActivity.class, next(p));
		waitFor(() -> text(d, R.id.user_msxxzl_yygj).equals("甜美范儿"));
		assertEquals("北京北京市", text(d, R.id.user_msxxzl_dq));
		p.fun_wdxc(null);
		grxcnewActivity x = open(grxcnewActivity.class, next(p));
		waitFor(() -> bitmap(x, R.id.id_content) != null);
		// The album's horizontal strip holds one child per photo, 2 here.
		assertEquals(2, ((ViewGroup) ((HorizontalScrollView) x.findViewById(R.id.id_horizontalScrollView)).getChildAt(0)).getChildCount());
		// an employer's page lists his custom requests
		xmsypzgrzyActivity e = open(xmsypzgrzyActivity.class, new Intent().putExtra("userid", "4"));
		waitFor(() -> text(e, R.id.user_pzgrzy_bt1).equals("找人练英语口语"));
		e.fun_openYykplb(null);
		pzsrdlistActivity r = open(pzsrdlistActivity.class, next(e));
		waitFor(() -> rows(r, R.id.user_pzsrdzlist) == 1);
		assertWorkerLoopsEnd();
	}

	@Test
	public void cardListLoadsTheNextPage() throws Exception {
		// Ten copies of card 2 with ids 10 to 19 give userid 2 more cards than one page of 10
		// holds.
		for (int i = 10; i < 20; i++) server.store.t("cards").add(new org.json.JSONObject(server.store.find("cards", "id", "2").toString()).put("id", "" + i));
		msyykplistActivity l = open(msyykplistActivity.class, new Intent().putExtra("userid", "2"));
		waitFor(() -> rows(l, R.id.user_msyykplist) == 10);
		l.onLoad();
		// Waiting for more than 10 and then asserting exactly 11 shows that onLoad appended the
		// next page once: the one seeded card plus the ten copies.
		waitFor(() -> rows(l, R.id.user_msyykplist) > 10);
		assertEquals(11, rows(l, R.id.user_msyykplist));
	}

	@Test
	public void followThenUnfollowAndChat() {
		loginAtStart("13900000001", "123456");
		xmsymsgrzyActivity p = page("2");
		assertEquals("关注", text(p, R.id.user_msgrzy_gz));
		p.fun_guanzhu(null);
		waitFor(() -> text(p, R.id.user_msgrzy_gz).equals("取消关注"));
		// Index 1 is the new follow, so userid 3 already had one friend before it.
		assertEquals("2", server.store.where("friends", "userid", "3").get(1).optString("fuserid"));
		// A freshly opened page reads the follow state back from the server.
		assertEquals("取消关注", text(page("2"), R.id.user_msgrzy_gz));
		p.fun_guanzhu(null);
		waitFor(() -> text(p, R.id.user_msgrzy_gz).equals("关注"));
		assertEquals(1, server.store.where("friends", "userid", "3").size());
		// a chat opens with the member's username and makes him a friend again
		p.fun_liaotian(null);
		// The chat is opened with the member's phone number as userId.
		assertEquals("13800000002", next(p).getStringExtra("userId"));
		waitFor(() -> server.store.where("friends", "userid", "3").size() == 2);
	}

	@Test
	public void complaintSentAndNoTypeOrSameKindRefused() {
		loginAtStart("13900000001", "123456");
		xmsymsgrzyActivity p = page("1");
		p.fun_tousu(null);
		tousuActivity t = open(tousuActivity.class, next(p));
		// Submitting before a complaint item is chosen is refused locally with a toast.
		t.fun_tjts(null);
		assertEquals("请选择投诉项目", ShadowToast.getTextOfLatestToast());
		click(t, R.id.user_ts_zcxxxj_1);
		type(t, R.id.user_ts_tsnr, "半夜打电话");
		t.fun_tjts(null);
		waitFor(t::isFinishing);
		// The item clicked is stored as cptype "2", with the typed content.
		assertEquals("2", server.store.find("complaints", "touid", "1").optString("cptype"));
		assertEquals("半夜打电话", server.store.find("complaints", "touid", "1").optString("content"));
		// the same kind: the page refuses, and so does the server
		xmsypzgrzyActivity e = open(xmsypzgrzyActivity.class, new Intent().putExtra("userid", "4"));
		e.fun_tousu(null);
		assertEquals("同身份不允许操作", ShadowToast.getTextOfLatestToast());
		assertNull(started(e));
		// The toast is reset so the wait below can only be met by the server's refusal and not by
		// the page's earlier toast.
		ShadowToast.reset();
		tousuActivity t2 = open(tousuActivity.class, new Intent().putExtra("userid", "4"));
		click(t2, R.id.user_ts_bldj_0);
		t2.fun_tjts(null);
		waitFor(() -> "同身份不允许操作".equals(ShadowToast.getTextOfLatestToast()));
		// The refused complaint adds no row, leaving only the first one.
		assertEquals(1, server.store.t("complaints").size());
	}

	@Test
	public void reviewsFilterByTab() {
		loginAtStart("13900000001", "123456");
		xmsymsgrzyActivity p = page("1");
		p.fun_fwpj(null);
		fwpjckActivity r = open(fwpjckActivity.class, next(p));
		// Two reviews in all; fun_fcmy leaves 1, and fun_bmy leaves none.
		waitFor(() -> rows(r, R.id.user_fwpjck_fwpjlist) == 2);
		r.fun_fcmy(null);
		waitFor(() -> rows(r, R.id.user_fwpjck_fwpjlist) == 1);
		ListView l = r.findViewById(R.id.user_fwpjck_fwpjlist);
		assertEquals("非常满意", ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.user_fwpjckitem_pjdj)).getText());
		r.fun_bmy(null);
		waitFor(() -> rows(r, R.id.user_fwpjck_fwpjlist) == 0);
	}
}
