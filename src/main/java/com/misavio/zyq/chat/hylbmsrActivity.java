/*
 * Shows a pull-to-refresh list of friend rows fetched from the server, and lets the user open a
 * chat with a row, follow a row's member, or remove a stored conversation picked from
 * versionHelper.listmsr. Each load runs fun_gethylb on a background thread, which sends a
 * Base64-encoded JSON request (action getMemberFriendList, job friend) and posts the returned rows
 * to handler. On the main thread, handler swaps them into list, which hylbmsrAdapter shares, and
 * notifies the adapter. Refresh, load-more, every resume after the first, a successful follow and
 * a conversation delete all call initData, so the whole list is fetched again each time.
 */
package com.misavio.zyq.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.misavio.zyq.R;
import com.misavio.zyq.adapter.hylbmsrAdapter;
import com.misavio.zyq.db.InviteMessgeDao;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.ActionSheet;
import com.misavio.zyq.view.ChatActivity;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class hylbmsrActivity extends Activity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
		AdapterView.OnItemClickListener, OnDeleteListioner,
		DialogInterface.OnCancelListener, ActionSheet.OnActionSheetSelected {
	private AutoListView lstv;
	private hylbmsrAdapter adapter;
	private int pageNum = 1;
	/**
	 * Stays false through the onResume that follows onCreate, so that first resume does not fetch
	 * a second time.
	 */
	private boolean isfirst = false;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place on the main
	 * thread and never reassigned.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// A null or empty-string obj becomes an empty list, so the size and copy steps below
			// still run; any other obj is cast unchecked to a list of row maps.
			List<Map<String, Object>> result = (msg.obj != null && !msg.obj
					.toString().equals("")) ? (List<Map<String, Object>>) msg.obj
					: new ArrayList<Map<String, Object>>();

			// Codes 0 and 1 both replace the whole list rather than appending, and code 99 closes
			// the activity; the view update below runs for every code.
			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;

			case 1:
				lstv.onLoadComplete();
				list.clear();
				list.addAll(result);
				break;
			case 99:
				finish();
				break;
			}

			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxr_msr);

		lstv = (com.misavio.zyq.widget.AutoListView) findViewById(R.id.lxrmsr_list);

		Drawable nan = getResources().getDrawable(R.drawable.ic_man);
		Drawable nv = getResources().getDrawable(R.drawable.ic_woman);
		adapter = new hylbmsrAdapter(this, list, nan, nv);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		lstv.setOnItemClickListener(this);
		adapter.setOnDeleteListioner(this);
		initData();
	}

	public void onResume() {
		super.onResume();
		if (isfirst)
			initData();
		isfirst = true;
	}

	public void initData() {
		fun_gethylb();
	}

	private void fun_gethylb() {
		// The worker always posts what 0, so a load-more request also finishes through the refresh
		// branch of handler.
		new Thread(new Runnable() {
			public void run() {
				Log.e("ddzlog", "hystart");
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "friend");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String getstr = new String(Base64.encode(jsonObj.toString()
						.getBytes(), Base64.NO_WRAP));

				List<Map<String, Object>> pzList = httpHelper.getListData(
						getstr, "avatar");

				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoad() {
		initData();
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
			// List positions are offset by one from list indices, so position 1 opens list.get(0);
			// position 0, a bad index or a missing username throws, and the empty catch makes the
			// click do nothing.
			intent.putExtra("userId", list.get(position - 1)
					.get("username").toString());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean isCandelete(int position) {
		return false;
	}

	@Override
	public void onDelete(final int ID) {
		// ID indexes list directly, without the minus-one offset used in onItemClick.
		final String strFriendId = list.get(ID).get("userid").toString();
		// Nothing is sent while no user id is set (empty string).
		if (!versionHelper.strUserId.equals("")) {
			pd = ProgressDialog.show(hylbmsrActivity.this, "",
					getString(R.string.jdttsyy));
			pd.setCancelable(true);
			gzpos = ID;
			Thread thgz = new Thread(new Runnable() {
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("action", "getToFriend");
						jsonObj.put("friendid", strFriendId);
						jsonObj.put("userid", versionHelper.strUserId);
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2", para[0]);
						jsonObj.put("s3", para[1]);
						jsonObj.put("p", "add");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String getstr = new String(Base64.encode(jsonObj.toString()
							.getBytes(), Base64.NO_WRAP));
					JSONObject yzm = httpHelper.getOneData(getstr, "");
					// On a null reply no message is posted, and pd stays up until the user cancels
					// it.
					if (yzm != null) {
						try {
							// ID indexes list, not listmsr: the followed member joins strHylb.
							if (yzm.getInt("returnflag") == 200) {
								versionHelper.fun_addHy(list.get(ID).get("username").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = handler1.obtainMessage();
						msg.what = 99;
						msg.obj = yzm;
						// handler1 belongs to the main looper, so the reply is handled on the UI
						// thread; fun_endLoop is called before loop so this worker thread can
						// finish.
						Looper.prepare();
						handler1.sendMessage(msg);
						httpHelper.fun_endLoop();
						Looper.loop();
					}
				}
			});
			thgz.start();
		}
	}

	private ProgressDialog pd;
	private int gzpos = -1;
	/**
	 * Receives only the what 99 reply from onDelete's worker; pd was shown before that worker
	 * started, so it is set here.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 99:
				pd.dismiss();
				JSONObject jsonobj = (JSONObject) msg.obj;
				try {
					// A returnflag of 200 reloads the list; any other value shows the server's err
					// text.
					if (jsonobj.getInt("returnflag") == 200) {
						initData();
					} else {
						Toast.makeText(hylbmsrActivity.this,
								jsonobj.getString("err"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	@Override
	public void onSend(int ID) {
	}

	@Override
	public void onBack() {
	}

	@Override
	public void onPlay(int ID) {
	}

	/**
	 * Username picked by onEdit or onLook, read by fun_delmsr once the ActionSheet option is
	 * chosen.
	 */
	private String strdelmsr = "";

	@Override
	public void onEdit(int ID) {
		// ID indexes versionHelper.listmsr, not this activity's list.
		strdelmsr = versionHelper.listmsr.get(ID).get("username").toString();
		ActionSheet.showSheet(this, this, this);
	}

	@Override
	public void onLook(View v, int ID) {
		strdelmsr = versionHelper.listmsr.get(ID).get("username").toString();
		ActionSheet.showSheet(this, this, this);
	}

	@Override
	public void onClick(int whichButton) {
		// Only option 0 acts; other indices are ignored.
		switch (whichButton) {
		case 0:
			fun_delmsr();
			break;
		}
	}

	private void fun_delmsr() {
		// Removes the conversation from the chat SDK and this user's invite messages from the
		// local database before pruning listmsr.
		EMChatManager.getInstance().deleteConversation(strdelmsr, false);
		InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(
				hylbmsrActivity.this);
		inviteMessgeDao.deleteMessage(strdelmsr);
		// Only the first entry whose username matches is removed; the break stops the loop before
		// removal shifts the indices.
		for (int i = 0; i < versionHelper.listmsr.size(); i++) {
			if (versionHelper.listmsr.get(i).get("username").equals(strdelmsr)) {
				versionHelper.listmsr.remove(i);
				break;
			}
		}
		initData();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
}
