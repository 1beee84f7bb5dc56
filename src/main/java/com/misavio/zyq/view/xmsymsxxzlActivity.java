/*
 * Shows one user's profile, identified by the "userid" intent extra. loadData queries the server
 * on a worker thread through httpHelper.getOneData. A reply with returnflag "200" goes to the
 * main-thread handler, which fills the text views from the first element of its "data" array. A
 * null reply or any other flag shows a toast instead. Any exception during setup logs out and
 * restarts at the splash screen.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class xmsymsxxzlActivity extends dicengActivity
{

	private TextView txtxb;
	private TextView txtxz;
	private TextView txtnl;
	private TextView txtyynl;
	private TextView txtzy;
	private TextView txtyygj;
	private TextView txtxl;
	private TextView txtdq;
	private TextView txtzhuanye;
	private TextView txtgrjj;
	private String strUseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception thrown while building the screen logs out, starts SplashActivity with the
		// task-clearing flag and closes this screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_xmsy_ms_xxzl);
			strUseId = getIntent().getStringExtra("userid");
			txtxb = (TextView) findViewById(R.id.user_msxxzl_xb);
			txtxz = (TextView) findViewById(R.id.user_msxxzl_xz);
			txtnl = (TextView) findViewById(R.id.user_msxxzl_age);
			txtyynl = (TextView) findViewById(R.id.user_msxxzl_yynl);
			txtzy = (TextView) findViewById(R.id.user_msxxzl_zy);
			txtyygj = (TextView) findViewById(R.id.user_msxxzl_yygj);
			txtxl = (TextView) findViewById(R.id.user_msxxzl_xl);
			txtdq = (TextView) findViewById(R.id.user_msxxzl_dq);
			txtzhuanye = (TextView) findViewById(R.id.user_msxxzl_zhuanye);
			txtgrjj = (TextView) findViewById(R.id.user_msxxzl_grjj);

			loadData();
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void back(View v) {
		this.finish();

	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request is the JSON {"action":"getUserDetail","userid":...}, sent
				// Base64-encoded with NO_WRAP so the encoded string has no line breaks.
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getUserDetail");
					jsonObj.put("userid", strUseId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject grzxjson = httpHelper
						.getOneData(
								new String(Base64.encode(jsonObj.toString().getBytes(),
										Base64.NO_WRAP)),
								"avatar");
				// A null or empty reply shows a network error. Toast on this worker thread needs
				// Looper.prepare, and Looper.loop then blocks the thread until fun_endLoop quits it.
				if (grzxjson == null || grzxjson.toString().equals("")) {
					Looper.prepare();
					Toast.makeText(xmsymsxxzlActivity.this,
							"网络连接错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				} else
					try {
						// getString throws if returnflag is missing; the catch below only logs it,
						// so no message is shown in that case.
						if (grzxjson.getString("returnflag").equals("200")) {

							// Views may only be touched on the main thread, so the reply is passed
							// to handler rather than applied here.
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = grzxjson;
							handler.sendMessage(msg);
						} else {
							Looper.prepare();
							Toast.makeText(xmsymsxxzlActivity.this,
									grzxjson.getString("err"), Toast.LENGTH_SHORT)
									.show();
							httpHelper.fun_endLoop();
							Looper.loop();
						}
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}

			}
		}).start();

	}

	/**
	 * The field is created while the activity is constructed on the main thread, so handleMessage
	 * runs on the main looper, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject jsonobj = (JSONObject) msg.obj;
				try {
					// sex "1" shows 男, "2" shows 女, and any other value shows 保密.
					if (jsonobj.getJSONArray("data").getJSONObject(0)
							.getString("sex").equals("1")) {
						txtxb.setText("男");
					} else if (jsonobj.getJSONArray("data").getJSONObject(0)
							.getString("sex").equals("2")) {
						txtxb.setText("女");
					} else {
						txtxb.setText("保密");
					}
					txtxz.setText(jsonobj.getJSONArray("data").getJSONObject(0)
							.getString("astro"));
					txtnl.setText(jsonobj.getJSONArray("data").getJSONObject(0)
							.getString("age")
							+ "岁");
					txtzy.setText(jsonobj.getJSONArray("data").getJSONObject(0)
							.getString("jobs"));
					txtyygj.setText(jsonobj.getJSONArray("data").getJSONObject(
							0).getString("viocefeel"));
					txtxl.setText(jsonobj.getJSONArray("data").getJSONObject(0)
							.getString("edu"));
					// The region is the province name followed by the city name, with 未设置 removed
					// from the city only; proname 广东 and cityname 未设置 give 广东.
					txtdq.setText(jsonobj.getJSONArray("data").getJSONObject(0)
							.getString("proname")
							+ jsonobj.getJSONArray("data").getJSONObject(0)
									.getString("cityname").replace("未设置", ""));
					txtzhuanye.setText(jsonobj.getJSONArray("data")
							.getJSONObject(0).getString("prof"));
					txtgrjj.setText(jsonobj.getJSONArray("data").getJSONObject(
							0).getString("monolog"));
				} catch (JSONException e) {
					// A missing key stops filling at that field; the fields set before it keep
					// their new values.
					e.printStackTrace();
				}

				break;
			}
		}
	};

}
