/*
 * Hosts two tabs whose contents are the xmsyxpzActivity and xmsyydtActivity screens, using each
 * label string as both the tab tag and the indicator text. onCreate builds the intents, then the
 * tabs, then attaches the change listener. onTabChanged keeps strTab equal to the current tag and
 * restyles both indicators. selectBy opens a filter screen for the current tab, and a result of 2
 * reloads that tab's data. If any setup step throws, the user is logged out and sent back to
 * SplashActivity.
 */
package com.misavio.zyq.view;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

public class wspzActivity extends TabActivity implements TabHost.OnTabChangeListener{
	/**
	 * Static field that onCreate sets, so it points at the most recently created instance of this
	 * activity.
	 */
	public static  Context context;
    private TabHost tabHost;// 标签页面对象
    private Intent xmsIntent;// 第一个标签页意图对象
    private Intent yydtIntent;// 第二个标签页意图对象
	private String strIntentResult = "";// 存放另外一个Activity处理的结果
	/**
	 * strTab holds the current tab's tag and is matched with equals against tab1 and tab2, so the
	 * labels must stay distinct.
	 */
	private String tab1 = "寻秘书",tab2 = "语音商店",strTab = "";
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_xmsy_wspz);
	        tabHost = getTabHost();
	        tabHost.setFocusable(true);
	        context =this;

	        versionHelper.acly=1;
	        // The intents must exist before setupIntent, which uses them as tab content and
	        // compares each one to xmsIntent by reference.
	        prepareIntent();// 初始化标签页对应的两个Intent对象
	        setupIntent();// 设置每个标签页面
	        tabHost.setOnTabChangedListener(this);// 绑定监听器
	        // The first tab added is current after setup, and onTabChanged has not run for it, so
	        // strTab is set here by hand.
	        strTab = tab1;
		}catch(Exception e){

			// Any exception during setup logs the user out, starts SplashActivity with
			// FLAG_ACTIVITY_CLEAR_TASK and closes this screen.
			httpHelper.logout();
			Intent inte = new Intent(this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			this.finish();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.desktop, menu);
		return true;
	}
	private void prepareIntent() {// 初始化标签页对应的两个Intent对象
		xmsIntent = new Intent(this, xmsyxpzActivity.class);
		yydtIntent = new Intent(this, xmsyydtActivity.class);
	}
	public void selectBy(View view){
		// Request code 1 is the only one onActivityResult acts on, and the "tab" extra tells
		// tjsxActivity which tab the filter is for.
		versionHelper.strSelect = "tjss";
		Intent inta = new Intent();
    	inta.putExtra("tab", strTab);
		inta.setClass(this, tjsxActivity.class);
    	startActivityForResult(inta, 1);
	}
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Main", "requestCode:" + requestCode + "resultCode:" + resultCode);			
		// Only result code 2 for request 1 is acted on. The current tab's data is reloaded through
		// the static instance of its screen.
		if (resultCode == 2) {
			if(requestCode ==1){
				strIntentResult = data.getStringExtra("where");
				versionHelper.strSelect = "tjss";
				if(strTab.equals(tab1)){
					xmsyxpzActivity.instance.initData();
				}else{
					if(strTab.equals(tab2)){
						xmsyydtActivity.instance.initData();
					}
				}
			}
		}
	 }
	 public void back(View view){
		 finish();
	 }
	private void setupIntent() {// 设置每个标签页面
		tabHost.addTab(buildTabSpec(tab1, R.drawable.ic_tab1_red, xmsIntent)); // 第一列表页
		tabHost.addTab(buildTabSpec(tab2, R.drawable.ic_tab2_black, yydtIntent)); // 第二列表页
	}
	/**
	 * Builds an indicator from the tabspace1 layout. Only the spec whose content is the same
	 * object as xmsIntent gets the selected colour and background, which matches the first tab
	 * being current at start.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, final Intent content) {
		View v = View.inflate(this, R.layout.tabspace1, null);//载入布局
		TextView textview = (TextView) v.findViewById(R.id.tab_tv_text1);//显示的文本
		textview.setText(tag);
		if(content==xmsIntent){
			textview.setTextColor(0xffff3366);
			textview.setBackgroundResource(R.drawable.txtwithdbk);
		}
		return tabHost.newTabSpec(tag).setIndicator(v).setContent(content);
	}
	/**
	 * Indicators are found by child index, so index 0 is tab1 and index 1 is tab2, in the order
	 * setupIntent adds them. For example, switching to tab2 gives child 0 the colour 0xff333333
	 * with no background, and child 1 gets 0xffff3366 with txtwithdbk. Any other tag updates only
	 * strTab.
	 */
	public void onTabChanged(String tabId) {// 切换标签时更新标签文字样式
		strTab = tabId;
		if(tabId.equals(tab1)){
			TextView tv = (TextView) getTabWidget().getChildAt(0).findViewById(R.id.tab_tv_text1);
			tv.setTextColor(0xffff3366);
			tv.setBackgroundResource(R.drawable.txtwithdbk);

			TextView tv2 = (TextView) getTabWidget().getChildAt(1).findViewById(R.id.tab_tv_text1);
			tv2.setTextColor(0xff333333);
			tv2.setBackgroundDrawable(null) ;
	
		}else{
			if(tabId.equals(tab2)){
				TextView tv1 = (TextView) getTabWidget().getChildAt(0).findViewById(R.id.tab_tv_text1);
				tv1.setTextColor(0xff333333);
				tv1.setBackgroundDrawable(null) ;


				TextView tv = (TextView) getTabWidget().getChildAt(1).findViewById(R.id.tab_tv_text1);
				tv.setTextColor(0xffff3366);
				tv.setBackgroundResource(R.drawable.txtwithdbk);
			}
		}

	}
}
