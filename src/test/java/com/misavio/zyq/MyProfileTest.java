/*
 * Exercises the member's own screens against the test server's store: profile edits read back
 * after a new login, avatar upload, the photo album, the security centre, the real-name check and
 * the payout binding. Text fields go through the enter helper, which opens a screen's text dialog,
 * types and confirms. Gallery, crop and camera steps are answered with receiveResult, after photo
 * writes a real PNG where the screen expects it. Media must be registered as the media provider
 * before camera intents are built. Outcomes are checked both in the stored member record and on
 * the screens after they reload.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.aqzxActivity;
import com.misavio.zyq.view.grxcnewActivity;
import com.misavio.zyq.view.grzxbdzfbActivity;
import com.misavio.zyq.view.grzxgrzlActivity;
import com.misavio.zyq.view.grzxsmrzActivity;
import com.misavio.zyq.view.sztxActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The own profile, avatar and album, the security centre, the real-name check and the payout binding. */
public class MyProfileTest extends AppTest {

	/** Types value into the text dialog that the screen's method opens, and confirms (the button's listener runs on the main looper). */
	private static void enter(Runnable open, String value) {
		open.run();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.user_alert_edttxt)).setText(value);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The final wait gives the button's listener its turn before the caller goes on.
		waitFor(() -> true);
	}

	/** A real PNG at path, as a gallery or camera leaves it. */
	private static Uri photo(String path) throws Exception {
		// Copies the PNG resource over any file already at path. If the resource is missing,
		// Files.copy throws.
		try (InputStream in = MyProfileTest.class.getResourceAsStream("/files/avatar1.png")) {
			Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return Uri.fromFile(new File(path));
	}

	private JSONObject member(String id) {
		return server.store.find("members", "userid", id);
	}

	@Test
	public void profileSaveShowsAfterReload() throws Exception {
		// Zero province and city ids; the region chosen below replaces them.
		member("2").put("provinceid", "0").put("cityid", "0");
		loginAtStart("13800000002", "123456");
		// Progress is 88 after login, before any save; by the end of the test it reaches 100.
		assertEquals("88", versionHelper.progress);
		grzxgrzlActivity a = open(grzxgrzlActivity.class, null);
		// The age is computed from the birth date in the same way, so the expected text holds on
		// any day.
		assertEquals(Period.between(LocalDate.of(1998, 9, 3), LocalDate.now()).getYears() + "岁", text(a, R.id.user_grzl_nl));
		enter(() -> a.fun_xgnc(null), "小林");
		a.fun_xgwdzy(null);
		// Choices are made by index in each list dialog; the values read back at the end are
		// 计算机/网络, 硕士 and 外文类.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		a.fun_xgwdxl(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		a.fun_xgwdzhuanye(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		a.fun_xgszdq(null);
		// Opening the region picker from this screen records grzl as the picker's source.
		assertEquals("grzl", versionHelper.dqxzly);
		shadowOf(a).receiveResult(next(a), 2, new Intent().putExtra("sf", "广东").putExtra("cs", "深圳市").putExtra("sfid", "9").putExtra("csid", "202"));
		a.fun_btnbc(null);
		waitFor(a::isFinishing);
		assertEquals("硕士", versionHelper.edu);
		grzxgrzlActivity again = open(grzxgrzlActivity.class, null); // saved once more before a new login
		// Saving unchanged data must keep the values saved before.
		again.fun_btnbc(null);
		waitFor(again::isFinishing);
		// Logging out and in again loads the profile from the server instead of keeping the
		// screen's values.
		httpHelper.logout();
		loginAtStart("13800000002", "123456");
		grzxgrzlActivity b = open(grzxgrzlActivity.class, null);
		assertEquals("小林", text(b, R.id.user_grzl_sznc));
		assertEquals("广东深圳市", text(b, R.id.user_grzl_szszdq));
		// This field was never edited, so it shows the stored value.
		assertEquals("磁性范儿", text(b, R.id.user_grzl_szyygj));
		assertEquals("计算机/网络|硕士|外文类", text(b, R.id.user_grzl_szzhiye) + "|" + text(b, R.id.user_grzl_szxl) + "|" + text(b, R.id.user_grzl_szzhuanye));
		assertEquals("100", versionHelper.progress);
	}

	/** Picks and crops a picture in the avatar screen and sends it; the member's avatar path then. */
	private String upload(sztxActivity a) throws Exception {
		a.fun_selectFromXc(null);
		// The gallery pick returns a file Uri, and the screen then asks for a crop.
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(photo(versionHelper.strPath + "gallery.png")));
		Intent crop = next(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's data extra is the 150 by 150 bitmap that funTj sends.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		a.funTj(null);
		waitFor(a::isFinishing);
		// Reads the path the server stored, not what the screen holds.
		return member("2").optString("avatar");
	}

	@Test
	public void avatarUploadRefreshesThePersonalCentre() throws Exception {
		loginAtStart("13800000002", "123456");
		mainActivity m = open(mainActivity.class, null);
		click(m, R.id.main_btn_wd);
		// The personal centre's view is built after the tab click, so the lookup waits for it.
		waitFor(() -> m.findViewById(R.id.user_msgrzx_zlwsd) != null);
		click(m, R.id.user_msgrzx_zlwsd);
		Intent toProfile = next(m);
		grzxgrzlActivity g = open(grzxgrzlActivity.class, toProfile);
		g.funTx(null);
		Intent toAvatar = next(g);
		sztxActivity a = open(sztxActivity.class, toAvatar);
		String avatar = upload(a);
		assertEquals(2, shadowOf(a).getResultCode());
		// Stored upload paths are files/u followed by digits and underscores, ending in .jpg.
		assertEquals(true, avatar.matches("files/u[\\d_]+\\.jpg"));
		// The avatar screen's result passed to the profile makes the profile set result 2 as well,
		// which the main screen acts on.
		shadowOf(g).receiveResult(toAvatar, 2, new Intent());
		assertEquals(2, shadowOf(g).getResultCode());
		// Clears monolog in the member record before the centre reloads it.
		member("2").put("monolog", "");
		shadowOf(m).receiveResult(toProfile, 2, new Intent());
		// substring(6) drops the 6 characters of files/, so files/u12_3.jpg becomes strPicPath
		// plus u12_3.jpg, the local copy checked below.
		waitFor(() -> versionHelper.avatar.equals(versionHelper.strPicPath + avatar.substring(6)));
		assertEquals("资料完善了88%", text(m, R.id.user_msgrzx_zlwsd));
		assertEquals(true, new File(versionHelper.avatar).exists());
		// after a restart of the stand-in the next upload has a name of its own, so the app fetches it
		server.stop();
		startServer();
		loginAtStart("13800000002", "123456");
		// After the server restarts, the next upload is stored under a different path.
		assertNotEquals(avatar, upload(open(sztxActivity.class, null)));
	}

	/** Pictures in the album's strip. */
	private static int strip(Activity a) {
		ViewGroup c = (ViewGroup) ((HorizontalScrollView) a.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		// The strip's first child is its picture container; when there is none, the count is 0.
		return c == null ? 0 : c.getChildCount();
	}

	/**
	 * An empty album (its strip hidden) offers no delete, gets its first photo, shown in the strip, and loses it again;
	 * a camera photo is sent after the screen is recreated; without a server the screen says it has no pictures.
	 */
	@Test
	public void albumAddAndDelete() throws Exception {
		// Registers Media under the authority media before any camera intent is built.
		Robolectric.buildContentProvider(Media.class).create("media");
		loginAtStart("13800000002", "123456");
		// Built through a controller so that the same screen can be recreated later.
		ActivityController<grxcnewActivity> c = Robolectric.buildActivity(grxcnewActivity.class, new Intent().putExtra("com", "grzx")).setup();
		grxcnewActivity a = c.get();
		View s = a.findViewById(R.id.id_horizontalScrollView);
		waitFor(() -> s.getVisibility() == View.GONE);
		a.findViewById(R.id.id_content).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();
		// On an empty album the long-press dialog's item only closes it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		a.fun_sc(null);
		// The positive button picks from the gallery; the negative one, used below, takes a camera
		// photo.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(photo(versionHelper.strPath + "gallery.png")));
		waitFor(() -> strip(a) == 1 && s.getVisibility() == View.VISIBLE);
		// One photo is stored for member 2.
		assertEquals(1, server.store.where("photos", "userid", "2").size());
		a.findViewById(R.id.id_content).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();
		// The same long press now deletes the photo, and the strip is hidden again.
		waitFor(() -> s.getVisibility() == View.GONE);
		assertEquals(0, server.store.where("photos", "userid", "2").size());
		a.fun_sc(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent camera = next(a);
		// The camera's target path comes from EXTRA_OUTPUT, and the PNG is written there.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo(shot.getPath());
		grxcnewActivity b = c.recreate().get();
		// Recreation must keep picName, because the camera result below carries no data and the
		// screen finds the file by that name.
		assertEquals(shot.getName(), ReflectionHelpers.getField(b, "picName"));
		shadowOf(b).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> server.store.where("photos", "userid", "2").size() == 1);
		server.stop();
		grxcnewActivity x = open(grxcnewActivity.class, null);
		// With the server stopped, a fresh screen shows its no-picture view and leaves no dialog
		// showing.
		waitFor(() -> x.findViewById(R.id.user_grxc_nopic).getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
		assertWorkerLoopsEnd();
	}

	/** The media scanner that a camera intent's file Uri goes through (targetSdk 23): answers with the same file. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			// Any call is answered with the file Uri of arg under EXTRA_STREAM, so the path passed
			// in comes back unchanged.
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * The rest does nothing: no rows, no type and no changes.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void realNameCheckThenBinding() throws Exception {
		Robolectric.buildContentProvider(Media.class).create("media");
		loginAtStart("13800000002", "123456");
		aqzxActivity s = open(aqzxActivity.class, null);
		// Member 2 starts unverified.
		waitFor(() -> text(s, R.id.user_grzx_aqzxtxt2).equals("未认证"));
		// LocalDate.now prints as year-month-day, which is how today's last-login text starts.
		assertEquals(true, text(s, R.id.user_aqzx_scddsj).startsWith("上次登录时间：" + LocalDate.now()));
		click(s, R.id.user_aqzx_bdzfb);
		// Before the check, the binding button starts nothing.
		assertNull(started(s));
		click(s, R.id.user_aqzx_smrz);
		grzxsmrzActivity r = open(grzxsmrzActivity.class, next(s));
		enter(() -> r.fun_xm(null), "王小林");
		enter(() -> r.fun_sfzhm(null), "110101199809030011");
		r.fun_sczj(null);
		String pics = versionHelper.strPicPath;
		// Points strPicPath at a folder that doesn't exist, so the taken photo can't be read; the
		// old path is restored right after.
		versionHelper.strPicPath = r.getCacheDir() + "/gone/";
		shadowOf(r).receiveResult(next(r), Activity.RESULT_OK, null); // no folder for the photo: asked again
		assertEquals("图片读取错误，请重新拍照", ShadowToast.getTextOfLatestToast());
		versionHelper.strPicPath = pics;
		r.fun_sczj(null);
		Intent camera = next(r);
		photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(r).receiveResult(camera, Activity.RESULT_OK, null);
		r.funTj(null);
		waitFor(r::isFinishing);
		// Submitting the check stores cardstate 1.
		assertEquals("1", member("2").optString("cardstate"));
		aqzxActivity s2 = open(aqzxActivity.class, null);
		waitFor(() -> text(s2, R.id.user_grzx_aqzxtxt2).equals("已认证"));
		click(s2, R.id.user_aqzx_bdzfb);
		grzxbdzfbActivity b = open(grzxbdzfbActivity.class, next(s2));
		// The form is filled only once the private isOk flag reads true.
		waitFor(() -> ReflectionHelpers.getField(b, "isOk"));
		enter(() -> b.fun_sfzhm(null), "110101199809030011");
		enter(() -> b.fun_zfbzh(null), "wang@example.com");
		enter(() -> b.fun_zhxm(null), "王小林");
		enter(() -> b.fun_mm(null), "123456");
		b.funTj(null);
		waitFor(b::isFinishing);
		assertEquals("wang@example.com", member("2").optString("bankcard"));
		aqzxActivity s3 = open(aqzxActivity.class, null);
		waitFor(() -> text(s3, R.id.user_grzx_aqzxtxt4).equals("已绑定"));
		assertWorkerLoopsEnd();
	}

	/** Fills the binding form and submits it; waits for the screen's answer. */
	private static void bind(grzxbdzfbActivity b, String id, String pass, String answer) {
		enter(() -> b.fun_sfzhm(null), id);
		enter(() -> b.fun_zfbzh(null), "new@example.com");
		enter(() -> b.fun_zhxm(null), "某某");
		enter(() -> b.fun_mm(null), pass);
		// Clears earlier toasts, so an old toast with the same text can't end the wait.
		ShadowToast.reset();
		b.funTj(null);
		waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindingRefusedBeforeTheCheckAndWithAWrongPassword() {
		loginAtStart("13800000002", "123456");
		grzxbdzfbActivity b = open(grzxbdzfbActivity.class, null);
		waitFor(() -> ReflectionHelpers.getField(b, "isOk"));
		bind(b, "110101199809030011", "123456", "您尚未进行实名认证，请认证后绑定支付宝");
		// bankstate stays 0 after the refusal.
		assertEquals("0", member("2").optString("bankstate"));
		httpHelper.logout();
		loginAtStart("13800000001", "123456");
		grzxbdzfbActivity c = open(grzxbdzfbActivity.class, null);
		// Member 1 is already bound, and the form shows the stored account.
		waitFor(() -> text(c, R.id.user_bdzfb_zfbzh).equals("linxiaomi@example.com"));
		// The password 654321 differs from the login's 123456.
		bind(c, "110101200105120022", "654321", "登录密码错误");
		// The stored account is unchanged.
		assertEquals("linxiaomi@example.com", member("1").optString("bankcard"));
	}
}
