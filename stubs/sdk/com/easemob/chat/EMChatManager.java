// Stand-in for the chat SDK (com.easemob): sign-in always succeeds; conversations and messages are kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();
	private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private List<EMEventListener> listeners = new ArrayList<EMEventListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * The SDK's login and sendMessage run in the background and can call onError; here both call
	 * onSuccess at once, on the caller's thread.
	 */
	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		conversations.clear();
		callback.onSuccess();
	}

	/**
	 * Does nothing and never throws, unlike the SDK, whose call registers the account on the
	 * server and throws EaseMobException when that fails.
	 */
	public void createAccountOnServer(String username, String password) throws EaseMobException {
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public void activityResumed() {
	}

	// 会话都在内存中，无需加载
	public void loadAllConversations() {
	}

	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values())
			count += conversation.getUnreadMsgCount();
		return count;
	}

	public boolean clearConversation(String username) {
		getConversation(username).clear();
		return true;
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		return conversations.remove(username) != null;
	}

	// 发出的消息记入接收方的会话（调用方已加入的不重复加入）
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.setFrom(currentUser);
		EMConversation conversation = getConversation(message.getTo());
		if (!conversation.getAllMessages().contains(message))
			conversation.addMessage(message);
		callback.onSuccess();
	}

	public void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 测试用：收到另一会员发来的消息。黑名单中的发送者被屏蔽；否则记入发送者的会话为未读，并通知已注册的监听。
	 */
	public void deliverIncoming(EMMessage message) {
		if (EMContactManager.getInstance().getBlackListUsernames().contains(message.getFrom()))
			return;
		message.setReceipt(currentUser);
		EMConversation conversation = getConversation(message.getFrom());
		conversation.addMessage(message);
		conversation.unreadMsgCount++;
		for (EMEventListener listener : new ArrayList<EMEventListener>(listeners))
			listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
	}
}
