/*
 * Shows the paged friends list and opens a chat on tap, loading like the order-contact list but
 * with job "friend". Its delete callback sends a cancel request for the chosen friend on a worker
 * thread. On success the worker strips that username from versionHelper.strHylb and removes the
 * row. Every handler message, including the one after a deletion, refreshes the adapter, reloads
 * all chat conversations through EMChatManager and dismisses the progress dialog.
 */
package com.misavio.zyq.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.misavio.zyq.R;
import com.misavio.zyq.adapter.hylbhyAdapter;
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
 * 类的介绍：好友
 *
 */
public class hylbhyActivity extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener,AdapterView.OnItemClickListener,OnDeleteListioner {
	private int pageNum = 1;
	private AutoListView lstv;
	private ProgressDialog pd;
	private hylbhyAdapter adapter;
	private boolean isfirst = false;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int gzpos;

	/**
	 * Only what 0 and 1 change the list. Other codes, such as 99, go straight to the shared steps:
	 * report result.size(), notify the adapter, reload conversations and dismiss the current
	 * dialog.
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
			}
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
			EMChatManager.getInstance().loadAllConversations();
			pd.dismiss();
		}
	};

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lxr_hy);
		lstv = (AutoListView) findViewById(R.id.lxrhy_list);
		Drawable nan = this.getResources().getDrawable(R.drawable.ic_man);
		Drawable nv = this.getResources().getDrawable(R.drawable.ic_woman);
		adapter = new hylbhyAdapter(this,list,nan,nv);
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

	@Override
	public void onResume(){
		super.onResume();
		// The first resume follows onCreate, which has already loaded page one; later resumes
		// reload it.
		if (isfirst){
			initData();
		}
		isfirst = true;
	}

	private void loadData(final int what) {
		// A refresh (what 0) resets the page to 1, and each request sends it and then increments
		// it, so refresh, load, load requests pages 1, 2, 3.
		if (what == 0) pageNum = 1;
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("userid",versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2",para[0]);
					jsonObj.put("s3",para[1]);
					jsonObj.put("job", "friend");
					jsonObj.put("page", pageNum++);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Map<String, Object>> pzList = httpHelper.getListData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"avatar");
				if(pzList == null || pzList.equals("")){
					// Looper.prepare lets the Toast be shown from this worker thread. Message 99
					// is sent only after Looper.loop() returns, and the handler then just
					// dismisses the dialog with an empty batch.
					Looper.prepare(); //提示框出现的前面必须要加上这个不然会出错的
					Toast.makeText(hylbhyActivity.this, "搜索无结果", Toast.LENGTH_LONG).show();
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
			// Positions are one ahead of list indices (position 1 is row 0); exceptions are
			// swallowed, so a bad position does nothing.
			intent.putExtra("userId", list.get(position - 1).get("username").toString());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDelete(final int position) {
		String userid = list.get(position).get("userid").toString();
		// No request is made when no user id is stored.
		if (!versionHelper.strUserId.equals("")) {
			pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
			pd.setCancelable(true);
			final String strFriendId = list.get(position).get("fuserid").toString();
			gzpos = position;
			Thread thgz = new Thread(new Runnable() { //1、启动线程
				@Override
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("action", "getToFriend");
						jsonObj.put("friendid",strFriendId);
						jsonObj.put("userid",versionHelper.strUserId);
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2",para[0]);
						jsonObj.put("s3",para[1]);
						jsonObj.put("p", "cancel");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// When yzm is null no message is posted, so the dialog stays until the user
					// cancels it.
					JSONObject yzm = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"");
					if(yzm != null){
						try {
							// Only returnflag 200 counts as success; any other value leaves the
							// list and strHylb unchanged but still posts message 99.
							if(yzm.getInt("returnflag") == 200){
								// Each username in strHylb is matched with its trailing comma, so
								// "a1,b2," with username a1 becomes "b2,".
								versionHelper.strHylb = versionHelper.strHylb.replace(list.get(position).get("username").toString() +",","");
								Map<String, Object> msrlist = new ArrayMap<String, Object>();
								msrlist.put("userid",list.get(position).get("userid").toString());
								msrlist.put("username",list.get(position).get("username").toString());
								msrlist.put("realname",list.get(position).get("realname").toString());
								msrlist.put("monolog",list.get(position).get("monolog").toString());
								msrlist.put("avatar",list.get(position).get("avatar").toString());
								msrlist.put("sf",list.get(position).get("utype").toString());
								msrlist.put("xb",list.get(position).get("sex").toString());
								// The row is removed on the worker thread. The adapter sees the
								// change only when message 99 reaches the handler, which carries
								// the shrunken list, so setResultSize receives its new size.
								list.remove(position);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = handler.obtainMessage();
						msg.what = 99;
						msg.obj = list;
						// The message is queued to the main-thread handler before this thread
						// enters its own loop, so the list refresh does not wait for that loop.
						Looper.prepare(); //提示框出现的前面必须要加上这个不然会出错的
						handler.sendMessage(msg);
						httpHelper.fun_endLoop();
						Looper.loop();
					}
				}
			});
			thgz.start();
		}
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
	public void onLook(View view, int ID) {

	}

	@Override
	public boolean isCandelete(final int position) {
		// Returns false for every position.
		return false;
	}
}
