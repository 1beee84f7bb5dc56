/*
 * Checks two settings screens by their effect outside the screen: the files in versionHelper's
 * picture and voice folders, the rows in the local xmw_lxrtximg table, and the notifications
 * posted. cacheContact writes the same contact row in both tests, for the cache to delete in one
 * and for the notification path to look up in the other.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.misavio.zyq.chat.BaseActivity;
import com.misavio.zyq.tools.dbHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.activityXtsz;
import com.misavio.zyq.view.xxszActivity;
import com.misavio.zyq.yd.SplashActivity;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** System settings: clearing the cache, the new-message setting. */
public class SettingsTest extends AppTest {
	// a contact cached as the conversation list and the notification cache them
	private static void cacheContact() {
		// The contact row is keyed by the username 13800000002, the sender of the message below.
		dbHelper.insertOrUpdate(RuntimeEnvironment.getApplication(), "insert into xmw_lxrtximg (username,userid,tximg,realname) values (?,?,?,?)",
				new Object[] { "13800000002", "2", "files/avatar2.png", "王小林" });
	}

	@Test
	public void clearingTheCacheRemovesCachedFilesAndContacts() throws Exception {
		// One file in each cache folder; after fun_qkhc both folders and the table must be empty.
		new File(versionHelper.strPicPath + "avatar2.png").createNewFile();
		new File(versionHelper.strLyPath + "voice1.amr").createNewFile();
		cacheContact();
		open(activityXtsz.class, null).fun_qkhc(null);
		assertEquals(0, new File(versionHelper.strPicPath).list().length);
		assertEquals(0, new File(versionHelper.strLyPath).list().length);
		assertEquals(0, dbHelper.select(RuntimeEnvironment.getApplication(), "select * from xmw_lxrtximg", null).size());
	}

	@Test
	public void messageSettingTurnsNotificationsOff() throws Exception {
		xxszActivity x = open(xxszActivity.class, null);
		// A single ACTION_UP dispatched to user_xxsz_xxtz is what turns the new-message setting
		// off.
		x.findViewById(R.id.user_xxsz_xxtz).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The cached contact gives the notification path a row for the sender.
		cacheContact();
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom("13800000002");
		m.addBody(new TextMessageBody("在吗"));
		// a message arriving: the notify path of chat.BaseActivity (the main screen's base) as the main screen calls it
		BaseActivity b = open(SplashActivity.class, null);
		// notifyNewMessage is private, so it is reached by reflection.
		Method notify = BaseActivity.class.getDeclaredMethod("notifyNewMessage", EMMessage.class);
		notify.setAccessible(true);
		notify.invoke(b, m);
		// With the setting off, the notification manager holds no notifications.
		assertEquals(0, shadowOf((NotificationManager) b.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
