/*
 * Shows a paged list fetched with the getCardList action; the AutoListView refreshes or extends
 * it, and tapping a row opens yykpxxActivity. loadData runs on a worker thread, Base64-encodes the
 * JSON request and posts the rows from httpHelper.getListData to handler. handler replaces the
 * list on a refresh and appends to it on a load-more.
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
import com.misavio.zyq.adapter.xmsyYydtAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class xmsyydtActivity extends dicengActivity  implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,AdapterView.OnItemClickListener{
	
	/**
	 * Page for the next request; a refresh resets it to 1, and every request increments it after
	 * sending it.
	 */
	private int pageNum = 1;
	private AutoListView lstv;
	private xmsyYydtAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_xmsy_yydt);
			
			this.pd =ProgressDialog.show(this, "", "加载中，请稍后……");
			this.pd.setCancelable(true);
			
			// Static reference to the live screen, cleared again in onDestroy.
			instance = this;
						
			lstv = (AutoListView) findViewById(R.id.user_yydtlist);

			adapter = new xmsyYydtAdapter(this, list);
			lstv.setAdapter(adapter);

			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			lstv.setOnItemClickListener(this);
			
			initData();
		}catch(Exception ex){
			// Any exception during setup logs out, starts SplashActivity and finishes this screen.
			httpHelper.logout();
			Intent inte = new Intent(this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void initData() {
		loadData(0);
	}
	
	public static xmsyydtActivity instance;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	/**
	 * what 0 restarts at page 1 and replaces the rows, and what 1 appends the next page. sex,
	 * proid and category are sent only while strSelect is "tjss", and each only when its value is
	 * not empty; no userid is sent.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 下拉刷新时从第一页重新开始
				if (what == 0) {
					pageNum = 1;
				}
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getCardList");
					
					if(versionHelper.strSelect.equals("tjss")){
						if(!versionHelper.strtjssXb.equals("")){
							jsonObj.put("sex", versionHelper.strtjssXb);
						}
						if(!versionHelper.strtjssdq.equals("")){
							jsonObj.put("proid", versionHelper.strtjssdq);
						}
						if(!versionHelper.strtjsspx.equals("")){
							jsonObj.put("category",versionHelper.strtjsspx);
						}
					}
					
					jsonObj.put("page", pageNum);
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Map<String, Object>> pzList = httpHelper.getListData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)),
						"avatar");
			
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

	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Acts only on a non-null result whose text is not empty; any other message changes
			// nothing, including the list view and the dialog.
			if (msg.obj != null && !msg.obj.toString().equals("")) {
				@SuppressWarnings("unchecked")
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
			}
		}
	};	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			Intent intent=new Intent();
		    intent.setClass(this, yykpxxActivity.class);
			// Passes the row's id, avatar and userid to yykpxxActivity, indexing list with
			// position minus one; any failure, such as a missing field, is caught and nothing
			// opens.
			intent.putExtra("id", this.list.get(position-1).get("id").toString());
			intent.putExtra("txPath", this.list.get(position-1).get("avatar").toString());
			intent.putExtra("userid", this.list.get(position-1).get("userid").toString());
			startActivity(intent);
		}catch(Exception ex){
			
		}
	}
}
