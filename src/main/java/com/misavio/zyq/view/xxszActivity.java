/*
 * Shows one switch for new-message notifications. Its state is read from msgnotify in userInfo,
 * which defaults to true, and the activity itself is the switch's listener.
 */
package com.misavio.zyq.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.misavio.zyq.R;
import com.misavio.zyq.widget.switcha;

/**
 * 消息设置：新消息通知开关，存在 userInfo 的 msgnotify 中（默认开）。
 */
public class xxszActivity extends dicengActivity implements switcha.OnCheckedChangeListenera {
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xxsz);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		switcha xxtz = (switcha) findViewById(R.id.user_xxsz_xxtz);
		xxtz.setChecked(sp.getBoolean("msgnotify", true));
		xxtz.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(switcha switchView, boolean isChecked) {
		// commit writes synchronously on each toggle, so the value is stored before the screen can
		// close.
		sp.edit().putBoolean("msgnotify", isChecked).commit();
	}

	public void back(View v) {
		finish();
	}
}
