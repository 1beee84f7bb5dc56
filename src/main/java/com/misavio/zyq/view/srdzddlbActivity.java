/*
 * Shows a paged list, filtered by tab, that is fetched with the getMemberCustomList action.
 * onCreate and each tab handler set strState, then call fun_setselect, which highlights the tab
 * and saves it in versionHelper.kpddlbwitch. They then show a progress dialog and call initData,
 * and later resumes reload the list from the saved value. loadData builds the request on a worker
 * thread and posts the page to handler, which replaces list on what 0 or appends to it on what 1,
 * then dismisses the dialogs. Row actions open a detail screen chosen by orderstate, or a profile
 * screen chosen by versionHelper.dlrSf.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.srdzddlbAdapter;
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

/**
 * Among the row callbacks only onPlay and onEdit act. onItemClick and the other OnDeleteListioner
 * methods are empty or return false.
 */
public class srdzddlbActivity extends dicengActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
		AdapterView.OnItemClickListener, OnDeleteListioner {
	private AutoListView lstv;
	/**
	 * pd covers the first load and every tab change. pd1 is created only by reloads in onResume
	 * and stays null until then.
	 */
	private ProgressDialog pd,pd1;
	private TextView txtckqb, txtyjs, txtyjjs, txtzzfw, txtddcl;
	private srdzddlbAdapter adapter;

	/**
	 * The next page to request. A refresh resets it to 1, and it advances once each request has
	 * been built.
	 */
	private int pageNum = 1;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * False until the first onResume. That first resume skips reloading because onCreate has
	 * already started a load.
	 */
	private boolean isfirst = false;

	/**
	 * what 0 replaces list with the fetched page and what 1 appends it; a null page counts as
	 * empty. setResultSize gets this page's size, not the size of the whole list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> result;
			switch (msg.what) {
			case 0:
				if (msg.obj == null) {
					result = new ArrayList<Map<String, Object>>();
				} else {
					result = (List<Map<String, Object>>) msg.obj;
				}
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				lstv.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				break;
			case 1:
				if (msg.obj == null) {
					result = new ArrayList<Map<String, Object>>();
				} else {
					result = (List<Map<String, Object>>) msg.obj;
				}
				lstv.onLoadComplete();
				list.addAll(result);
				lstv.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				break;
			}
			// pd is dismissed for every message, so one must have been shown before any load. pd1
			// may still be null, and the catch absorbs that case.
			pd.dismiss();
			try{
				pd1.dismiss();
			}catch(Exception e){}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The four tab handlers differ only in the state value: empty for all, and 2, 3 or 4 for the
	 * others. Each one starts again from page 1 through initData.
	 */
	public void fun_ckqb(View v) {
		strState = "";
		fun_setselect();
		pd = ProgressDialog.show(this, "",
				getString(R.string.jdttsyy));
		initData();
	}

	public void fun_zzfw(View v) {
		strState = "2";
		fun_setselect();
		pd = ProgressDialog.show(this, "",
				getString(R.string.jdttsyy));
		initData();
	}

	public void fun_ddcl(View v) {
		strState = "3";
		fun_setselect();
		pd = ProgressDialog.show(this, "",
				getString(R.string.jdttsyy));
		initData();
	}

	public void fun_yjjs(View v) {
		strState = "4";
		fun_setselect();
		pd = ProgressDialog.show(this, "",
				getString(R.string.jdttsyy));
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_dd_srdzddlb);
			// 常规部分
			lstv = (AutoListView) findViewById(R.id.user_srdzddlb_list);
			txtckqb = (TextView) findViewById(R.id.user_srdzddlb_ckqb);
			txtzzfw = (TextView) findViewById(R.id.user_srdzddlb_zzfw);
			txtddcl = (TextView) findViewById(R.id.user_srdzddlb_ddcl);
			txtyjjs = (TextView) findViewById(R.id.user_srdzddlb_yjjs);
			adapter = new srdzddlbAdapter(this, list);
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			lstv.setOnItemClickListener(this);
			adapter.setOnDeleteListioner(this);
			// The state extra on the launching intent chooses the initial tab.
			strState = this.getIntent().getStringExtra("state");
			fun_setselect();
			pd = ProgressDialog.show(this, "",
					getString(R.string.jdttsyy));
			initData();
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(srdzddlbActivity.this,
					SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the tab saved in kpddlbwitch, using pd1 as the dialog.
		if (isfirst) {
			strState = versionHelper.kpddlbwitch;
			fun_setselect();
			pd1 = ProgressDialog.show(this, "",
					getString(R.string.jdttsyy));
			initData();
		}
		isfirst = true;
	}
	public void back(View v) {
		// Clears the shared tab value before the screen closes.
		versionHelper.kpddlbwitch = "";
		finish();
	}

	private String strState = "";

	@SuppressLint("NewApi")
	private void fun_setselect() {
		versionHelper.kpddlbwitch = strState;// onResume reloads this tab
		// All four tabs are first reset to no background and grey text, and then only the tab
		// matching strState is highlighted. Any other value leaves no tab highlighted.
		txtckqb.setBackgroundDrawable(null);
		txtzzfw.setBackgroundDrawable(null);
		txtddcl.setBackgroundDrawable(null);
		txtyjjs.setBackgroundDrawable(null);
		txtckqb.setTextColor(Color.parseColor("#666666"));
		txtzzfw.setTextColor(Color.parseColor("#666666"));
		txtddcl.setTextColor(Color.parseColor("#666666"));
		txtyjjs.setTextColor(Color.parseColor("#666666"));
		if (strState.equals("")) {
			txtckqb.setBackgroundResource(R.drawable.txtwithdbk);
			txtckqb.setTextColor(Color.parseColor("#FF3366"));
		} else if (strState.equals("2")) {
			txtzzfw.setBackgroundResource(R.drawable.txtwithdbk);
			txtzzfw.setTextColor(Color.parseColor("#FF3366"));
		} else if (strState.equals("3")) {
			txtddcl.setBackgroundResource(R.drawable.txtwithdbk);
			txtddcl.setTextColor(Color.parseColor("#FF3366"));
		} else if (strState.equals("4")) {
			txtyjjs.setBackgroundResource(R.drawable.txtwithdbk);
			txtyjjs.setTextColor(Color.parseColor("#FF3366"));
		}
	}

	public void initData() {
		loadData(0);
	}

	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				// what 0 is a refresh and restarts at page 1; what 1 continues from the current
				// pageNum.
				if (what == 0) {
					pageNum = 1;
				}
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCustomList");
					jsonObj.put("page", pageNum);
					String[] para=httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					// The state key is left out for the all tab, whose value is empty.
					if (!strState.equals("")) {
						jsonObj.put("state", strState);
					}
					jsonObj.put("userid", versionHelper.strUserId);
					// pageNum is incremented after the request is built. A refresh sends page 1
					// and leaves 2, so the next onLoad sends page 2 and leaves 3.
					pageNum += 1;
				} catch (JSONException e) {
					// On a JSON error the dialogs are dismissed here, and execution continues to
					// the request below.
					pd.dismiss();
					try{
						pd1.dismiss();
					}catch(Exception e1){}
					e.printStackTrace();
				}
				String strjson = new String(Base64.encode(
						jsonObj.toString().getBytes(), Base64.NO_WRAP));
				// The page, which may be null, is posted with the same what value, so handler
				// knows whether to replace or append.
				List<Map<String, Object>> pzList = httpHelper.getListData(
						strjson,
						"");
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
		// orderstate chooses the detail screen. 0 opens ddxqfwwjActivity when stopstate is 0 and
		// ddxqzzddActivity otherwise, 1 opens ddxqjsddActivity, 2 through 11 open
		// ddxqzzddActivity, and any other value sets no class.
		String strddzt = list.get(ID).get("orderstate").toString();
		int stopstate = Integer.parseInt(list.get(ID).get("stopstate").toString());
		Intent intent = new Intent();
		if (strddzt.equals("0")) {
			if (stopstate == 0) {
				intent.setClass(srdzddlbActivity.this, ddxqfwwjActivity.class);
			} else {
				intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
			}
		} else if (strddzt.equals("1")) {
			intent.setClass(srdzddlbActivity.this, ddxqjsddActivity.class);
		} else if (strddzt.equals("2")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		} else if (strddzt.equals("3")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		} else if (strddzt.equals("4")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		} else if (strddzt.equals("5")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		} else if (strddzt.equals("6")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		} else if (strddzt.equals("7")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		} else if (strddzt.equals("8")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		} else if (strddzt.equals("9")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		} else if (strddzt.equals("10")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		} else if (strddzt.equals("11")) {
			intent.setClass(srdzddlbActivity.this, ddxqzzddActivity.class);
		}
		// Every target screen gets the row id and the lx value srdz.
		intent.putExtra("id", list.get(ID).get("id").toString());
		intent.putExtra("lx", "srdz");
		startActivity(intent);
	}

	@Override
	public void onEdit(int ID) {
		Intent intent = new Intent();
		// dlrSf 1 opens xmsypzgrzyActivity; any other value opens xmsymsgrzyActivity. Both
		// receive the row's userid.
		if (versionHelper.dlrSf == 1) {
			intent.setClass(srdzddlbActivity.this, xmsypzgrzyActivity.class);
		} else {
			intent.setClass(srdzddlbActivity.this, xmsymsgrzyActivity.class);
		}
		// ID is used directly as the index into list.
		intent.putExtra("userid", list.get(ID).get("userid").toString());
		startActivity(intent);
	}

	@Override
	public void onLook(View v, int ID) {
	}

}
