/*
 * Sets up a detail screen and reads the "id" extra. If setup throws, it logs out through
 * httpHelper and restarts the app at SplashActivity with the task cleared. loadData builds a JSON
 * request on a worker thread, gets r2 and s3 values from httpHelper.fun_getR2, Base64-encodes the
 * request and sends it through httpHelper.getOneData. A non-empty reply goes as message 1 to a
 * Handler owned by the main thread.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ddxqActivity extends dicengActivity {
	
	/**
	 * Stays an empty string until onCreate reads the extra; getStringExtra gives null if the extra
	 * is absent.
	 */
	private String strid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_dd_ddxq);
			
			strid = getIntent().getStringExtra("id");
			
		} catch (Exception e) {
			
			// Any failure while building the screen drops the login and restarts from the splash
			// screen, and finish() removes this screen from the back stack.
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // 如果已经启动，注销主activity
			startActivity(inte);
			finish();
			
		}
	}
	
	public void back(View v)
	{
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	private void loadData()
	{
		
		new Thread(new Runnable() {
			
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action",
							"getMemberCustomDetail");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2",
							para[0]);
					jsonObj.put("s3",
							para[1]);
					jsonObj.put("id", para[1]);
					
					// NO_WRAP keeps the Base64 text on one line, so no line breaks enter the
					// request body.
					String bodyWord = new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP));
					JSONObject retObj = httpHelper.getOneData(bodyWord, "");
					
					if (null == retObj || retObj.toString().equals("")) {
						// A worker thread has no Looper, so one is prepared before the Toast.
						// Looper.loop() runs until httpHelper.fun_endLoop quits it after the Toast.
						Looper.prepare();
						Toast.makeText(ddxqActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					} else {
						// obtainMessage takes a pooled Message; what = 1 selects the handler case,
						// and the reply rides in obj so any UI work runs on the handler's thread.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = retObj;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/**
	 * Built without a Looper argument, this Handler binds to the thread that constructs the
	 * activity, which is the main thread.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		@SuppressLint("ResourceAsColor") public void handleMessage(Message msg){
			JSONObject result = (JSONObject)msg.obj;
			switch(msg.what){
				case 1:
					
					break;
			}
		}
	};

}
