/*
 * Loads files/about.html under versionHelper.strUrl into a WebView. back closes the screen.
 */
package com.misavio.zyq.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.versionHelper;

/**
 * 关于服务：显示服务器上的介绍页面。
 */
public class ljxmwebActivity extends dicengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ljxmweb);
		((WebView) findViewById(R.id.ljxmweb_web)).loadUrl(versionHelper.strUrl + "files/about.html");
	}

	public void back(View v) {
		finish();
	}
}
