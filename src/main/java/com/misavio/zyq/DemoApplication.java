/*
 * Keeps the running Application in a static field and holds the chat login name and password;
 * logout clears both and then signs out of the chat service, which reports through the given
 * callback.
 */
package com.misavio.zyq;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 应用：保存聊天登录的用户名和密码，负责退出聊天。
 */
public class DemoApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static DemoApplication instance;
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	// 退出聊天，忘掉用户名和密码
	public void logout(EMCallBack callback) {
		userName = null;
		password = null;
		EMChatManager.getInstance().logout(callback);
	}
}
