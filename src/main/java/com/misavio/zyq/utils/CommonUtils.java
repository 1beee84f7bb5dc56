/*
 * Two static helpers: a network availability check and the text of a chat message used as its
 * digest.
 */
package com.misavio.zyq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	// 网络是否可用
	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isAvailable();
	}

	// 通知栏显示的消息摘要（聊天只有文字消息）
	public static String getMessageDigest(EMMessage message, Context context) {
		// The body is cast to TextMessageBody, so any other body type throws ClassCastException.
		return ((TextMessageBody) message.getBody()).getMessage();
	}
}
