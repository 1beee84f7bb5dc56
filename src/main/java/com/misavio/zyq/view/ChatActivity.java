/*
 * Shows one chat conversation as plain text rows and sends text messages into it. onCreate picks
 * the conversation name from the intent and fetches its EMConversation once. onResume clears the
 * unread count and calls refresh, which rebuilds the whole adapter from every stored message.
 * fun_send gives a TXT message to EMChatManager with callbacks that do nothing, then clears the
 * input and refreshes. fun_sz opens the settings page for the same name.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.misavio.zyq.R;
import com.misavio.zyq.chat.BaseActivity;
import com.misavio.zyq.chat.lxszActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：extra userId 为对方用户名；chatType 为 2 时是群聊，会话名为 groupId。
 */
public class ChatActivity extends BaseActivity {
	private ListView listView;
	private EditText txtnr;
	private String toChatUsername;
	private EMConversation conversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Any chatType other than 2 counts as a one-to-one chat keyed by userId, including a
		// missing extra, which reads as 1.
		if (getIntent().getIntExtra("chatType", 1) == 2)
			toChatUsername = getIntent().getStringExtra("groupId");
		else
			toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.chat_name)).setText(toChatUsername);
		listView = (ListView) findViewById(R.id.chat_list);
		txtnr = (EditText) findViewById(R.id.chat_nr);
		// This must run after toChatUsername is set. onResume and refresh only use this stored
		// conversation, so the lookup happens once.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
	}

	// 显示时会话记为已读并刷新（从设置页清除聊天记录回来也刷新）
	@Override
	protected void onResume() {
		super.onResume();
		conversation.resetUnreadMsgCount();
		refresh();
	}

	private void refresh() {
		List<String> list = new ArrayList<String>();
		// Every body is cast to TextMessageBody, so each row reads as the sender, a colon and the
		// text, e.g. "sender: hi".
		for (EMMessage message : conversation.getAllMessages())
			list.add(message.getFrom() + ": " + ((TextMessageBody) message.getBody()).getMessage());
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
		// The newest message is the last index, e.g. with 5 messages, row 4 is selected.
		listView.setSelection(list.size() - 1);
	}

	// 发送文字消息
	public void fun_send(View v) {
		String content = txtnr.getText().toString();
		// Only an empty input is rejected. Text made only of spaces is not trimmed and is sent.
		if (content.length() == 0)
			return;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// refresh runs right after sendMessage is called and does not wait for onSuccess.
		txtnr.setText("");
		refresh();
	}

	// 聊天设置
	public void fun_sz(View v) {
		Intent intent = new Intent(this, lxszActivity.class);
		intent.putExtra("username", toChatUsername);
		startActivity(intent);
	}
}
