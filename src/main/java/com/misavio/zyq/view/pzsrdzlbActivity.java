/*
 * Manages the signed-in member's own custom entries: a paged list fetched with job index, plus
 * actions on single entries that srdzAdapter raises through OnDeleteListioner. Delete, onPlay and
 * onSend store the target id, job and optional state in fields. fun_sendxys then sends them on a
 * worker thread and posts code 99 to handler, which reloads page 1. Add and edit open
 * fbsrdzActivity with request code 1, and onActivityResult reloads page 1 when that form returns.
 * list is changed only inside handler, on the main thread.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.srdzAdapter;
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

public class pzsrdzlbActivity extends dicengActivity implements AutoListView.OnRefreshListener,
AutoListView.OnLoadListener, AdapterView.OnItemClickListener, OnDeleteListioner{
	private AutoListView lstv;
	private srdzAdapter adapter;
	private ProgressDialog pd;
	private int pageNum = 1;
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Opens the add form with the extras job add and com glsrdz; request code 1 makes its return
	 * reload the list.
	 */
	public void fun_fb(View v){
		Intent intent = new Intent();
		intent.putExtra("job", "add");
		intent.putExtra("com", "glsrdz");
		intent.setClass(this, fbsrdzActivity.class);
		startActivityForResult(intent,1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pz_srdzlist);
			lstv = (AutoListView)findViewById(R.id.user_pzsrdzlist);			
			adapter = new srdzAdapter(this, list);
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			lstv.setOnItemClickListener(this);
			adapter.setOnDeleteListioner(this);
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode is checked, so the list reloads whatever resultCode the form returned.
		if(requestCode == 1){
			initData();
		}
	}
	private void loadData(int what) {
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {// 网络连接操作
			public void run() {
				// A refresh restarts at page 1, and every request advances pageNum once it is
				// built.
				if (what == 0) {
					pageNum = 1;
				}
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCustomAdd");
					jsonObj.put("userid", versionHelper.strUserId);
					jsonObj.put("job", "index");		
					
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					
					jsonObj.put("page", pageNum);
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Map<String, Object>> pzList = httpHelper.getListData(new String(
						Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"");
				// An empty page steps pageNum back, so the next load-more asks for the same page
				// again. For example, after page 2 comes back empty, pageNum returns from 3 to 2.
				if (pzList.size() == 0) {// 没有更多数据
					pageNum--;// 加载更多数据没拿到，页码减1
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				// A missing list is sent as an empty string, which handler turns into an empty
				// list.
				if(pzList != null && pzList.toString() != ""){
					msg.obj = pzList;
				}else{
					msg.obj = "";
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Map<String,Object>> result;
				// Case 0 replaces the rows and case 1 appends them; both report only this page's
				// size to setResultSize.
				if(msg.obj.toString().equals("")){
					result = new ArrayList<Map<String,Object>>();
				}else{
					result = (List<Map<String,Object>>) msg.obj;
				}
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				lstv.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				pd.dismiss();
				break;
			case 1:
				List<Map<String,Object>> result2;
				if(msg.obj.toString().equals("")){
					result2 = new ArrayList<Map<String,Object>>();
				}else{
					result2 = (List<Map<String,Object>>) msg.obj;
				}
				lstv.onLoadComplete();
				list.addAll(result2);
				lstv.setResultSize(result2.size());
				adapter.notifyDataSetChanged();
				pd.dismiss();
				break;
			// Result of fun_sendxys: the current dialog is closed and page 1 is reloaded, which
			// shows a new dialog.
			case 99://操作返回数据				
				pd.dismiss();
				initData();	
				break;
			}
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
	}
	@Override
	public boolean isCandelete(int position) {
		return false;
	}
	/**
	 * strId, strJob and strState carry one pending action from the callbacks below into
	 * fun_sendxys, which clears them once they are in the request.
	 */
	private String strId = "";
	private String strJob = "";
	private String strState = "";
	private void fun_sendxys() {
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {// 网络连接操作
			public void run() {					
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCustomAdd");
					jsonObj.put("userid", versionHelper.strUserId);
					
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					
					jsonObj.put("id", strId);
					jsonObj.put("job", strJob);		
					// state is sent only when set: delete sends none, onPlay sends 0 and onSend
					// sends 1.
					if(!strState.equals(""))jsonObj.put("state", strState);
					
					// The fields are cleared right after use. Without this, a delete made after
					// onPlay would still carry state 0.
					strId = "";
					strJob = "";
					strState = "";
					
					JSONObject retObj = httpHelper.getOneData(new String(
							Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"");
					
					// On a null or empty reply, the worker thread prepares its own Looper so it
					// can show the Toast, then runs that loop.
					if(retObj == null || retObj.toString().equals("")){
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(pzsrdzlbActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();	
					}else{
						// A reply with any content is forwarded as code 99; handler does not read
						// its fields.
						Message msg = handler.obtainMessage();
						msg.what = 99;
						msg.obj = retObj; 
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private int selId = 0;
	@Override
	public void onDelete(final int ID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认将该信息删除？");
		// The 否 button only closes the dialog; the 是 button, set as the negative button, is the
		// one that deletes.
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				selId = ID;
				// ID is used as a direct index into list.
				strId = list.get(selId).get("id").toString();
				strJob = "del";				
				fun_sendxys();
			}
		});
		builder.show();		
	}
	@Override
	public void onBack() {	
	}
	@Override
	public void onPlay(final int ID) {
		// Sends job upstate with state 0 for this entry; onSend below does the same with state 1.
		selId = ID;
		strId = list.get(selId).get("id").toString();
		strJob = "upstate";	
		strState = "0";
		fun_sendxys();
	}
	@Override
	public void onEdit(int ID) {
		Intent intent = new Intent();
		intent.putExtra("job", "edit");
		// Edit reuses the form with job edit and the entry id; request code 1 reloads the list on
		// return.
		intent.putExtra("id", list.get(ID).get("id").toString());
		intent.setClass(this, fbsrdzActivity.class);
		startActivityForResult(intent,1);
	}
	@Override
	public void onSend(int ID) {
		selId = ID;
		strId = list.get(selId).get("id").toString();
		strJob = "upstate";	
		strState = "1";
		fun_sendxys();
	}
	@Override
	public void onLook(View v,int ID) {
		Intent intent = new Intent();
		// Opens srdzckActivity to view the entry; no result is awaited, so the list is not
		// reloaded afterwards.
		intent.putExtra("id", list.get(ID).get("id").toString());
		intent.setClass(this, srdzckActivity.class);
		startActivity(intent);
	}
}
