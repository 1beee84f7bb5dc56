// Stand-in for the analytics SDK (com.umeng.analytics): every call records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEventValue(Context context, String id, Map<String, String> map, int du) {
	}

	public static void onEventDuration(Context context, String id, long duration) {
	}
}
