/*
 * Contact-settings screen for one chat partner, named by the "username" intent extra. On create it
 * fetches that member's profile (action getMemberFriendList, job search) on a worker thread. The
 * main-thread handler then fills the nickname, avatar and blacklist switch, and stores userid,
 * utype and be_order for later actions. Buttons open the member's page or a complaint screen,
 * clear chat history, or unfollow, and unfollow closes the screen once the server replies.
 * Toggling the switch first updates the Easemob blacklist and then reports the change to the
 * server. Every reply reaches the one handler keyed by what: 11 for the profile, 2 for unfollow, 3
 * for the blacklist.
 */
package com.misavio.zyq.chat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.dicengActivity;
import com.misavio.zyq.view.tousuActivity;
import com.misavio.zyq.view.xmsymsgrzyActivity;
import com.misavio.zyq.view.xmsypzgrzyActivity;
import com.misavio.zyq.widget.switcha;

import org.json.JSONException;
import org.json.JSONObject;

public class lxszActivity extends dicengActivity implements
		switcha.OnCheckedChangeListenera {
	TextView txtnc;
	switcha hmd;
	Button btngz;
	ImageView imgTx;
	/**
	 * An activity result with this request code and RESULT_OK clears the local conversation with
	 * strUserName.
	 */
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	private String strUserName = "";
	/**
	 * Empty until the profile reply (what 11) arrives; fun_open, fun_jb, fun_gz and fun_hmd send
	 * whatever value it holds at the time.
	 */
	private String struserid = "";
	/**
	 * utype 1 makes fun_open start xmsymsgrzyActivity; any other value starts xmsypzgrzyActivity.
	 */
	private int utype = 0;
	private ProgressDialog pd;
	private boolean isgz = false;
	/**
	 * Set from the profile's be_order; "1" makes fun_gz send getMemberDelFriend, and any other
	 * value, including the empty default, sends getToFriend with p=cancel.
	 */
	private String isddgx="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatlxsz);
		strUserName = getIntent().getStringExtra("username");
		imgTx = (ImageView) findViewById(R.id.user_lxsz_tx);
		txtnc = (TextView) findViewById(R.id.user_lxsz_nc);
		hmd = (com.misavio.zyq.widget.switcha) findViewById(R.id.user_lxsz_jrhmd);
		btngz = (Button) findViewById(R.id.user_lxsz_btnqxgz);
		hmd.setOnCheckedChangeListener(this);
		// For the usernames "admin" and "xunmi" the screen closes at once, and no profile is
		// requested.
		if (strUserName.equals("admin") || strUserName.equals("xunmi"))
		{
			finish();
		}else{
			fun_zy();
		}

	}

	public void fun_zy() {
		// The dialog is dismissed only by the what 11 branch of handler.
		pd = ProgressDialog.show(lxszActivity.this, "",
				getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "search");
					jsonObj.put("username", strUserName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String getstr = new String(Base64.encode(jsonObj.toString()
						.getBytes(), Base64.NO_WRAP));
				JSONObject pzList = httpHelper.getOneData(getstr, "data");
				// On a null reply nothing is posted, so pd stays up until the user cancels it.
				if (pzList != null && !pzList.equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 11;
					msg.obj = pzList;
					// handler is bound to the main looper, so the reply is handled on the UI
					// thread. This thread's own looper is quit by fun_endLoop, and the thread ends.
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}).start();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Opens the member page chosen by utype, passing the server-side userid instead of the chat
	 * username.
	 */
	public void fun_open(View v) {
		Intent intent = new Intent();
		intent.putExtra("userid", struserid);
		if (utype == 1) {
			intent.setClass(this, xmsymsgrzyActivity.class);
		} else {
			intent.setClass(this, xmsypzgrzyActivity.class);
		}
		startActivity(intent);
	}

	public void fun_jb(View v) {
		Intent intent = new Intent();
		intent.setClass(this, tousuActivity.class);
		intent.putExtra("userid", struserid);
		startActivity(intent);
	}

	/**
	 * Only the positive button clears the local conversation; the negative button just closes the
	 * dialog.
	 */
	public void fun_qcltnr(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否清除聊天记录");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EMChatManager.getInstance().clearConversation(
								strUserName);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	public void fun_gz(View v) {
		pd = ProgressDialog.show(lxszActivity.this, "",
				getString(R.string.jdttsyy));
		pd.setCancelable(true);
		Thread thgz = new Thread(new Runnable() {
			public void run() {

				JSONObject jsonObj = new JSONObject();
				// The request type depends on isddgx, which is set only after the profile has
				// loaded.
				if (isddgx.equals("1")) {
					try {
						jsonObj.put("action", "getMemberDelFriend");
						jsonObj.put("uid", struserid);
						jsonObj.put("userid", versionHelper.strUserId);
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2", para[0]);
						jsonObj.put("s3", para[1]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						jsonObj.put("action", "getToFriend");
						jsonObj.put("friendid", struserid);
						jsonObj.put("userid", versionHelper.strUserId);
						jsonObj.put("p", "cancel");
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2", para[0]);
						jsonObj.put("s3", para[1]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String getstr = new String(Base64.encode(jsonObj.toString()
						.getBytes(), Base64.NO_WRAP));
				JSONObject yzm = httpHelper.getOneData(getstr, "");
				if (yzm != null && !yzm.toString().equals("")) {
					Message msg = handler.obtainMessage();
					// Code 2 makes handler close this screen whatever returnflag the server sent.
					msg.what = 2;
					msg.obj = yzm;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		});
		thgz.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EMPTY_HISTORY) {
			// 清空聊天记录
			EMChatManager.getInstance().clearConversation(strUserName);
		}
	}

	/**
	 * Built in a field initializer on the main thread, so every what code is handled on the UI
	 * thread. Each branch dismisses pd before parsing, so a JSONException still removes the
	 * dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonobj = null;
				switch (msg.what) {
				case 2:
					pd.dismiss();
					// The reply is parsed, but nothing reads the result before the screen closes.
					jsonobj = new JSONObject(msg.obj.toString());
					finish();
					break;
				case 3:
					pd.dismiss();
					jsonobj = new JSONObject(msg.obj.toString());
					// Both branches show the server's err text, so success and failure produce the
					// same toast.
					if (jsonobj.getString("returnflag").equals("200")) {
						Toast.makeText(lxszActivity.this,
								jsonobj.getString("err"), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(lxszActivity.this,
								jsonobj.getString("err"), Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 11:
					pd.dismiss();
					jsonobj = new JSONObject(msg.obj.toString());
					// On 200 the data object drives the view: black "1" checks the switch, and
					// utype, userid and be_order are stored for the button handlers.
					if (jsonobj.getInt("returnflag") == 200) {
						if (jsonobj.getJSONObject("data").getString("black")
								.equals("1")) {
							hmd.setChecked(true);
						} else {
							hmd.setChecked(false);
						}
						utype=jsonobj.getJSONObject("data").getInt("utype");
						struserid = jsonobj.getJSONObject("data").getString("userid");
						txtnc.setText(jsonobj.getJSONObject("data").getString("realname"));
						// avatar is read as a local file path; decodeFile returns null when it
						// can't decode, which leaves the image view empty.
						Bitmap bm = BitmapFactory.decodeFile(jsonobj.getJSONObject("data").getString("avatar"));
						imgTx.setImageBitmap(bm);
						isddgx=jsonobj.getJSONObject("data").getString("be_order");
					} else {
						Toast.makeText(lxszActivity.this,
								jsonobj.getString("err"), Toast.LENGTH_LONG)
								.show();
					}
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Every change, on or off, goes through fun_hmd.
	 */
	@Override
	public void onCheckedChanged(switcha switchView, boolean isChecked) {
		fun_hmd();
	}

	/**
	 * The blacklist SDK call runs on the calling thread before any network work. If it throws, the
	 * method returns early, and pd stays up, the switch keeps its new state, and the server is not
	 * told.
	 */
	private void fun_hmd() {
		pd = ProgressDialog.show(lxszActivity.this, "",
				getString(R.string.jdttsyy));
		pd.setCancelable(true);
		if (hmd.isChecked()) {
			try {
				EMContactManager.getInstance().addUserToBlackList(strUserName,
						true);
			} catch (EaseMobException e) {
				e.printStackTrace();
				return;
			}
		} else {
			try {
				EMContactManager.getInstance().deleteUserFromBlackList(
						strUserName);
			} catch (EaseMobException e) {
				e.printStackTrace();
				return;
			}
		}
		Thread thgz = new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("fuserid", struserid);
					jsonObj.put("userid", versionHelper.strUserId);
					// The job is chosen from the switch state when the worker runs: checked sends
					// blackadd, unchecked sends blackre.
					if (hmd.isChecked()) {
						jsonObj.put("job", "blackadd");
					} else {
						jsonObj.put("job", "blackre");
					}
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String getstr = new String(Base64.encode(jsonObj.toString()
						.getBytes(), Base64.NO_WRAP));
				JSONObject yzm = httpHelper.getOneData(getstr, "");
				if (yzm != null && !yzm.toString().equals("")) {
					Message msg = handler.obtainMessage();
					// Code 3 only shows the server's err text; the switch is left as the user set
					// it.
					msg.what = 3;
					msg.obj = yzm;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		});
		thgz.start();
	}
}
