/*
 * Builds a contacts screen from three tabs, each embedding its own list activity started from a
 * separate Intent. onCreate stores the instance in the static context, creates the Intents, then
 * adds the tabs. prepareIntent must run before setupIntent because buildTabSpec compares against
 * msrIntent. Each indicator is inflated from one layout holding a coloured strip and a label, and
 * onTabChanged recolours the first two indicators by child index to mark the selected one.
 */
package com.misavio.zyq.chat;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.misavio.zyq.R;

/**
 *
 * 类的介绍：联系人列表
 *
 */
@SuppressWarnings("deprecation")
public class chatlxrlist extends TabActivity implements TabHost.OnTabChangeListener {
	/**
	 * Hosts three tabs, each showing an embedded list activity; the tags tab1 and tab3 are the keys
	 * that onTabChanged matches on.
	 */
	private TabHost tabHost;
	private Intent msrIntent;
	private Intent ddzIntent;
	private Intent hyIntent;
	/**
	 * Assigned to the running instance in onCreate and reachable statically from then on.
	 */
	public static Context context;
	private String tab1 = "普通联系人";
	private String tab2 = "好友";
	private String tab3 = "订单联系人";
	/**
	 * Tag of the selected tab: tab1 after onCreate, then each tabId passed to onTabChanged.
	 */
	private String strTab = "";
	private String strIntentResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxr);
		tabHost = getTabHost();
		tabHost.setFocusable(true);

		context = this;
		//获得各个页面的Intent
		prepareIntent();

		//设置Intetn跳转
		setupIntent();
		//tab切换监听
		tabHost.setOnTabChangedListener(this);
		// The listener is registered after the tabs are added, so the initial selection never
		// passes through onTabChanged and is recorded here by hand.
		strTab = tab1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.desktop, menu);
		return true;
	}

	private void prepareIntent() {
		msrIntent = new Intent(this,hylbmsrActivity.class);
		ddzIntent = new Intent(this, hylbddzActivity.class);
		hyIntent = new Intent(this, hylbhyActivity.class);
	}

	public void back(View v) {
		finish();
	}

	// 设置 Intent 跳转
	private void setupIntent() {
		//添加选项卡
		tabHost.addTab(buildTabSpec(tab1, R.color.num_red, msrIntent));
		// Order matters: onTabChanged addresses tabs by child index, so tab1 must stay at index 0
		// and tab3 at index 1; tab2 (friends) comes last.
		tabHost.addTab(buildTabSpec(tab3, R.color.background, ddzIntent));
		tabHost.addTab(buildTabSpec(tab2, R.color.background, hyIntent));
	}

	@SuppressWarnings("deprecation")
	private TabHost.TabSpec buildTabSpec(String tag, int resColor, final Intent content) {
		final View view = View.inflate(this, R.layout.lxrtabspace, null);
		final LinearLayout bg = (LinearLayout) view.findViewById(R.id.lxrtab_iv_icon);
		bg.setBackgroundColor(this.getResources().getColor(resColor));
		final TextView label = (TextView) view.findViewById(R.id.lxrtab_tv_text);
		label.setText(tag);
		// Identity comparison, so only the first tab's spec gets the highlight text colour at
		// creation, matching the strip colour setupIntent passes for it.
		if(content == msrIntent){
			label.setTextColor(0xFFFF3366);
		}
		// The tag serves both as the label text and as the tabId later given to onTabChanged.
		return tabHost.newTabSpec(tag).setIndicator(view).setContent(content);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onTabChanged(String tabId) {
		strTab = tabId;
		// Both branches swap the same highlight and plain colours between child 0 and child 1;
		// selecting tab2 matches neither, so the indicators keep their previous colours.
		if(tabId.equals(tab1)){
			TextView tv1 = (TextView) getTabWidget().getChildAt(0).findViewById(R.id.lxrtab_tv_text);
			tv1.setTextColor(0xFFFF3366);
			LinearLayout ll1 = (LinearLayout) getTabWidget().getChildAt(0).findViewById(R.id.lxrtab_iv_icon);
			ll1.setBackgroundColor(this.getResources().getColor(R.color.num_red));
			LinearLayout ll2 = (LinearLayout) getTabWidget().getChildAt(1).findViewById(R.id.lxrtab_iv_icon);
			ll2.setBackgroundColor(this.getResources().getColor(R.color.background));
			TextView tv2 = (TextView) getTabWidget().getChildAt(1).findViewById(R.id.lxrtab_tv_text);
			tv2.setTextColor(0xFF333333);
		}else if(tabId.equals(tab3)){
			TextView tv2 = (TextView) getTabWidget().getChildAt(0).findViewById(R.id.lxrtab_tv_text);
			tv2.setTextColor(0xFF333333);
			LinearLayout ll2 = (LinearLayout) getTabWidget().getChildAt(0).findViewById(R.id.lxrtab_iv_icon);
			ll2.setBackgroundColor(this.getResources().getColor(R.color.background));
			LinearLayout ll3 = (LinearLayout) getTabWidget().getChildAt(1).findViewById(R.id.lxrtab_iv_icon);
			ll3.setBackgroundColor(this.getResources().getColor(R.color.num_red));
			TextView tv3 = (TextView) getTabWidget().getChildAt(1).findViewById(R.id.lxrtab_tv_text);
			tv3.setTextColor(0xFFFF3366);
		}
	}

}
