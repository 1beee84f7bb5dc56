/*
 * Shows one record, fetched by the id extra, together with the entries listed under its joinuser
 * key. onCreate binds the views and the adapter, then calls loadData. loadData sends a
 * Base64-encoded JSON request on a worker thread and passes the reply to handler1. handler1 fills
 * the header text views, rebuilds the shared list and posts to handler, which refreshes the
 * AutoListView. Pull-to-refresh and load-more only re-render rows already in list and do not fetch
 * again. Tapping a row, or its play action, opens xmsymsgrzyActivity for that row's userid, and
 * result code 1 from that screen closes this one too.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.srdzckAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.widget.OnDeleteListioner;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list and row-action callbacks itself. Only onPlay, onItemClick, onLoad and
 * onRefresh do work; the other OnDeleteListioner methods are empty or return false.
 */
public class srdzckActivity extends dicengActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
		AdapterView.OnItemClickListener, OnDeleteListioner {
	private AutoListView lstv;
	private ProgressDialog pd;
	private srdzckAdapter adapter;
	private TextView txtdzbt, txtsj, txtxbyq, txtfwqx, txtwryp, txtjg, txtdqyq,
			txtxxms, txtlysl;
	/**
	 * Record id taken from the launching intent's id extra. It is sent in the view request and
	 * passed on as srdzid when a row is opened.
	 */
	private String strid = "";

	private int pageNum = 1;
	/**
	 * Rows shared with srdzckAdapter. handler1 clears and refills it on the handler's thread, and
	 * onPlay and onItemClick read userid from it by index.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pz_srdzck);
			// 常规部分
			lstv = (AutoListView) findViewById(R.id.user_srdzck_lylist);
			txtdzbt = (TextView) findViewById(R.id.user_srdzck_bt);
			txtsj = (TextView) findViewById(R.id.user_srdzck_fbsj);
			txtxbyq = (TextView) findViewById(R.id.user_srdzck_xbyq);
			txtfwqx = (TextView) findViewById(R.id.user_srdzck_fwqx);
			txtwryp = (TextView) findViewById(R.id.user_srdzck_wryp);
			txtjg = (TextView) findViewById(R.id.user_srdzck_jg);
			txtdqyq = (TextView) findViewById(R.id.user_srdzck_qyyq);
			txtxxms = (TextView) findViewById(R.id.user_srdzck_srdzms);
			txtlysl = (TextView) findViewById(R.id.user_srdzck_yprs);
			strid = getIntent().getStringExtra("id");
			lstv = (AutoListView) findViewById(R.id.user_srdzck_lylist);
			adapter = new srdzckAdapter(this, list);
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			lstv.setOnItemClickListener(this);
			adapter.setOnDeleteListioner(this);

			// loadData runs last, so the views and adapter that its handlers touch already exist.
			loadData();
		} catch (Exception e) {
			// Any exception during setup logs out and restarts at SplashActivity with the task
			// cleared, so a half-built screen is never left open.
			httpHelper.logout();
			Intent inte = new Intent(srdzckActivity.this,
					SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void loadData() {
		// The dialog is cancelable, so the user can close it while the request is still running.
		// Otherwise handler1 or the error branch dismisses it.
		pd = ProgressDialog.show(this, "",
				getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCustomAdd");
					jsonObj.put("userid", versionHelper.strUserId);
					// fun_getR2 supplies two values, sent as r2 and s3, alongside the action, user
					// id, job and record id.
					String[] para=httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "view");
					jsonObj.put("id", strid);
					// NO_WRAP keeps the Base64 payload on a single line with no inserted line
					// breaks.
					String strjson = new String(Base64.encode(jsonObj.toString()
							.getBytes(), Base64.NO_WRAP));
					JSONObject retObj = httpHelper.getpqxxviewData(strjson,
							"joinuser");
					// A null or empty reply is handled on this worker thread. Looper.prepare lets
					// the Toast be created here, and Looper.loop then runs this thread's message
					// loop, so handler1 is never reached.
					if (retObj == null || retObj.toString().equals("")) {
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(
								srdzckActivity.this,
								"网络连接错误，请重试",
								Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					} else {
						// Success is posted to handler1 with what 1, so the views are changed on
						// the handler's thread and not on this worker.
						Message msg = handler1.obtainMessage();
						msg.what = 1;
						msg.obj = retObj;
						handler1.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void back(View v) {
		finish();
	}

	/**
	 * Re-renders the list. what 0 ends a pull-to-refresh, 1 ends a load-more, and 99 ends both and
	 * swaps the list for the txtwryp view. setResultSize gets the size of the whole list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				lstv.setResultSize(list.size());
				adapter.notifyDataSetChanged();
				txtwryp.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				break;
			case 1:
				lstv.onLoadComplete();
				lstv.setResultSize(list.size());
				adapter.notifyDataSetChanged();
				txtwryp.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				break;
			case 99:
				lstv.onLoadComplete();
				lstv.onRefreshComplete();
				lstv.setResultSize(list.size());
				adapter.notifyDataSetChanged();
				txtwryp.setVisibility(View.VISIBLE);
				lstv.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Parses the record reply. A returnflag other than 200 only dismisses the dialog, and a
	 * JSONException leaves the views as they were.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				try {
					pd.dismiss();
					if (result.getString("returnflag").equals("200")) {
						JSONArray lst = result.getJSONArray("data");
						// Only the first element of data is displayed.
						JSONObject mapone = lst.getJSONObject(0);
						txtdzbt.setText(mapone.getString("title"));
						// dateline is a numeric string, converted with Integer.parseInt before
						// httpHelper formats it.
						txtsj.setText(httpHelper.getDateToString(Integer
								.parseInt(mapone.getString("dateline"))));
						txtxbyq.setText("性别要求："+mapone.getString("sex"));
						versionHelper.srdzck_puserid = mapone.getString("puserid");
						txtjg.setText(mapone.getString("money"));
						txtdqyq.setText("区域要求："+mapone.getString("proname")+mapone.getString("cityname"));
						txtxxms.setText(mapone.getString("content"));
						JSONArray arrmsly = null;
						// joinuser may hold a fixed placeholder string instead of an array.
						// Checking it with getString first avoids calling getJSONArray on the
						// placeholder, and arrmsly then stays null.
						if (!result.getString("joinuser").equals("未设置")) {
							arrmsly = result.getJSONArray("joinuser");
						}
						// Both branches clear list and post what 1 to handler, so an empty result
						// still refreshes the list view.
						if (arrmsly == null || arrmsly.toString().equals("")
								|| arrmsly.toString().equals("null")) {
							txtlysl.setText("暂时没有秘书应聘");
							list.clear();
							Message msg1 = handler.obtainMessage();
							msg1.what = 1;
							msg1.obj = "";
							handler.sendMessage(msg1);
						} else {
							list.clear();
							// 解析留言
							txtlysl.setText("秘书留言：("+ new StringBuilder(String.valueOf(
											arrmsly.length())).append(")")
											.toString());
							for (int i = 0; i < arrmsly.length(); i++) {
								// Each entry becomes one map. Its content is stored under monolog,
								// its dateline is formatted in advance, and userid is kept for
								// opening the row.
								Map<String, Object> mapone1 = new HashMap<String, Object>();
								mapone1.put("realname", arrmsly.getJSONObject(i).getString("realname"));
								mapone1.put("dateline", httpHelper
										.getDateToString(Integer
												.parseInt(arrmsly
														.getJSONObject(i)
														.getString("dateline"))));
								mapone1.put("monolog", arrmsly.getJSONObject(i).getString("content"));
								mapone1.put("avatar", arrmsly.getJSONObject(i).getString("avatar"));
								mapone1.put("userid", arrmsly.getJSONObject(i).getString("userid"));
								list.add(mapone1);
							}
							Message msg1 = handler.obtainMessage();
							msg1.what = 1;
							msg1.obj = "";
							handler.sendMessage(msg1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public boolean isCandelete(int position) {
		return false;
	}

	@Override
	public void onDelete(int ID) {

	}

	@Override
	public void onSend(int ID) {

	}

	@Override
	public void onBack() {

	}

	@Override
	public void onPlay(int ID) {
		try{
	        Intent intent = new Intent();
	        intent.putExtra("ymly", "srdzck");
	        intent.putExtra("srdzid", strid);
	        // ID is used directly as the list index. Any exception, such as an index out of range,
	        // is swallowed and nothing opens.
	        intent.putExtra("userid", list.get(ID).get("userid").toString());
	        intent.setClass(srdzckActivity.this, xmsymsgrzyActivity.class);
	        // Request code 2 is the one matched in onActivityResult.
	        startActivityForResult(intent, 2);
		}catch(Exception e){}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    switch (requestCode) {
	    case 2:
	      // Result code 1 from the opened screen closes this screen as well.
	      if (resultCode == 1) {
	        try{
	          finish();
	        }catch(Exception e){}
	      }
	      break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	  }

	@Override
	public void onEdit(int ID) {

	}

	@Override
	public void onLook(View v, int ID) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
	        Intent intent = new Intent();
	        intent.putExtra("ymly", "srdzck");
	        intent.putExtra("srdzid", strid);
	        // Here position is one higher than the list index, unlike onPlay's ID: list index 0
	        // arrives as position 1.
	        intent.putExtra("userid", list.get(position-1).get("userid").toString());
	        intent.setClass(srdzckActivity.this, xmsymsgrzyActivity.class);
	        startActivityForResult(intent, 2);
		}catch(Exception e){}
	}

	@Override
	public void onLoad() {
		// Starts no fetch. It only ends the load-more state and re-renders the current rows.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = "";
		handler.sendMessage(msg);
	}

	@Override
	public void onRefresh() {
		// Starts no fetch either. It ends the refresh state over the rows already in list.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = "";
		handler.sendMessage(msg);
	}
}
