/*
 * Runs the registration, password-change and password-reset screens, then follows each with a
 * login and checks the logged-in state that versionHelper holds. login clears the session and
 * toasts first, so its wait ends on this login's outcome, either a user id or a toast. The
 * register and reset tests log in with the intent that their own screen started, so the account
 * they pass on is the one actually used.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.grzxxgmmActivity;
import com.misavio.zyq.view.zc0Activity;
import com.misavio.zyq.view.zc1Activity;
import com.misavio.zyq.view.zhmmActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Registering, the forgotten password and the password change, each ending in a login. */
public class RegisterTest extends AppTest {

	/** Opens the login screen the way intent asks and waits until it logged in or showed its error. */
	private static void login(Intent intent) {
		httpHelper.logout();
		// Without the reset, a toast from an earlier step would end the wait at once.
		ShadowToast.reset();
		open(LoginActivity.class, intent);
		waitFor(() -> !versionHelper.strUserId.equals("") || ShadowToast.getTextOfLatestToast() != null);
	}

	private static Intent account(String user, String pass) {
		// The account goes in as the userBh and userMm extras of the intent LoginActivity is
		// opened with.
		return new Intent().putExtra("userBh", user).putExtra("userMm", pass);
	}

	@Test
	public void registerAsSecretaryThenLogIn() {
		zc1Activity a = open(zc1Activity.class, new Intent().putExtra("sf", "1"));
		type(a, R.id.txtsjh, "13700000005");
		type(a, R.id.txtMm, "abc123");
		type(a, R.id.txtQrmm, "abc123");
		type(a, R.id.txtNc, "小新");
		click(a, R.id.btnZc);
		// The one-element array lets the lambda keep the intent it found.
		Intent[] next = { null };
		waitFor(() -> (next[0] = started(a)) != null);
		login(next[0]);
		// Registering with sf "1" logs in as kind 1 under the nickname typed.
		assertEquals(1, versionHelper.dlrSf);
		assertEquals("小新", versionHelper.realname);
	}

	@Test
	public void differentPasswordsAndTakenPhoneRefused() {
		int members = server.store.t("members").size();
		zc0Activity a = open(zc0Activity.class, null);
		type(a, R.id.txtsjh, "13700000006");
		type(a, R.id.txtMm, "abc123");
		type(a, R.id.txtQrmm, "abc124");
		click(a, R.id.btnZc);
		// The mismatch is caught on the screen without a request, so no wait is needed.
		assertEquals("两次密码输入不一致", text(a, R.id.txtZctsxx));
		type(a, R.id.txtsjh, "13800000001");
		type(a, R.id.txtQrmm, "abc123");
		click(a, R.id.btnZc);
		waitFor(() -> text(a, R.id.txtZctsxx).equals("该手机号已注册"));
		// The taken phone number adds no member, and no screen is started.
		assertEquals(members, server.store.t("members").size());
		assertNull(started(a));
	}

	@Test
	public void changedPasswordLogsInAndOldOneDoesNot() {
		loginAtStart("13800000001", "123456");
		grzxxgmmActivity a = open(grzxxgmmActivity.class, null);
		type(a, R.id.user_xgmm_jmm, "123456");
		type(a, R.id.user_xgmm_xmm, "654321");
		type(a, R.id.user_xgmm_qrmm, "654321");
		a.fun_qd(null);
		waitFor(() -> a.isFinishing());
		login(account("13800000001", "123456"));
		// After the change, the old password is refused with the server's toast.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		login(account("13800000001", "654321"));
		assertEquals("1", versionHelper.strUserId);
	}

	@Test
	public void forgottenPasswordResetBySmsCode() throws Exception {
		zhmmActivity a = open(zhmmActivity.class, null);
		type(a, R.id.user_zhmm_sjh, "13900000002");
		a.fun_sendsms(null);
		// The screen's private strSmscode field becomes non-empty once the SMS reply arrives.
		waitFor(() -> !ReflectionHelpers.getField(a, "strSmscode").equals(""));
		type(a, R.id.user_zhmm_xmm, "qwerty");
		type(a, R.id.user_zhmm_qrmm, "qwerty");
		// The code is read from the row the server stored for this mobile.
		type(a, R.id.user_zhmm_yzm, server.store.find("smscodes", "mobile", "13900000002").getString("smscode"));
		a.fun_qd(null);
		Intent[] next = { null };
		waitFor(() -> (next[0] = started(a)) != null);
		login(next[0]);
		// 13900000002 is userid 4, now logged in with the new password.
		assertEquals("4", versionHelper.strUserId);
	}
}
