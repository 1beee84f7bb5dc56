/*
 * Shows the signed-in member's online payment log as a paged list, and loads page 1 as soon as the
 * screen is built. loadData sends the request on a worker thread and hands the rows to handler,
 * which runs on the main thread. handler either replaces or appends to list, the same list object
 * the adapter reads. pageNum is shared by these steps: a reset load sets it to 1, and each request
 * advances it. Any exception while building the screen logs out and restarts at SplashActivity
 * with the task cleared.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.txjlAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class pzczlbActivity extends dicengActivity {
	private AutoListView lstv;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private txjlAdapter adapter;
	private ProgressDialog pd;
	/**
	 * True only when versionHelper.dlrSf is 1; set once in onCreate.
	 */
	private boolean isMs=false;
	LinearLayout sxtj;
	
	private String strState="";
	private String strIsType="";
	private int pageNum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置xml，恢复以上要显示的表格
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_grzx_msszjl);
			sxtj = (LinearLayout) findViewById(R.id.user_szjl_sxtj);
			// The filter panel of the layout is hidden, as the request built in loadData carries
			// no filter fields.
			sxtj.setVisibility(View.GONE);
			lstv = (AutoListView) findViewById(R.id.user_grzxmsszjl_list);
			Drawable drlegz = getResources().getDrawable(R.drawable.income);
			Drawable drleqx = getResources().getDrawable(
					R.drawable.pay);
			// The two drawables and the label 充值 are handed to txjlAdapter, which renders its rows
			// from list.
			adapter = new txjlAdapter(pzczlbActivity.this, list, drlegz,drleqx,"充值");
			lstv.setAdapter(adapter);

			if (versionHelper.dlrSf == 1){
				isMs = true;
			}else{
				isMs = false;
			}
			loadData(0);
		} catch (Exception e) {
			Intent inte = new Intent();
			httpHelper.logout();
			inte.setClass(pzczlbActivity.this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	/**
	 * 再次获取数据
	 */
	
	private void getdate() {
		loadData(0);
	}

	/**
	 * 获取数据
	 * 
	 * @param what 0 刷新，1 加载更多
	 */
	private void loadData(int what) {
		// A cancelable progress dialog stays up until handler dismisses it once the response has
		// been applied.
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {// 网络连接操作
			@Override
			public void run() {
				// pageNum is read and advanced on the worker thread. A refresh (what 0) sends page
				// 1 and leaves pageNum at 2, so a following load-more (what 1) sends page 2.
				if (what == 0) {
					pageNum = 1;
				}
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberOnlinePayLog");
					jsonObj.put("userid", versionHelper.strUserId);
					// fun_getR2 returns two values that are sent as r2 and s3 alongside the
					// request.
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("page", pageNum);
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// NO_WRAP keeps line breaks out of the encoded JSON.
				List<Map<String, Object>> pzList = httpHelper
						.getListData(new String(
								Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"");
				// what travels with the rows so that handler knows whether to replace or append.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;

			// A refresh replaces all rows; a load-more appends the new page after the existing
			// ones.
			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			case 1:
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			}
			// The list view is given the size of this page, not the total row count.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
			pd.dismiss();
		};
	};

	public void back(View v) {
		finish();
	}
}
