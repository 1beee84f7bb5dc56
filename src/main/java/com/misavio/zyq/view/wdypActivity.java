/*
 * Shows a paged list of the current user's entries, fetched with the "myjoinall" job, with
 * pull-to-refresh and load-more. The first load and onRefresh call loadData(0), and onLoad calls
 * loadData(1). Each call fetches one page on a new thread and posts the rows to handler with that
 * code. The handler replaces the shared list on 0 and appends to it on 1. It then tells
 * AutoListView how many rows arrived and redraws through ddpyAdapter. Tapping a row opens
 * xmsypzgrzyActivity for that row's userid.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.ddpyAdapter;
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

public class wdypActivity extends dicengActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener,OnDeleteListioner{

	private ddpyAdapter adapter;
	private AutoListView lstv;
	private ProgressDialog pd;
	/**
	 * Next page to request. It is reset to 1 on refresh and advanced on the worker thread after
	 * each request is built.
	 */
	private int pageNum = 1;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String strgzusername = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<Map<String, Object>> result;
			try {
				// A null, empty or non-castable reply becomes an empty page. The list stays valid
				// and the result size reported below is 0.
				if (msg.obj == null || msg.obj.toString().equals(""))
					result = new ArrayList<Map<String, Object>>();
				else
					result = (List<Map<String, Object>>) msg.obj;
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
			// Code 99 closes the screen, and the size update and dismiss below still run.
			case 99:
				finish();
				break;
			}
			// AutoListView receives the row count of this page alone, not of the whole list.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
			pd.dismiss();
		}
	};
	
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdyp);
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		pd.setCancelable(true);
		lstv = (AutoListView) findViewById(R.id.lstv);
		adapter = new ddpyAdapter(this, list);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		lstv.setOnItemClickListener(this);
		adapter.setOnDeleteListioner(this);
		initData();
		}catch(Exception ex){
			httpHelper.logout();
			Intent inte = new Intent(wdypActivity.this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	public void initData() {
		loadData(0);
	}

	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A refresh restarts at page 1. For example, the first load sends page 1 and
				// leaves pageNum at 2, so the next onLoad sends page 2 and leaves pageNum at 3.
				if (what == 0)
					pageNum = 1;
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCustomAdd");
					jsonObj.put("job", "myjoinall");
					jsonObj.put("page", pageNum);
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Map<String, Object>> pzList = httpHelper.getListData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"");
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
		// Row positions are one ahead of list indices, so position 1 reads list entry 0. Any
		// failure, such as a missing userid, is ignored and nothing opens.
		String str = list.get(position - 1).get("userid").toString();
		Intent intent = new Intent();
		intent.setClass(this, xmsypzgrzyActivity.class);
		intent.putExtra("userid", str);
		startActivity(intent);
		}catch(Exception ex){
			
		}
	}
	@Override
	public boolean isCandelete(int position) {
		return false;
	}

	@Override
	public void onSend(int ID) {
		
	}
	@Override
	public void onLook(View v,int ID) {
		
	}
	@Override
	public void onDelete(final int ID) {
	
	}

	@Override
	public void onEdit(int ID) {
	
	}

	@Override
	public void onBack() {
		
	}
	@Override
	public void onPlay(int ID) {
		
	}
}
