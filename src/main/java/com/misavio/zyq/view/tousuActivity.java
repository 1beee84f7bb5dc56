/*
 * Sends the server a complaint about another user, whose id comes from the "userid" extra.
 * fun_tjts requires a logged-in user, turns the checked radio buttons into one category code and
 * calls loadData. loadData builds the request and Base64-encodes it on a worker thread. The reply
 * reaches handler on the main thread as message 1, where the progress dialog closes and either the
 * server's error text or a thank-you toast is shown. Only a successful reply finishes the screen.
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.misavio.zyq.LoginActivity;
import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉Activity
 */
public class tousuActivity extends dicengActivity {

	private ProgressDialog pd;
	private RadioGroup radio1;
	private RadioGroup radio2;
	private EditText txttsnr;
	private String userid;
	String strtslb = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tousu);
		radio1 = (RadioGroup) findViewById(R.id.user_ts_zcxxxj);
		radio2 = (RadioGroup) findViewById(R.id.user_ts_bldj);
		txttsnr = (EditText) findViewById(R.id.user_ts_tsnr);
		userid = getIntent().getStringExtra("userid");
		}catch(Exception ex){
			httpHelper.logout();
			Intent inte = new Intent(tousuActivity.this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	public void fun_tjts(View v){
		// An empty versionHelper.strUserId means no one is logged in. The user is sent to
		// LoginActivity and this screen closes without sending anything.
		if(versionHelper.strUserId.equals("")){
			Toast.makeText(this, "请登录后进行投诉", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			if(radio1.getCheckedRadioButtonId() == R.id.user_ts_zcxxxj_0)
				strtslb="1";
			else if(radio1.getCheckedRadioButtonId() == R.id.user_ts_zcxxxj_1)
				strtslb="2";
			else if(radio1.getCheckedRadioButtonId() == R.id.user_ts_zcxxxj_2)
				strtslb="4";
			// The second group is checked after the first. When both groups have a selection, the
			// second group's code (5, 6 or 7) replaces the first group's (1, 2 or 4).
			if(radio2.getCheckedRadioButtonId() == R.id.user_ts_bldj_0)
				strtslb="5";
			else if(radio2.getCheckedRadioButtonId() == R.id.user_ts_bldj_1)
				strtslb="6";
			else if(radio2.getCheckedRadioButtonId() == R.id.user_ts_bldj_2)
				strtslb="7";
			// strtslb is a field and is not reset here, so it is empty only if no group has
			// produced a code since the screen opened.
			if(strtslb.equals("")){
				Toast.makeText(this, "请选择投诉项目", Toast.LENGTH_SHORT).show();
			}else{
				loadData(strtslb);
			}
		}
	}
	
	private void loadData(String tslb) {
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		// Cancelling the dialog only hides it. The worker thread keeps running and its reply is
		// still handled.
		pd.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getComplaintPost");
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("userid", versionHelper.strUserId);
					jsonObj.put("cptype", tslb);
					// The trimmed text is cut to its first 200 characters. For example, 250 typed
					// characters send characters 0 to 199.
					if(txttsnr.getText().toString().trim().length()>200)
						jsonObj.put("content", txttsnr.getText().toString().trim().substring(0, 200));
					else
						jsonObj.put("content", txttsnr.getText().toString().trim());
					jsonObj.put("touid", userid);
					
					JSONObject retObj = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"");
					if (retObj == null || retObj.toString().equals("")) {
						// Looper.prepare lets this worker thread show a Toast. On this path the
						// dialog is dismissed here rather than through the handler.
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(tousuActivity.this, "网络连接错误，请重试",Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					}else{
						Looper.prepare();
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = retObj;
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

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			JSONObject result = (JSONObject) msg.obj;
			
			switch (msg.what) {
			case 1: 
				try{
					pd.dismiss();
					// Any returnflag other than 200 is an error, and its message comes from the
					// reply's "err" field. A missing key throws JSONException, which leaves the
					// screen open with no message shown.
					if (result.getInt("returnflag") != 200)
						Toast.makeText(tousuActivity.this, result.getString("err"), Toast.LENGTH_SHORT).show();
					else {
						Toast.makeText(tousuActivity.this, "您提交的举报信息我方会尽早受理，谢谢", Toast.LENGTH_SHORT).show();
						finish();
					}
				}catch(JSONException ex){
					ex.printStackTrace();
				}
				break;				
			}
			
		}
	};
	
	public void back(View v) {
		finish();
	}
}
