/*
 * Lists the user's recharge or withdrawal records page by page in an AutoListView. The intent
 * extra com picks the mode once in onCreate: "cz" selects recharge, and any other value or a
 * missing extra selects withdrawal; isMs records the choice for the request action. loadData runs
 * on a worker thread and posts the fetched rows to handler. There, message 0 (first load or
 * refresh) replaces list and message 1 (load more) appends to it, and the adapter, which shares
 * list, is told to redraw.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.txjlAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.widget.OnDeleteListioner;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 充值/提现记录
 * 
 */
public class cztxjlActivity extends dicengActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
		AdapterView.OnItemClickListener, OnDeleteListioner {
	LinearLayout sxtj;
	TextView txtname;

	private ProgressDialog pd;

	private AutoListView lstv;

	/**
	 * Next page to request. A refresh resets it to 1, and each request post-increments it, so the
	 * first load sends page 1 and the next onLoad sends page 2.
	 */
	private int pageNum = 1;
	/**
	 * Shared with the adapter; only handler changes it, on the main thread.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private txjlAdapter adapter;
	/**
	 * true for withdrawal records and false for recharge; loadData uses it to choose the server
	 * action.
	 */
	private boolean isMs = false;
	private String strgzusername = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_grzx_msszjl);
			pd = ProgressDialog.show(cztxjlActivity.this, "", "加载中，请稍后……");
			pd.setCancelable(true);
			txtname = (TextView) this.findViewById(R.id.user_szjl_name);
			lstv = (AutoListView) this.findViewById(R.id.user_grzxmsszjl_list);
			sxtj = (LinearLayout) this.findViewById(R.id.user_szjl_sxtj);
			sxtj.setVisibility(View.GONE);
			Drawable drlegz = getResources().getDrawable(R.drawable.income);
			Drawable drleqx = getResources().getDrawable(R.drawable.pay);

			// 判断是充值记录还是提现记录
			try {
				// A missing com extra makes equals throw a NullPointerException, which is caught
				// below and treated as withdrawal.
				if (getIntent().getStringExtra("com").equals("cz")) {
					isMs = false;
					// Recharge rows use the income icon in both drawable slots; withdrawal rows
					// pair income with pay.
					adapter = new txjlAdapter(cztxjlActivity.this, list,
							drlegz, drlegz, "充值");
					txtname.setText("充值记录");
				} else {
					isMs = true;
					adapter = new txjlAdapter(cztxjlActivity.this, list,
							drlegz, drleqx, "提现");
					txtname.setText("提现记录");
				}
			} catch (Exception ex) {
				isMs = true;
				adapter = new txjlAdapter(cztxjlActivity.this, list, drlegz,
						drleqx, "提现");
				txtname.setText("提现记录");
			}

			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			lstv.setOnItemClickListener(this);
			adapter.setOnDeleteListioner(this);
			initData();

		} catch (Exception ex) {
			httpHelper.logout();
			Intent inte = new Intent(cztxjlActivity.this,
					SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}

	}

	public void initData() {

		loadData(0);
	}

	public void back(View v) {
		finish();
	}

	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (what == 0)
					pageNum = 1;
				JSONObject jsonObj = new JSONObject();
				List<Map<String, Object>> pzList = null;
				try {
					if (!isMs) {
						jsonObj.put("action", "getMemberOnlinePayLog");
						jsonObj.put("userid", versionHelper.strUserId);
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2", para[0]);
						jsonObj.put("s3", para[1]);
						jsonObj.put("page", pageNum++);
					} else {
						jsonObj.put("action", "getMemberWithLog");
						jsonObj.put("userid", versionHelper.strUserId);
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2", para[0]);
						jsonObj.put("s3", para[1]);
						jsonObj.put("page", pageNum++);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A null reply becomes an empty list in handler.
				pzList = httpHelper.getListData(
						new String(Base64.encode(jsonObj.toString().getBytes(),
								Base64.NO_WRAP)), "");

				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);

			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> result;
			try {
				// A null reply, an empty string form or a failed cast all fall back to an empty
				// list, so the size and addAll below always get a list.
				if (msg.obj != null && !msg.obj.toString().equals("")) {
					result = (List<Map<String, Object>>) msg.obj;
				} else {
					result = new ArrayList<Map<String, Object>>();
				}
			} catch (Exception e) {
				result = new ArrayList<Map<String, Object>>();
			}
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
			case 99:

				finish();
				break;

			}

			// Passes the size of the page just received, not the size of the whole list.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
			// Dismissed after every message, including the first load started in onCreate.
			pd.dismiss();
		}
	};

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDelete(int ID) {

	}

	@Override
	public void onBack() {

	}

	@Override
	public void onSend(int ID) {

	}

	@Override
	public void onLook(View v, int ID) {

	}

	@Override
	public void onPlay(int ID) {

	}

	@Override
	public void onEdit(int ID) {

	}

	/**
	 * Every position answers false.
	 */
	@Override
	public boolean isCandelete(int position) {
		
		return false;
	}

}
