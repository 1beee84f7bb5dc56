/*
 * Checks the secretary's money screens against the test server's store: the withdrawal form with
 * its amount dialog and SMS code, the withdrawal log, and the money log with its status filters
 * and detail screen. The withdrawal helper logs member 1 in, waits for the 120.00 balance, enters
 * an amount and fetches a real code, so each test starts from a form that would pass. rows counts
 * data rows on whichever of these screens shares the list id. Refusal tests confirm afterwards
 * that the store's balance and its withdrawal table are unchanged.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.misavio.zyq.view.cztxlbActivity;
import com.misavio.zyq.view.ddxqfwwjActivity;
import com.misavio.zyq.view.grzxsmrzActivity;
import com.misavio.zyq.view.grzxzhtxActivity;
import com.misavio.zyq.view.msszjlActivity;
import com.misavio.zyq.view.szjlxxActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The money log with its filter and detail, a withdrawal with its SMS code, and the withdrawal log. */
public class MoneyTest extends AppTest {

	/** Rows of the screen's list (AutoListView adds a header and a footer row). */
	private static int rows(Activity a) {
		// Subtracting the two extra rows means an empty list gives 0.
		return ((ListView) a.findViewById(R.id.user_grzxmsszjl_list)).getCount() - 2;
	}

	/** The withdrawal screen of secretary 1 loaded, amount entered through its dialog, SMS code fetched. */
	private grzxzhtxActivity withdrawal(String amount) {
		loginAtStart("13800000001", "123456");
		grzxzhtxActivity a = open(grzxzhtxActivity.class, null);
		// Waiting for the 120.00 balance ensures the member's data has loaded before an amount is
		// checked against it.
		waitFor(() -> text(a, R.id.user_zhtx_zhye).equals("120.00"));
		a.fun_czje(null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.user_alert_edtnum)).setText(amount);
		// The dialog's negative button is the one that takes the amount.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		a.fun_sendsms(null);
		// strSmscode is private, so it is read by reflection. It starts as an empty string and
		// changes once the code request is answered.
		waitFor(() -> !ReflectionHelpers.getField(a, "strSmscode").equals(""));
		type(a, R.id.user_zhtx_sfzh, "110101200105120022");
		// Types the code that the server stored for this mobile number, so the code matches.
		type(a, R.id.user_zhtx_smscode, server.store.find("smscodes", "mobile", "13800000001").optString("smscode"));
		return a;
	}

	@Test
	public void withdrawalLowersBalanceAndShowsInBothLogs() {
		grzxzhtxActivity a = withdrawal("60");
		a.fun_qd(null);
		Intent log = next(a);
		assertEquals(cztxlbActivity.class.getName(), log.getComponent().getClassName());
		// The balance drops from 120.00 by 60 to 60.00.
		assertEquals("60.00", server.store.find("members", "userid", "1").optString("hamoney"));
		cztxlbActivity w = open(cztxlbActivity.class, log);
		// The one earlier withdrawal in the store plus this one make 2 rows; the money log also
		// shows 2.
		waitFor(() -> rows(w) == 2);
		msszjlActivity m = open(msszjlActivity.class, null);
		waitFor(() -> rows(m) == 2);
	}

	@Test
	public void wrongCodeAndAmountOverBalanceRefused() {
		grzxzhtxActivity a = withdrawal("200");
		a.fun_qd(null);
		// 200 is above the 120.00 balance, and the amount is refused even though the correct code
		// was typed.
		assertEquals("提现金额大于账户余额", ShadowToast.getTextOfLatestToast());
		a.fun_czje(null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.user_alert_edtnum)).setText("60");
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The amount is now valid, so only the wrong code can cause this refusal.
		type(a, R.id.user_zhtx_smscode, "x");
		a.fun_qd(null);
		assertEquals("短信验证码输入错误，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("120.00", server.store.find("members", "userid", "1").optString("hamoney"));
		// Neither refusal touched the balance or added to the single stored withdrawal.
		assertEquals(1, server.store.where("withs", "userid", "1").size());
	}

	/** Without a fetched code the form is refused on the spot; a submission that no server answers ends its thread without a crash. */
	@Test
	public void withdrawalWithoutCodeOrServerRefused() {
		grzxzhtxActivity a = withdrawal("60");
		// b never fetched a code. The ID number is typed, so only the code check fails.
		grzxzhtxActivity b = open(grzxzhtxActivity.class, null);
		waitFor(() -> text(b, R.id.user_zhtx_zhye).equals("120.00"));
		type(b, R.id.user_zhtx_sfzh, "110101200105120022");
		b.fun_qd(null);
		assertEquals("短信验证码输入错误，请重试", ShadowToast.getTextOfLatestToast());
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] crash = { null };
		// The captured exception goes into a one-element array because the lambda can only write
		// through an effectively final reference.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		server.stop();
		a.fun_qd(null);
		waitFor(() -> "网络返回错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertWorkerLoopsEnd();
		// The old handler is restored before the assertion, so a failed assertion does not leave
		// the capture in place.
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertNull(crash[0]);
	}

	@Test
	public void unverifiedMemberSentToRealNameCheck() {
		loginAtStart("13800000002", "123456");
		grzxzhtxActivity a = open(grzxzhtxActivity.class, null);
		waitFor(() -> "您尚未进行实名认证".equals(ShadowToast.getTextOfLatestToast()));
		// Member 2 is unverified. The negative button of the screen's dialog leads to
		// grzxsmrzActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(grzxsmrzActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void logFilterNarrowsAndEntryOpensItsOrder() {
		loginAtStart("13900000001", "123456");
		msszjlActivity m = open(msszjlActivity.class, null);
		waitFor(() -> rows(m) == 2);
		m.fun_xzddzt(null);
		m.fun_pzddzt_cz(null);
		// Choosing cz narrows the 2 entries to 1. ddjd then gives 0, xsqb shows both again, and
		// mrbb gives 1.
		waitFor(() -> rows(m) == 1);
		m.fun_xzddzt(null);
		// A second fun_xzddzt shows the status panel again for the next choice.
		assertEquals(View.VISIBLE, m.findViewById(R.id.user_msszjl_linpzddzt).getVisibility());
		m.fun_pzddzt_ddjd(null);
		waitFor(() -> rows(m) == 0);
		m.fun_xsqb(null);
		waitFor(() -> rows(m) == 2);
		m.fun_fwms_mrbb(null);
		waitFor(() -> rows(m) == 1);
		// Position 1 is the first data row, after the header at position 0.
		m.onItemClick(null, null, 1, 0);
		szjlxxActivity d = open(szjlxxActivity.class, next(m));
		waitFor(() -> text(d, R.id.user_szjlxx_ddzt).equals("正在服务"));
		assertEquals("-5", text(d, R.id.user_szjlxx_ddje));
		d.fun_opendd(null);
		Intent order = next(d);
		assertEquals(ddxqfwwjActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("1", order.getStringExtra("id"));
		// Id 999 has no record, so the screen only shows a toast.
		szjlxxActivity none = open(szjlxxActivity.class, new Intent().putExtra("id", "999"));
		waitFor(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		// From here on, starting an activity that the manifest doesn't resolve throws instead of
		// being recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		none.fun_opendd(null); // no detail: no order to open
		assertNull(started(none));
		assertWorkerLoopsEnd();
	}
}
