/*
 * Shows a paged list fetched from the server with action "getMemberCustomAdd" and job "myjoin" for
 * the current user, with pull-to-refresh and load-more. loadData builds and Base64-encodes the
 * request on a background thread, then posts the resulting rows to handler. On the main thread,
 * handler either replaces (what 0) or extends (what 1) the list the adapter displays. pageNum is
 * shared between refresh and load-more, and tapping a row opens a detail screen for that row's
 * userid.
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

public class ddypActivity extends dicengActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener,
		OnDeleteListioner {
	/**
	 * Next page to request; it is read and advanced on the worker thread and reset to 1 on every
	 * refresh.
	 */
	private int pageNum = 1;// 当前页数
	private AutoListView lstv;
	/**
	 * Backing list shared with the adapter; it is changed only inside handleMessage, which then
	 * calls notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();// 数据列表
	private ddpyAdapter adapter;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void back(View v) {
		this.finish();
	}

	private ProgressDialog pd; // 进度框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddpy);

		// The dialog stays up until handleMessage dismisses it, which happens after every reply,
		// including an empty one.
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		pd.setCancelable(true);// 可以用“返回键”取消

		// 初始化控件
		lstv = (AutoListView) this.findViewById(R.id.lstv);
		adapter = new ddpyAdapter(this, list);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		lstv.setOnItemClickListener(this);
		adapter.setOnDeleteListioner(this);
		// Runs after the listeners are attached so the first reply is handled like a refresh (what
		// 0).
		initData();
		}catch (Exception e) {
			// Any exception during setup logs the user out and restarts at the splash screen with
			// the task stack cleared.
			httpHelper.logout();// 退出登录
			Intent inte = new Intent(ddypActivity.this, SplashActivity.class);// 跳转到登录页面
			// 清除原有的任务栈
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			ddypActivity.this.finish();
		}
		
	}

	public void initData() {
		loadData(0);
	}
	public void fun_wdyp(View v)
	{
		Intent inte = new Intent();
		inte.setClass(ddypActivity.this, wdypActivity.class);
		startActivity(inte);
	}
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A refresh restarts at page 1; a load-more keeps the value left by the previous
				// request. For example, after the first load pageNum is 2, so onLoad asks for page
				// 2 and leaves 3.
				if (what == 0) {//刷新
					pageNum=1;
				}

				// 获取列表数据
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCustomAdd");
					jsonObj.put("job", "myjoin");
					jsonObj.put("page", pageNum);
					jsonObj.put("userid", versionHelper.strUserId);
					// 签名
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					// Advanced only if every put above succeeded; a JSONException skips it, so the
					// same page is requested again.
					pageNum++;// 页码自加
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String encodedString = new String(Base64.encode(jsonObj
						.toString().getBytes(), Base64.NO_WRAP));
				// 进行提交
				List<Map<String, Object>> pzList = httpHelper.getListData(encodedString, "");
				
				// The reply goes through handler so that the list and views are touched only on
				// the main thread.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> result;
			try {
				// A null or empty reply becomes an empty list, so a failed refresh clears the list
				// and a failed load-more adds nothing.
				if (msg.obj == null || msg.obj.toString().equals("")) {
					result = new ArrayList<Map<String, Object>>();
				} else {
					result = (List<Map<String, Object>>) msg.obj;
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
			// what 99 closes the screen; loadData itself only sends 0 or 1.
			case 99:
				ddypActivity.this.finish();
				break;
			default:
				break;
			}
			// Receives the row count of this reply, not the total list size.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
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

	private String strgzusername = "";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The clicked position is reduced by one before indexing list, so position 1 opens the
			// first entry; any exception, such as index -1 or a missing "userid", is swallowed and
			// nothing opens.
			position = position - 1;
			String str = list.get(position).get("userid")
					.toString();
			Intent intent = new Intent();
			intent.setClass(ddypActivity.this, xmsypzgrzyActivity.class);
			intent.putExtra("userid", str);
			startActivity(intent);

		} catch (Exception e) {

		}
	}

	@Override
	public boolean isCandelete(int ID) {
		return false;
	}

	@Override
	public void onBack() {
		
	}

	@Override
	public void onSend(int ID) {
		
	}

	@Override
	public void onPlay(int ID) {
		
	}

	@Override
	public void onEdit(int ID) {
		
	}

	@Override
	public void onLook(View v, int ID) {
		
	}

	@Override
	public void onDelete(int ID) {
		
	}
}
