/*
 * A base activity whose onResume and onPause report each visible period of a subclass to
 * MobclickAgent.
 */
package com.misavio.zyq.view;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 底层Activity：各页面的基类，向统计报告页面的进入与离开。
 */
public class dicengActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
