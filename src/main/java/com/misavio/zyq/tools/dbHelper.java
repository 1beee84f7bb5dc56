/*
 * Opens the local SQLite database with two tables, a cache of contact names and avatars and a
 * table of invite messages. The static helpers each open a helper, run one statement and close it
 * again, so callers never hold a connection.
 */
package com.misavio.zyq.tools;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 xmwdb.db：联系人头像（xmw_lxrtximg）和邀请消息（new_friends_msgs）。
 */
public class dbHelper extends SQLiteOpenHelper {

	public dbHelper(Context context) {
		super(context, "xmwdb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created.
		db.execSQL("create table xmw_lxrtximg (_id integer primary key autoincrement, username text, userid text, tximg text, realname text)");
		db.execSQL("create table new_friends_msgs (_id integer primary key autoincrement, username text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 查询，每行各列的文本
	public static List<List<String>> select(Context context, String sql, String[] args) {
		dbHelper helper = new dbHelper(context);
		Cursor c = helper.getReadableDatabase().rawQuery(sql, args);
		List<List<String>> lst = new ArrayList<List<String>>();
		// Every column is read as text, a null column stays null, and a query with no rows gives
		// an empty list.
		while (c.moveToNext()) {
			List<String> row = new ArrayList<String>();
			for (int i = 0; i < c.getColumnCount(); i++)
				row.add(c.getString(i));
			lst.add(row);
		}
		c.close();
		helper.close();
		return lst;
	}

	// 执行插入、更新语句
	public static void insertOrUpdate(Context context, String sql, Object[] args) {
		dbHelper helper = new dbHelper(context);
		// Null args runs the SQL without bindings; otherwise args bind to its ? marks in order.
		if (args == null)
			helper.getWritableDatabase().execSQL(sql);
		else
			helper.getWritableDatabase().execSQL(sql, args);
		helper.close();
	}

	// 新图片文件名
	public static String getPicName() {
		// The current milliseconds plus .jpg; for example, 1700 gives "1700.jpg".
		return System.currentTimeMillis() + ".jpg";
	}
}
