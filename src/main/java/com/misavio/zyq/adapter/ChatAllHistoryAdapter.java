/*
 * Binds each chat conversation to a history row. The peer's display name and avatar come from a
 * lookup in the local contact table, while the unread count, last message digest and time come
 * from the conversation itself. Rows are recycled through a ViewHolder kept in the view tag, so
 * every field is set again on each call.
 */
package com.misavio.zyq.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.misavio.zyq.R;
import com.misavio.zyq.tools.dbHelper;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.utils.CommonUtils;

import java.util.List;

/**
 * 会话列表：对方的名字和头像（本地表xmw_lxrtximg中有记录时取其realname和已取到strPicPath下的头像，否则显示用户名），
 * 最后一条消息、时间和未读数。
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		// Runs one query for each bound row, and each result row holds realname then tximg as
		// text. An empty result falls back to the user name.
		List<List<String>> lst = dbHelper.select(getContext(),
				"select realname,tximg from xmw_lxrtximg where username=?", new String[] { username });
		if (lst.size() > 0 && lst.get(0).get(0) != null && !lst.get(0).get(0).equals(""))
			holder.name.setText(lst.get(0).get(0));
		else
			holder.name.setText(username);
		// 头像文件以网址最后一段为名存在strPicPath下；没有时decodeFile返回null，头像为空
		String tximg = lst.size() > 0 && lst.get(0).get(1) != null ? lst.get(0).get(1) : "";
		// Example: tximg "pic/u/a.jpg" gives strPicPath + "a.jpg", the same name that
		// httpHelper.fun_download stores a download under.
		holder.avatar.setImageBitmap(tximg.equals("") ? null
				: BitmapFactory.decodeFile(versionHelper.strPicPath + tximg.substring(tximg.lastIndexOf('/') + 1)));
		if (conversation.getUnreadMsgCount() > 0) {
			holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the label's space. Hiding it is needed because a
			// recycled row may still show an earlier count.
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}
		if (conversation.getMsgCount() != 0) {
			EMMessage lastMessage = conversation.getLastMessage();
			holder.message.setText(CommonUtils.getMessageDigest(lastMessage, getContext()));
			// The message time is in milliseconds and getDateToString takes seconds, so it is
			// divided by 1000; for example, 1500 ms becomes 1 s and is shown at the minute of 1000
			// ms.
			holder.time.setText(httpHelper.getDateToString(lastMessage.getMsgTime() / 1000));
		} else {
			// Cleared so a recycled row does not keep the text of another conversation.
			holder.message.setText("");
			holder.time.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView name, message, time, unreadLabel;
		ImageView avatar;
	}
}
