/*
 * Hosts two tabs, "寻聘主" and "私人定制", each showing its own activity. It opens the filter screen
 * tjsxActivity for whichever tab is current. strTab tracks the current tab label and is passed as
 * the "tab" extra, so the filter screen can choose its sort options by it. After a filtered
 * return, the matching tab's activity reloads. onTabChanged restyles both tab labels so that only
 * the selected one is highlighted.
 */
package com.misavio.zyq.view;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

public class wsmsActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	private TabHost tabHost;
	private Intent xpzIntent;
	private Intent pqxxIntent;

	private String tab1 = "寻聘主";
	private String tab2 = "私人定制";
	private String strTab = "";
	private String strIntentResult = "";
	Drawable drawh, drawhb;
	public static Context context;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_xmsy_wsms);
			tabHost = getTabHost();
			tabHost.setFocusable(true);
			context = this;
			versionHelper.acly = 2;
			// prepareIntent has to run before setupIntent. buildTabSpec compares each tab's intent
			// to xpzIntent to decide which label starts highlighted.
			prepareIntent();
			setupIntent();
			// The listener is set only after the tabs are added. strTab is then set by hand to the
			// first tab, which is the one shown at start.
			tabHost.setOnTabChangedListener(this);
			strTab = tab1;
		} catch (Exception ex) {
			httpHelper.logout();
			Intent inte = new Intent(wsmsActivity.this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.desktop, menu);
		return true;
	}

	private void prepareIntent() {
		xpzIntent = new Intent(this, xmsyxpzActivity.class);
		pqxxIntent = new Intent(this, xmsypqxxActivity.class);
	}

	public void selectBy(View view) {
		// Request code 1 pairs with the result code 2 that tjsxActivity returns from its confirm
		// button.
		versionHelper.strSelect="tjss";
		Intent inta = new Intent();
		inta.putExtra("tab", strTab);
		inta.setClass(this, tjsxActivity.class);
		startActivityForResult(inta, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	     // The current tab reloads after a filter, through the static instance of its screen.
	     if (resultCode == 2 && requestCode == 1 ) {//tjsxActivity返回tjss搜索标示
	    	 versionHelper.strSelect = "tjss";
	    	 if (strTab.equals(tab1)) {
				xmsyxpzActivity.instance.initData();
			} else {
				if (strTab.equals(tab2)) {

					xmsypqxxActivity.instance.initData();
				}
			}

	    }
	}

	public void back(View view) {
		finish();
	}
	
	private void setupIntent() {
		this.tabHost.addTab(buildTabSpec(tab1, R.drawable.ic_tab1_red,
				xpzIntent));
		this.tabHost.addTab(buildTabSpec(tab2, R.drawable.ic_tab2_black,
				pqxxIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabelIcon,
			final Intent content) {
		View v = View.inflate(this, R.layout.tabspace1, null);

		TextView tv;
		tv = (TextView) v.findViewById(R.id.tab_tv_text1);
		tv.setText(tag);

		// This is an identity comparison, so only the tab built from xpzIntent, the first tab,
		// gets the highlight colour and background when it is created.
		if (content == xpzIntent) {
			tv.setTextColor(0xffff3366);
			tv.setBackgroundResource(R.drawable.txtwithdbk);
		}

		return tabHost.newTabSpec(tag).setIndicator(v).setContent(content);

	}

	@Override
	public void onTabChanged(String tabId) {
		strTab = tabId;
		// Children 0 and 1 of the tab widget are the two labels, in the order they were added. The
		// selected label gets the pink colour and the background, and the other gets dark grey
		// with no background.
		if (tabId.equals(tab1)) {
			TextView tv = (TextView) getTabWidget().getChildAt(0).findViewById(
					R.id.tab_tv_text1);
			tv.setTextColor(0xffff3366);
			tv.setBackgroundResource(R.drawable.txtwithdbk);

			TextView tvb = (TextView) getTabWidget().getChildAt(1)
					.findViewById(R.id.tab_tv_text1);
			tvb.setTextColor(0xff333333);
			tvb.setBackgroundDrawable(null);

		} else if (tabId.equals(tab2)) {
			TextView tv = (TextView) getTabWidget().getChildAt(0).findViewById(
					R.id.tab_tv_text1);
			tv.setTextColor(0xff333333);
			tv.setBackgroundDrawable(null);

			TextView tvb = (TextView) getTabWidget().getChildAt(1)
					.findViewById(R.id.tab_tv_text1);
			tvb.setTextColor(0xffff3366);
			tvb.setBackgroundResource(R.drawable.txtwithdbk);

		}
	
	}


}
