/*
 * Tests chat and contacts for a logged-in member: sending messages, the conversation tabs,
 * following, the blacklist and contact paging. Some state is static: the Easemob-style chat
 * manager's conversation map and versionHelper's lists, which forgetChats clears before every
 * test. Lists with header or footer views are read through the wrapped adapter, so counts cover
 * data rows only. Member names for chat rows and notifications come from the server and are kept
 * in the app's SQLite table, which the tests wait on. Server-side effects such as follows and
 * blacklists are checked in the test store.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.misavio.zyq.chat.ChatAllHistoryFragment;
import com.misavio.zyq.chat.hylbddzActivity;
import com.misavio.zyq.chat.hylbhyActivity;
import com.misavio.zyq.chat.lxszActivity;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.ChatActivity;
import com.misavio.zyq.widget.switcha;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Chat, the conversation list, contacts and contact settings; seed: 张先生 (13900000001) follows 林小秘 (13800000001) and bought from her. */
public class ChatTest extends AppTest {
	@Before
	public void forgetChats() {
		// Conversations and listmsr are static and would otherwise carry over from earlier tests.
		EMChatManager.getInstance().getAllConversations().clear();
		versionHelper.listmsr.clear();
	}

	private static ListAdapter wrappedRows(ListView lv) {
		// The list adds header or footer views, so the raw adapter's count would include them; the
		// wrapped adapter counts data rows only.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static String rowText(ListAdapter a, int position, int id, ListView lv) {
		// Builds a fresh row view for the position and reads one TextView from it.
		return ((TextView) a.getView(position, null, lv).findViewById(id)).getText().toString();
	}

	private JSONObject friend(String userid, String fuserid) {
		// A linear search of userid's friend rows for fuserid; returns null when there is no such
		// follow.
		for (JSONObject f : server.store.where("friends", "userid", userid))
			if (f.optString("fuserid").equals(fuserid)) return f;
		return null;
	}

	@Test
	public void sentMessageIsListedOnItsTab() {
		loginAtStart("13900000001", "123456");
		// The followed list is held as a comma-ended string; waiting for it means the follows have
		// loaded before chatting.
		waitFor(() -> versionHelper.strDzzlb.equals("13800000001,"));
		for (String to : new String[] { "13800000001", "13800000002" }) {
			ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", to));
			type(chat, R.id.chat_nr, "你好");
			chat.fun_send(null);
			// Each chat screen must show just the one message sent from it.
			assertEquals(1, ((ListView) chat.findViewById(R.id.chat_list)).getCount());
		}
		mainActivity main = open(mainActivity.class, null);
		click(main, R.id.main_btn_xx);
		// The fragment is held in a static field, so the test waits until it belongs to this main
		// screen, not to one from before.
		waitFor(() -> ChatAllHistoryFragment.instance != null && ChatAllHistoryFragment.instance.getActivity() == main);
		ListView list = (ListView) ChatAllHistoryFragment.instance.getView().findViewById(R.id.list);
		// the other member's name is looked up on the server and kept in SQLite
		waitFor(() -> com.misavio.zyq.tools.dbHelper.select(main, "select realname from xmw_lxrtximg where username='13800000002'", null).size() == 1);
		click(main, R.id.user_xxindex_ptxx);
		// Each tab must hold one of the two conversations: 王小林's on this one, 13800000001's on the
		// other.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王小林", rowText(list.getAdapter(), 0, R.id.name, list));
		assertEquals("你好", rowText(list.getAdapter(), 0, R.id.message, list));
		click(main, R.id.user_xxindex_ddxx);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13800000001", ((EMConversation) list.getAdapter().getItem(0)).getUserName());
		// long-press 删除会话
		ChatAllHistoryFragment.instance.onContextItemSelected(new RoboMenuItem(R.id.delete_message) {
			// RoboMenuItem returns no menu info of its own, so position 0 is supplied for the
			// fragment to know which row to delete.
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the row must also remove the conversation from the chat manager.
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("13800000001"));
		assertWorkerLoopsEnd();
	}

	@Test
	public void followedMemberIsInFriendsTabUntilUnfollowed() {
		loginAtStart("13900000001", "123456");
		hylbhyActivity hy = open(hylbhyActivity.class, null);
		ListView lv = (ListView) hy.findViewById(R.id.lxrhy_list);
		waitFor(() -> wrappedRows(lv).getCount() == 1);
		assertEquals("林小秘", rowText(wrappedRows(lv), 0, R.id.user_hy_nc, lv));
		wrappedRows(lv).getView(0, null, lv).findViewById(R.id.user_hychild_qxgz).performClick();
		waitFor(() -> wrappedRows(lv).getCount() == 0);
		// The follow row from member 3 to member 1 must be gone from the store.
		assertEquals(null, friend("3", "1"));
		assertWorkerLoopsEnd();
	}

	@Test
	public void blacklistThenUnblacklist() {
		loginAtStart("13900000001", "123456");
		lxszActivity sz = open(lxszActivity.class, new Intent().putExtra("username", "13800000002"));
		waitFor(() -> text(sz, R.id.user_lxsz_nc).equals("王小林"));
		View hmd = sz.findViewById(R.id.user_lxsz_jrhmd);
		// An ACTION_UP sent straight to the switch toggles it, which sends the blacklist request.
		hmd.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains("13800000002"));
		// the switch shows the blacklist on the next visit; blacklisting made no follow
		lxszActivity again = open(lxszActivity.class, new Intent().putExtra("username", "13800000002"));
		// A new settings screen must load the switch as checked from the blacklist.
		waitFor(() -> ((switcha) again.findViewById(R.id.user_lxsz_jrhmd)).isChecked());
		assertEquals(null, friend("3", "2"));
		// The first screen's switch is toggled again to remove the member from the blacklist.
		hmd.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> "已移出黑名单".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.t("blacks").isEmpty());
		assertEquals(null, friend("3", "2"));
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
		assertWorkerLoopsEnd();
	}

	// An order contact is dropped with getMemberDelFriend: gone from the friends and the order contacts.
	@Test
	public void unfollowingAnOrderContactDeletesTheContact() {
		loginAtStart("13900000001", "123456");
		lxszActivity sz = open(lxszActivity.class, new Intent().putExtra("username", "13800000001"));
		waitFor(() -> text(sz, R.id.user_lxsz_nc).equals("林小秘"));
		click(sz, R.id.user_lxsz_btnqxgz);
		waitFor(() -> sz.isFinishing());
		assertEquals(null, friend("3", "1"));
		hylbddzActivity ddz = open(hylbddzActivity.class, null);
		ListView lv = (ListView) ddz.findViewById(R.id.lxrddz_list);
		// Waits until the loading dialog is dismissed, so the empty list is the loaded result and
		// not the state before loading.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, wrappedRows(lv).getCount());
		assertWorkerLoopsEnd();
	}

	// 12 friends and 12 order contacts: each list shows a page of 10, load-more adds the other 2
	@Test
	public void loadMoreAddsTheNextPageOfContacts() throws Exception {
		for (int i = 0; i < 11; i++) {
			// Eleven extra rows of each kind, ids "90" to "910", join the seeded one to make 12.
			server.store.t("friends").add(new JSONObject().put("id", "9" + i).put("userid", "3").put("fuserid", "2"));
			server.store.t("orders").add(new JSONObject(server.store.find("orders", "id", "1").toString()).put("id", "9" + i));
		}
		loginAtStart("13900000001", "123456");
		hylbhyActivity hy = open(hylbhyActivity.class, null);
		hylbddzActivity ddz = open(hylbddzActivity.class, null);
		ListView hyList = hy.findViewById(R.id.lxrhy_list), ddzList = ddz.findViewById(R.id.lxrddz_list);
		waitFor(() -> wrappedRows(hyList).getCount() == 10 && wrappedRows(ddzList).getCount() == 10);
		// onLoad asks each list for its next page, which holds the remaining 2 rows.
		hy.onLoad();
		ddz.onLoad();
		waitFor(() -> wrappedRows(hyList).getCount() == 12 && wrappedRows(ddzList).getCount() == 12);
	}

	@Test
	public void arrivingMessageRaisesNotification() {
		loginAtStart("13900000001", "123456");
		ActivityController<mainActivity> c = Robolectric.buildActivity(mainActivity.class).setup();
		NotificationManager manager = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager nm = shadowOf(manager);
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom("13800000002");
		m.addBody(new TextMessageBody("在吗"));
		// Hands an incoming text from 13800000002 to the chat manager as if it had just arrived.
		EMChatManager.getInstance().deliverIncoming(m);
		// the sender's name comes from the server the first time, from SQLite after
		waitFor(() -> nm.size() == 1);
		assertEquals("王小林: 在吗", nm.getAllNotifications().get(0).tickerText.toString());
		// After clearing, the second message must raise one new notification, this time with the
		// name read from SQLite.
		manager.cancelAll();
		EMChatManager.getInstance().deliverIncoming(m);
		assertEquals(1, nm.size());
		// Both messages count as unread on the main screen.
		assertEquals("2", text(c.get(), R.id.main_unread_msg_number));
		// Takes the activity down through its lifecycle so it does not outlive the test.
		c.pause().stop().destroy();
	}
}
