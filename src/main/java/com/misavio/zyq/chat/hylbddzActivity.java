/*
 * Shows a paged list of order contacts fetched from the server and opens a chat with the tapped
 * contact. loadData shows a progress dialog and runs the request on a worker thread, which passes
 * the rows to the handler. The handler runs on the main thread and replaces or extends the shared
 * list the adapter displays. Refresh, the first load and every later resume fetch page one, while
 * onLoad fetches the next page.
 */
package com.misavio.zyq.chat;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.misavio.zyq.adapter.hylbddzAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.ChatActivity;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类的介绍：订单联系人列表
 *
 */
public class hylbddzActivity extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener,AdapterView.OnItemClickListener,OnDeleteListioner {
	/**
	 * loadData(0) resets this to 1, and each request sends the current value and then increments
	 * it, so a refresh sends page 1, the next onLoad page 2, then page 3.
	 */
	private int pageNum = 1;
	private AutoListView lstv;
	private ProgressDialog pd;
	private hylbddzAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. what 0 replaces
	 * the rows, 1 appends them, and 99 closes the screen; every case then reports the batch size,
	 * notifies the adapter and dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
				case 99:
					finish();
					break;
			}
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
			pd.dismiss();
		}
	};
	/**
	 * The resume right after onCreate skips loading because onCreate has already started it.
	 */
	private boolean isfirst = false;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acitivity_lxr_ddz);
		lstv = (AutoListView) findViewById(R.id.lxrddz_list);
		adapter = new hylbddzAdapter(this,list);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		lstv.setOnItemClickListener(this);
		adapter.setOnDeleteListioner(this);
		initData();
	}

	public void initData() {
		loadData(0);
	}

	private void loadData(final int what) {
		if (what == 0) pageNum = 1;
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2",para[0]);
					jsonObj.put("s3",para[1]);
					jsonObj.put("job", "order");
					jsonObj.put("page", pageNum++);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON request is Base64-encoded without line breaks; a null result counts as
				// no data.
				List<Map<String, Object>> pzList = httpHelper.getListData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"avatar");
				if(pzList == null || pzList.equals("")){
					// Code after Looper.loop() runs only once this thread's loop quits, so message
					// 99, which finishes the activity, is sent after that.
					Looper.prepare(); //提示框出现的前面必须要加上这个不然会出错的
					Toast.makeText(hylbddzActivity.this, "搜索无结果", Toast.LENGTH_LONG).show();
					httpHelper.fun_endLoop();
					Looper.loop();
					Message msg = handler.obtainMessage();
					msg.what = 99;
					msg.obj = new ArrayList<Map<String, Object>>();
					handler.sendMessage(msg);
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onResume(){
		super.onResume();
		if (isfirst){
			loadData(0);
		}
		isfirst = true;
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
		try {
			Intent intent = new Intent(this, ChatActivity.class);
			// List-view positions are one ahead of list indices, so position 1 opens row 0; any
			// exception, such as a missing username, is swallowed and the tap does nothing.
			intent.putExtra("userId", list.get(position - 1).get("username").toString());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onDelete(int ID) {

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
	public void onLook(View view, int ID) {

	}

	@Override
	public boolean isCandelete(final int position) {
		// Returns false for every position.
		return false;
	}
}
