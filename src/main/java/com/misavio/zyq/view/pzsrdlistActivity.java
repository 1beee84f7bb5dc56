/*
 * Lists the custom entries of the user whose id arrives in the userid intent extra.
 * Pull-to-refresh and load-more come from the AutoListView callbacks registered on this activity.
 * onRefresh and onLoad both go through loadData, which requests one page on a worker thread and
 * posts the rows to handler on the main thread. handler replaces list on a refresh and appends on
 * a load-more, then notifies the adapter. Tapping a row opens smsypqxxxxActivity for that entry,
 * and a failure while building the screen logs out and returns to SplashActivity.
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
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class pzsrdlistActivity extends dicengActivity implements AutoListView.OnRefreshListener,
AutoListView.OnLoadListener, AdapterView.OnItemClickListener{
	private AutoListView lstv;
	private xmsyPqxxAdapter adapter;
	private ProgressDialog pd;
	/**
	 * Next page to request; reset to 1 on a refresh and advanced after each request is built.
	 */
	private int pageNum = 1;
	private String struserid="";
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pzsrdzlist);
			Drawable drlenan = getResources().getDrawable(R.drawable.txt_nan);
			Drawable drlenv = getResources().getDrawable(R.drawable.txt_nv);
			Drawable drlebuxian = getResources().getDrawable(R.drawable.txt_buxian);
			
			lstv = (AutoListView)findViewById(R.id.user_pzsrdzlist);			
			// The three drawables are passed to xmsyPqxxAdapter for drawing the rows.
			adapter = new xmsyPqxxAdapter(this, list, drlenan, drlenv, drlebuxian);
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			lstv.setOnItemClickListener(this);
			
			// Read before initData so that the first request already carries the user id.
			struserid = getIntent().getStringExtra("userid");
			initData();
		}			
		catch (Exception e)				 
		{
			Intent inte = new Intent();
			httpHelper.logout();
			inte.setClass(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	public void back(View v) {
		finish();
	}
	public void initData() {
		loadData(0);
	}
	private void loadData(int what) {
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {// 网络连接操作
			public void run() {
				// Example: a refresh sends page 1 and leaves pageNum at 2; the next load-more
				// sends page 2 and leaves it at 3.
				if (what == 0) {
					pageNum = 1;
				}
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getUserCustomList");
					jsonObj.put("userid", struserid);
					jsonObj.put("page", pageNum);
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request JSON is Base64-encoded without line breaks, then passed to
				// getListData together with the avatar argument.
				List<Map<String, Object>> pzList = httpHelper.getListData(new String(
						Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"avatar");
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
			List<Map<String,Object>> result = null;
			switch (msg.what) {
			case 0:
				// A null or empty-string result becomes an empty list, so a failed request empties
				// the list on refresh and adds nothing on load-more.
				if(msg.obj == null || msg.obj.toString().equals(""))result = new ArrayList<Map<String,Object>>();
				else result = (List<Map<String,Object>>) msg.obj;
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			case 1:
				if(msg.obj == null || msg.obj.toString().equals(""))result = new ArrayList<Map<String,Object>>();
				else result = (List<Map<String,Object>>) msg.obj;
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			}
			// setResultSize gets the size of this page only.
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
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try 
		{
			Intent intent = new Intent();
			intent.setClass(this, smsypqxxxxActivity.class);
			// Click positions are one higher than list indexes, so position 1 reads list entry 0.
			// If the index is out of range or a field is missing, the caught exception leaves the
			// click doing nothing.
			intent.putExtra("id", list.get(position - 1).get("id").toString());
			intent.putExtra("tximg", list.get(position - 1).get("avatar").toString());
			startActivity(intent);
		} 
		catch (Exception e) 
		{
		}
	}
}
