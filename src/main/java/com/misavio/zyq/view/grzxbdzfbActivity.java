/*
 * Shows and edits a user's Alipay binding, meaning ID number, account, verified name and password,
 * and sends it to the server. fun_load runs on a worker thread, sends a Base64-encoded JSON
 * request with job "index" and posts the reply to the handler as what=2. That reply fills the
 * account fields and sets isOk. funTj validates the four fields and calls fun_tjbd. fun_tjbd sends
 * job "save" and posts the reply as what=1. The handler shows a toast and closes the screen on
 * returnflag 200.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class grzxbdzfbActivity extends dicengActivity {

	/**
	 * The four fields are set only through the input dialogs or the server reply. funTj and
	 * fun_tjbd read them back, trimmed.
	 */
	private TextView txtsfzhm,txtzfbzh,txtzhxm,txtmm;
	private ProgressDialog pd;
	private EditText edt1;
	/**
	 * Gates submission. It stays false until a load reply parses far enough to reach either branch
	 * of case 2.
	 */
	private boolean isOk =false;
	/**
	 * Created while the activity is being built on the main thread, so the worker threads use it
	 * to hand results back to the UI thread. Every message first dismisses whichever progress
	 * dialog pd currently holds.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			// A save reply with returnflag 200 ends the activity. Any other flag shows the
			// server's "err" text and keeps the form open.
			case 1:
				JSONObject retjson = (JSONObject) msg.obj;
				try {
					if(retjson.getInt("returnflag")==200){
						Toast.makeText(grzxbdzfbActivity.this, "操作成功", Toast.LENGTH_SHORT)
						.show();
						finish();
					}
					else
					{
						Toast.makeText(grzxbdzfbActivity.this, retjson.getString("err"), Toast.LENGTH_SHORT)
						.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Both branches set isOk, so a non-200 load reply still allows submission. Only a
			// JSONException thrown before either assignment, such as a missing returnflag, leaves
			// it false.
			case 2:
				JSONObject indexjson = (JSONObject) msg.obj;
				try {
					if(indexjson.getInt("returnflag")==200){
						isOk = true;
						JSONObject userobj = indexjson.getJSONObject("data");
						// The server's bankcard fills the account field and bankname fills the
						// name field. These match the bankid and bankname keys sent on save.
						txtzfbzh.setText(userobj.getString("bankcard"));
						txtzhxm.setText(userobj.getString("bankname"));
						
					}
					else
					{
						isOk = true;
						Toast.makeText(grzxbdzfbActivity.this, indexjson.getString("err"), Toast.LENGTH_SHORT)
						.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Any exception during setup or the first load logs the user out and restarts at
	 * SplashActivity.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		try {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grzx_bdzfb);
		

		txtsfzhm = (TextView) findViewById(R.id.user_bdzfb_sfzhm);
		txtzfbzh = (TextView) findViewById(R.id.user_bdzfb_zfbzh);
		txtzhxm  = (TextView) findViewById(R.id.user_bdzfb_zhxm);
		txtmm  = (TextView) findViewById(R.id.user_bdzfb_dlmm);
		
		fun_load();
		} catch (Exception e) {
	httpHelper.logout();
	Intent inte = new Intent(grzxbdzfbActivity.this, SplashActivity.class);
	// FLAG_ACTIVITY_CLEAR_TASK only clears the task when combined with FLAG_ACTIVITY_NEW_TASK.
	// Here it is set alone.
	inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	startActivity(inte);  
	finish();


	}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	

	/**
	 * 身份证号码
	 */
		
	public void fun_sfzhm(View v) {
		// The four input handlers share one dialog layout and differ only in title and target
		// field. The value is copied only when the dialog's single button is pressed.
		LayoutInflater Grinflater=LayoutInflater.from(this);
		final View DialogView = Grinflater.inflate(R.layout.activity_alert_dialog, null);
		new AlertDialog.Builder(this)
		.setTitle("请输入身份证号码")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(DialogView)							
		.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// edt1 is reassigned by each dialog and only holds the most recently
						// confirmed one.
						edt1 =(EditText)DialogView.findViewById(R.id.user_alert_edttxt);
						txtsfzhm.setText(edt1.getText().toString());
					}
		}).show();	
	}
	

	/**
	 * 支付宝账号
	 */
		
	public void fun_zfbzh(View v) {
		LayoutInflater Grinflater=LayoutInflater.from(this);
		final View DialogView = Grinflater.inflate(R.layout.activity_alert_dialog, null);

		new AlertDialog.Builder(this)
		.setTitle("请输入支付宝账号")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(DialogView)							
		.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						edt1 =(EditText)DialogView.findViewById(R.id.user_alert_edttxt);
						txtzfbzh.setText(edt1.getText().toString());
					}
		}).show();	
	}
	

	/**
	 * 支付宝认证姓名
	 */
		
	public void fun_zhxm(View v) {
		LayoutInflater Grinflater=LayoutInflater.from(this);
		final View DialogView = Grinflater.inflate(R.layout.activity_alert_dialog, null);

		new AlertDialog.Builder(this)
		.setTitle("请输入支付宝认证姓名")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(DialogView)							
		.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						edt1 =(EditText)DialogView.findViewById(R.id.user_alert_edttxt);
						txtzhxm.setText(edt1.getText().toString());
					}
		}).show();	
	}
	

	/**
	 * 登录密码
	 */
		
	public void fun_mm(View v) {
		LayoutInflater Grinflater=LayoutInflater.from(this);
		final View DialogView = Grinflater.inflate(R.layout.activity_alert_dialog, null);

		new AlertDialog.Builder(this)
		.setTitle("请输入密码")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(DialogView)							
		.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						edt1 =(EditText)DialogView.findViewById(R.id.user_alert_edttxt);
						txtmm.setText(edt1.getText().toString());
					}
		}).show();	
	}
	

	/**
	 * 加载数据
	 */
	
	private void fun_load(){
		// The dialog can be cancelled, but that does not stop the worker thread, which still posts
		// its result.
		pd = ProgressDialog.show(grzxbdzfbActivity.this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberBank");
					jsonObj.put("userid", versionHelper.strUserId);
					// fun_getR2 must return at least two elements. Index 0 is sent as r2 and index
					// 1 as s3.
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "index");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
				
				// The whole JSON object is serialised, encoded to Base64 without line breaks and
				// sent as one string with an empty second argument.
				JSONObject yzm = httpHelper.getOneData(
						new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"");
				// Rejects a null reply and replies whose string form is empty or "null" before the
				// handler casts and parses them.
				if (yzm != null && !yzm.toString().equals("") && !yzm.toString().equals("null")) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = yzm;
					// Looper.prepare is needed on this worker thread. It lets the thread create
					// the Toast in the failure branch, and Looper.loop then keeps the thread's
					// queue running.
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {

					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grzxbdzfbActivity.this,
							"网络连接错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}
				
			}
		}).start();
			
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	
	/**
	 * 提交
	 * @param v
	 */
		
	public void funTj(View v) {
		// Order matters: the load gate comes first, then blank checks, then the length check.
		if(!isOk){
			new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("身份认证待审核中，请稍后").setPositiveButton("确定", null).show();
			return ;
		}
		
		// Blank means empty after trim, so an entry of only spaces counts as missing.
		if(txtsfzhm.getText().toString().trim().equals("")||txtzfbzh.getText().toString().trim().equals("")||
				txtzhxm.getText().toString().trim().equals("")||
				txtmm.getText().toString().trim().equals("")){
			new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("内容填写不完整，请重试").setPositiveButton("确定", null).show();
			return ;
		}
		
		// Length is measured after trim. For example, a 17-character entry shows the pad-with-x
		// prompt and is not sent.
		if(txtsfzhm.getText().toString().trim().length()!=18){
			new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("请规范填写身份证号码，不足18位的请用x补齐").setPositiveButton("确定", null).show();
			return ;
		}
		fun_tjbd();

	}
	

	/**
	 * 提交绑定信息
	 */
	
	private void fun_tjbd(){
		// This reuses pd, so the handler dismisses the save dialog, not the earlier load dialog.
		pd = ProgressDialog.show(grzxbdzfbActivity.this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject jsonObj = new JSONObject();
				try {
					// Uses the same action as the load. The job value "save" and the extra fields
					// are what make it a submission.
					jsonObj.put("action", "getMemberBank");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "save");
					jsonObj.put("cardid", txtsfzhm.getText().toString().trim());
					jsonObj.put("bankname", txtzhxm.getText().toString().trim());
					jsonObj.put("bankid", txtzfbzh.getText().toString().trim());
					// Only the MD5 result of the trimmed password is sent, never the typed text.
					jsonObj.put("password", httpHelper.MD5(txtmm.getText().toString().trim()));
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
				
				JSONObject yzm = httpHelper.getOneData(
						new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"");
				// Unlike the load path, only null is rejected here. A non-null reply without
				// returnflag makes the handler's getInt throw, and the exception is caught and
				// printed.
				if (yzm != null) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = yzm;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					// no response: the handler would fail on a null result
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grzxbdzfbActivity.this,
							"网络连接错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}
				
			}
		}).start();
			
	}
	
}
