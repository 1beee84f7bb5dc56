/*
 * Lets the user pick gender, region and sort filters on a form, then hands them back to the screen
 * that opened it. Each tap handler maps the tapped TextView's text or id to a request code. It
 * highlights that view and clears the highlight of the previous pick, found through a remembered
 * view id. fun_ok copies the three codes into static fields of versionHelper and finishes with
 * result code 2, which wsmsActivity checks before it reloads its current tab. The "tab" extra
 * decides which sort labels and codes apply, and hides the sort row for "私人定制".
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class tjsxActivity extends dicengActivity{
	LinearLayout lin1 = null;
	TextView txgd = null;
	LinearLayout linpx = null;
	TextView txtpx = null;
	TextView txtpx1 = null;
	TextView txtpx2 = null;
	TextView txtpx3 = null;
	private String strCxlb ="";
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xmsy_tjsx);
		lin1 = (LinearLayout) findViewById(R.id.user_tjss_layyc1);
		linpx = (LinearLayout) findViewById(R.id.user_tjss_pxlin);
		txtpx = (TextView) findViewById(R.id.user_tjss_pxfs);
		txtpx1 = (TextView) findViewById(R.id.user_tjss_zxzc);
		txtpx2 = (TextView) findViewById(R.id.user_tjss_zxdl);
		txtpx3 = (TextView) findViewById(R.id.user_tjss_rqzs);

		// A missing "tab" extra makes the equals calls below throw NullPointerException. The outer
		// catch then logs out and restarts at SplashActivity.
		strCxlb = getIntent().getStringExtra("tab");
		if(strCxlb.equals("语音商店")){
			txtpx.setText("订单模式");	
			txtpx1.setText("每日播报");	
			txtpx2.setText("口语陪练");	
			txtpx3.setText("贴身助手");	
		}else if(strCxlb.equals("私人定制")){
			linpx.setVisibility(View.GONE);
		}
		try {
			// Maps each region label shown on the buttons to the code sent as the region filter.
			// "不限" maps to an empty string, so choosing it clears the filter.
			jsonsf = new JSONObject();
			jsonsf.put("山东", "152");
			jsonsf.put("北京", "1");
			jsonsf.put("天津", "3");
			jsonsf.put("上海", "5");
			jsonsf.put("重庆", "7");
			jsonsf.put("广东", "9");
			jsonsf.put("江苏", "33");
			jsonsf.put("浙江", "57");
			jsonsf.put("福建", "85");
			jsonsf.put("湖南", "98");
			jsonsf.put("湖北", "122");
			jsonsf.put("辽宁", "177");
			jsonsf.put("吉林", "198");
			jsonsf.put("云南", "218");
			jsonsf.put("四川", "233");
			jsonsf.put("安徽", "252");
			jsonsf.put("江西", "271");
			jsonsf.put("黑龙江", "286");
			jsonsf.put("河北", "306");
			jsonsf.put("陕西", "326");
			jsonsf.put("海南", "336");
			jsonsf.put("河南", "342");
			jsonsf.put("山西", "362");
			jsonsf.put("内蒙古", "374");
			jsonsf.put("广西", "392");
			jsonsf.put("贵州", "405");
			jsonsf.put("宁夏", "416");
			jsonsf.put("青海", "421");
			jsonsf.put("新疆", "427");
			jsonsf.put("西藏", "445");
			jsonsf.put("甘肃", "449");			
			jsonsf.put("不限", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		}catch(Exception ex){
			httpHelper.logout();
			Intent inte = new Intent(tjsxActivity.this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	
	public void back(View v) {
		finish();
	}
	private String strxb = "";
	private String strsf = "";

	int sfid;
	JSONObject jsonsf;
	int xbid;
	/**
	 * Gender codes are: "不限" gives an empty string, "男士" gives 1 and "女士" gives 2. Any other text
	 * leaves strxb unchanged but still highlights the view. xbid stays 0 until the first pick, so
	 * the first tap skips resetting a previous button.
	 */
	public void fun_getxb(View v){
		if(xbid > 0)((TextView)findViewById(xbid)).setBackgroundResource(R.drawable.btn_nopadding);
		TextView txtv = (TextView)v;
		if(txtv.getText().toString().equals("不限"))
			strxb="";
		else if(txtv.getText().toString().equals("男士"))
			strxb="1";
		else if(txtv.getText().toString().equals("女士"))
			strxb="2";
		txtv.setBackgroundResource(R.drawable.btn_nopaddingfenhong);
		xbid = txtv.getId();
	}
	
	public void fun_getdq(View v){
		TextView txtv = (TextView)v;
		// The "更多" button reveals the row of extra regions and turns itself into a normal region
		// button labelled "天津", so later taps go down the lookup branch.
		if(txtv.getText().toString().equals("更多")){
			txtv.setText("天津");
			lin1.setVisibility(1);
			txtv.setTextColor(getResources().getColor(R.color.bt_black));
		}else{
			if(sfid > 0)((TextView)findViewById(sfid)).setBackgroundResource(R.drawable.btn_nopadding);
			try {
				// A label that is not a key in jsonsf throws JSONException. strsf then keeps its
				// earlier value, while the tapped view is still highlighted and recorded in sfid.
				strsf = jsonsf.getString(txtv.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sfid = txtv.getId();
			txtv.setBackgroundResource(R.drawable.btn_nopaddingfenhong);
		}
	}
	int pxid;
	private String strpx = "";
	public void fun_getpxfs(View v){
		if(pxid > 0)((TextView)findViewById(pxid)).setBackgroundResource(R.drawable.btn_nopadding);
		TextView txtv = (TextView)v;
		// Codes depend on the tab. For "语音商店" the three buttons send 1, 2 and 3. For any other
		// tab, for example "寻聘主" from wsmsActivity, they send reg, login and view. A tap on any
		// other view leaves strpx as it was.
		if(strCxlb.equals("语音商店")){
			if(txtv.getId() == R.id.user_tjss_zxzc)
				strpx="1";
			else if(txtv.getId() == R.id.user_tjss_zxdl)
				strpx="2";
			else if(txtv.getId() == R.id.user_tjss_rqzs)
				strpx="3";		
		}else{
			if(txtv.getId() == R.id.user_tjss_zxzc)
				strpx="reg";
			else if(txtv.getId() == R.id.user_tjss_zxdl)
				strpx="login";
			else if(txtv.getId() == R.id.user_tjss_rqzs)
				strpx="view";	
		}
		txtv.setBackgroundResource(R.drawable.btn_nopaddingfenhong);
		pxid = txtv.getId();
	}
	
	public void fun_ok(View v){
		versionHelper.strtjssXb="";
		versionHelper.strtjssdq="";
		versionHelper.strtjsspx="";
		// Empty strings stand for no filter, so a field left unpicked clears any value saved by an
		// earlier visit.
		versionHelper.strtjssXb = strxb;
		versionHelper.strtjssdq = strsf;
		versionHelper.strtjsspx=strpx;
		Intent intent=new Intent();
		// The opening screen tests for result code 2, together with request code 1, before it
		// reloads its list.
		setResult(2,intent);
		finish();
	}
	
}
