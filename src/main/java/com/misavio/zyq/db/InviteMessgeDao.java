/*
 * Removes stored invite messages by sender name, opening and closing a dbHelper on each call.
 */
package com.misavio.zyq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.misavio.zyq.tools.dbHelper;

/**
 * 邀请消息，存于 dbHelper 的 new_friends_msgs 表。
 */
public class InviteMessgeDao {
	private Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}

	// 删除来自 from 的邀请消息
	public void deleteMessage(String from) {
		dbHelper helper = new dbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every row for that name, and no matching row is not an error.
		db.delete("new_friends_msgs", "username = ?", new String[] { from });
		helper.close();
	}
}
