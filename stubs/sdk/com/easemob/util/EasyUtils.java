// Stand-in for the chat SDK (com.easemob): only the members the app calls.
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

public class EasyUtils {
	// 本应用的进程处于前台时为true
	public static boolean isAppRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses())
			if (p.processName.equals(context.getPackageName()))
				return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		return false;
	}
}
