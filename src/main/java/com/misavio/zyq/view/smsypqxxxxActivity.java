/*
 * Shows the details of one posted request, loaded from the server by the id passed in the intent,
 * and lets a logged-in user chat with the poster or apply with a short message. onCreate binds the
 * views and calls loadData, which sends a Base64-encoded JSON request on a worker thread. On
 * success the reply goes to the UI-thread handler as message 1, which fills the views and stores
 * the poster's userid and username and the orderid. The click handlers rely on those stored
 * values. An application goes through fun_wyyp, and its reply comes back as message 5.
 */
package com.misavio.zyq.view;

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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.LoginActivity;
import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class smsypqxxxxActivity extends dicengActivity implements View.OnClickListener {
	private TextView txtnc;
	private TextView txtsj;
	private TextView txtyq;
	private TextView txtjg;
	private TextView txtyprs;
	private TextView txtxbyq;
	private TextView txtsyyq;
	private TextView txtqyyq;
	private TextView txtxxms;
	private TextView txtfwqx;
	private ImageView imgTx;
	private Button btnLl;

	/**
	 * Request id from the "id" extra; it is sent as "id" in both the detail request and the
	 * application request.
	 */
	private String strId;
	/**
	 * Poster's userid, null until message 1 is handled; it is used as the chat friend id and by
	 * lookTa.
	 */
	private String strUserId;
	private String strTximgpath;
	private Button btnWyyp;
	private TextView txtyjyp;
	private TextView txtyjyp1;

	/**
	 * Poster's username, empty until the details load; it is compared with versionHelper.username
	 * to block acting on your own post, and passed to ChatActivity.
	 */
	private String strusername = "";
	private ProgressDialog pd;
	private EditText edt1;

	/**
	 * Starts as "" and is set from the reply's "orderid"; applying is allowed only when it equals
	 * "0", so it is refused until the details have loaded.
	 */
	private String strorderid = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup logs the user out, opens SplashActivity and closes this
		// screen.
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_xmsy_pqxxxx);

			Intent inta = getIntent();

			strId = inta.getStringExtra("id");
			strTximgpath = inta.getStringExtra("tximg");

			txtnc = (TextView) findViewById(R.id.user_pqxxxx_nc);
			txtsj = (TextView) findViewById(R.id.user_pqxxxx_fbrq);
			txtyq = (TextView) findViewById(R.id.user_pqxxxx_pqbt);
			txtjg = (TextView) findViewById(R.id.user_pqxxxx_pqjg);
			txtyprs = (TextView) findViewById(R.id.user_pqxxxx_yprs);
			txtxbyq = (TextView) findViewById(R.id.user_pqxxxx_xbyq);
			txtsyyq = (TextView) findViewById(R.id.user_pqxxxx_syyq);
			txtqyyq = (TextView) findViewById(R.id.user_pqxxxx_qyyq);
			txtxxms = (TextView) findViewById(R.id.user_pqxxxx_xxms);
			txtfwqx = (TextView) findViewById(R.id.user_pqxxxx_fwqx);
			imgTx = (ImageView) findViewById(R.id.user_pqxxxx_tx);
			btnLl = (Button) findViewById(R.id.user_pqxxxx_btnLl);
			btnWyyp = (Button) findViewById(R.id.user_pqxxxx_btnWyyp);
			txtyjyp = (TextView) findViewById(R.id.pqxxxx_fbrq13);
			txtyjyp1 = (TextView) findViewById(R.id.user_pqxxxx_fbrq23);
			btnLl.setOnClickListener(this);
			btnWyyp.setOnClickListener(this);
			loadData();
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}

	}

	private void loadData() {

		// The handler's case 1 dismisses this dialog on success; the worker thread dismisses it on
		// failure.
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);

		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject jsonObj = new JSONObject();

				try {
					jsonObj.put("action", "getCustomDetail");
					jsonObj.put("id", strId);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request JSON is serialized and Base64-encoded with NO_WRAP, giving a
				// single-line string for getOneData.
				JSONObject grzxjson = httpHelper.getOneData(new String(
						Base64.encode(jsonObj.toString().getBytes(),
								Base64.NO_WRAP)), "avatar");

				// A null reply or one whose text is empty is treated as a network error.
				if (grzxjson == null || grzxjson.toString().equals("")) {
					// The worker thread needs its own looper to show a Toast; Looper.loop() blocks
					// it, so finish() runs only after that looper quits.
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(smsypqxxxxActivity.this,
							"网络连接错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
					finish();
				} else {
					try {
						// Here "returnflag" is compared as the string "200"; any other value shows
						// the server's "err" text.
						if (grzxjson.getString("returnflag").equals("200")) {
							Message msg = handler.obtainMessage();

							msg.what = 1;
							msg.obj = grzxjson;
							handler.sendMessage(msg);
						} else {
							Looper.prepare();
							pd.dismiss();
							Toast.makeText(smsypqxxxxActivity.this,
									grzxjson.getString("err"),
									Toast.LENGTH_SHORT).show();

							httpHelper.fun_endLoop();
							Looper.loop();
							finish();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		}).start();
	};

	/**
	 * Asks the user to log in: "先看看" only closes the dialog, while "去登录" opens LoginActivity and
	 * closes this screen.
	 */
	private void openLogin() {
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

		builder.setTitle("提示");

		builder.setMessage("您还没有登陆，是否登录");
		builder.setPositiveButton("先看看", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.setNegativeButton("去登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intlogin = new Intent();
				intlogin.setClass(smsypqxxxxActivity.this, LoginActivity.class);
				startActivity(intlogin);
				finish();
			}
		});
		builder.show();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_pqxxxx_btnLl:
			// An empty versionHelper.strUserId means no user is logged in.
			if (versionHelper.strUserId.equals("")) {
				openLogin();
				return;
			}
			if (strusername.equals(versionHelper.username)) {
				Toast.makeText(this, "不允许与自己聊天", Toast.LENGTH_SHORT).show();
				return;
			}
			

			// Sends the friend request on a background thread and ignores its reply; the chat
			// screen opens at once without waiting for it.
			Thread thgz = new Thread(new Runnable() {

				@Override
				public void run() {

					JSONObject jsonObj = new JSONObject();

					try {
						jsonObj.put("action", "getToFriend");
						jsonObj.put("friendid", strUserId);
						jsonObj.put("userid", versionHelper.strUserId);

						// The first two entries from fun_getR2 are sent as "r2" and "s3".
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2", para[0]);
						jsonObj.put("s3", para[1]);
						jsonObj.put("p", "add");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					httpHelper.getOneData(new String(Base64.encode(jsonObj
							.toString().getBytes(), Base64.NO_WRAP)), "");

				}

			});

			thgz.start();

			Intent intent = new Intent();
			// The poster's username, not the userid, is passed under the "userId" key.
			intent.putExtra("userId", strusername);

			intent.setClass(this, ChatActivity.class);
			startActivity(intent);

			break;
		case R.id.user_pqxxxx_btnWyyp:
			if (versionHelper.strUserId.equals("")) {
				openLogin();
				return;
			}
			// A logged-in user whose dlrSf is 2 cannot apply.
			if (versionHelper.dlrSf == 2) {
				Toast.makeText(this, "您的身份不能应聘", Toast.LENGTH_SHORT).show();
				return;
			}
			if (strusername.equals(versionHelper.username)) {
				Toast.makeText(this, "不允许自己对自己进行操作", Toast.LENGTH_SHORT)
						.show();

				return;
			}

			// Any orderid other than "0" means the request has ended.
			if (!strorderid.equals("0")) {
				Toast.makeText(this, "该需求已经结束，请查看其它需求",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The dialog view is inflated here so the confirm handler can read the EditText inside
			// it.
			final View DialogView = LayoutInflater.from(this).inflate(
					R.layout.activity_alert_dialog, null);

			new AlertDialog.Builder(this)

					.setTitle("给聘主留个言吧，让他一眼就能看到你")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(DialogView)

					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									edt1 = (EditText) DialogView
											.findViewById(R.id.user_alert_edttxt);
									// A blank or whitespace-only message is replaced by a default
									// greeting; other text is sent untrimmed.
									if (edt1.getText().toString().trim()
											.equals("")) {

										fun_wyyp("您好，我对您的需求很感兴趣可以详谈");

									} else {

										fun_wyyp(edt1.getText().toString());
									}
								}

							})

					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})

					.show();

			break;
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread; what
	 * 1 carries the detail reply and what 5 the application reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				pd.dismiss();
				JSONObject obj = (JSONObject) msg.obj;

				try {
					// Only the first element of the "data" array is used.
					JSONObject jsonData = obj.getJSONArray("data").getJSONObject(0);
					strorderid = jsonData.getString("orderid");
					// An ended request greys out the apply button, hides the applicant count and
					// its label, and shows an ended notice.
					if (!strorderid.equals("0")) {
						btnWyyp.setBackgroundResource(R.drawable.btn_blacka);
						txtyprs.setVisibility(View.GONE);
						txtyjyp1.setVisibility(View.GONE);
						txtyjyp.setText("应聘已结束");

					}
					txtnc.setText(jsonData.getString("realname"));
					// "dateline" arrives as a string, is parsed to a long, and is formatted by
					// getDateToString.
					txtsj.setText(httpHelper.getDateToString(Long
							.parseLong(jsonData.getString("dateline"))));

					txtyq.setText(jsonData.getString("title"));
					txtjg.setText(jsonData.getString("money"));
					txtyprs.setText(jsonData.getString("count"));
					txtxbyq.setText(jsonData.getString("sex"));
					txtsyyq.setText(jsonData.getString("viocefeel"));

					// The region is the province followed by the city, with "未设置" read as "不限",
					// and the city dropped when it is "不限". For example, "未设置" and "未设置" give
					// "不限", and "A" and "B" give "AB".
					txtqyyq.setText(jsonData.getString("proname")
							.replace("未设置", "不限")
							+ jsonData.getString("cityname")
									.replace("未设置", "不限").replace("不限", ""));

					txtxxms.setText(jsonData.getString("content"));

					txtfwqx.setText(jsonData.getString("qixian") + "天");
					strUserId = jsonData.getString("userid");
					strusername = jsonData.getString("username");
					// 设置图片
					Bitmap bm = BitmapFactory.decodeFile(strTximgpath);
					imgTx.setImageBitmap(bm);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				pd.dismiss();
				JSONObject jon = (JSONObject) msg.obj;
				try {
					// Here "returnflag" is read as an int; 200 shows a success toast and closes
					// the screen.
					if (jon.getInt("returnflag") == 200) {
						Toast.makeText(smsypqxxxxActivity.this, "应聘成功",
								Toast.LENGTH_SHORT).show();

							finish();
						

					} else {
						Toast.makeText(smsypqxxxxActivity.this,
								jon.getString("err"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			}

		}
	};

	/**
	 * Submits an application for strId with message str on a worker thread; the reply reaches the
	 * handler as message 5.
	 */
	private void fun_wyyp(final String str) {
		// Login is checked again here because fun_wyyp can be reached from the dialog after the
		// earlier check.
		if (versionHelper.strUserId.equals("")) {
			openLogin();
			return;
		}
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);

		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberJoinCustom");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("id", strId);
					jsonObj.put("content", str);
					JSONObject retObj = httpHelper.getOneData(new String(Base64.encode(
							jsonObj.toString().getBytes(), Base64.NO_WRAP)),
							"");
					// On a network error this only shows a toast, and the screen stays open,
					// unlike loadData.
					if (retObj == null || retObj.toString().equals("")) {
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(smsypqxxxxActivity.this,
								"网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 5;
						msg.obj = retObj;
						// The worker prepares its own looper before posting message 5 to the UI
						// handler, then loops until that looper is quit.
						Looper.prepare();
						handler.sendMessage(msg);
						httpHelper.fun_endLoop();
						Looper.loop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}).start();

	}
	/**
	 * Opens xmsypzgrzyActivity with the poster's userid, which is null if the details have not
	 * loaded yet.
	 */
	public void lookTa(View v){
		Intent intent = new Intent();
		intent.putExtra("userid", strUserId);
		intent.setClass(smsypqxxxxActivity.this, xmsypzgrzyActivity.class);
		startActivity(intent);
	}

	/**
	 * Closes this screen.
	 */
	public void back(View v) {
		finish();
	}
}
