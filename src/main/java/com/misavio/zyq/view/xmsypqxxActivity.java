/*
 * Paged list screen for the getCustomList action. loadData builds the request on a worker thread,
 * adding sex and proid filters from versionHelper when strSelect is "tjss". It passes the returned
 * rows to the main-thread handler, which either replaces the list (refresh, what 0) or appends to
 * it (load more, what 1) and then refreshes the adapter. Tapping a row opens smsypqxxxxActivity
 * with that row's id and avatar. The static instance points at the live screen from onCreate until
 * onDestroy.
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

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.xmsyPqxxAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class xmsypqxxActivity extends dicengActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
		AdapterView.OnItemClickListener {
	private AutoListView lstv;
	/**
	 * Next page to request: the first load sends page 1 and leaves 2, so a following load-more
	 * sends 2; a refresh resets it to 1 before building the request.
	 */
	private int pageNum = 1;
	private xmsyPqxxAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public static xmsypqxxActivity instance;
	private ProgressDialog pd;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_xmsy_pqxx);
			// The user can cancel it; handleMessage dismisses it after every completed load,
			// whether refresh or load-more.
			pd = ProgressDialog.show(this, "", "加载中，请稍后……");
			pd.setCancelable(true);
			Drawable drlenan = this.getResources().getDrawable(
					R.drawable.txt_nan);
			Drawable drlenv = this.getResources().getDrawable(R.drawable.txt_nv);
			Drawable drlebuxian = this.getResources().getDrawable(
					R.drawable.txt_buxian);
			lstv = (AutoListView) findViewById(R.id.user_pqxxlist);
			adapter = new xmsyPqxxAdapter(this, list, drlenan, drlenv,
					drlebuxian);
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			lstv.setOnItemClickListener(this);
			instance = this;
			initData();
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			this.finish();
		}
	}

	public void initData() {
		loadData(0);
	}

	/**
	 * 加载数据
	 * 
	 * @param what
	 *            0下拉刷新1加载更多
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (what == 0) {
					pageNum = 1;
				}
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getCustomList");
					// Filters apply only in "tjss" mode, and an empty filter value is left out of
					// the request rather than sent blank.
					if (versionHelper.strSelect.equals("tjss")) {
						if (!versionHelper.strtjssXb.equals(""))
							jsonObj.put("sex", versionHelper.strtjssXb);
						if (!versionHelper.strtjssdq.equals(""))
							jsonObj.put("proid", versionHelper.strtjssdq);
					}
					jsonObj.put("page", pageNum);
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Map<String, Object>> pzList = httpHelper
						.getListData(
								new String(Base64.encode(jsonObj.toString().getBytes(),
										Base64.NO_WRAP)),
								"avatar");
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 replaces the rows and ends the pull-refresh indicator, while what 1 appends
			// and ends the load-more indicator; setResultSize gets this page's row count, not the
			// total.
			List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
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
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
			pd.dismiss();
		};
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
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	// 列表点击响应方法
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// 获取点击对象
		try {
			Intent intent = new Intent();
			intent.setClass(this, smsypqxxxxActivity.class);
			// The clicked position is one more than the list index, so position 1 reads row 0; a
			// row missing id or avatar throws, and the empty catch means nothing opens.
			intent.putExtra("id", list.get(position - 1).get("id").toString());
			intent.putExtra("tximg", list.get(position - 1).get("avatar")
					.toString());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

}
