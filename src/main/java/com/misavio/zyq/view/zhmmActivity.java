/*
 * Resets a forgotten password in two round trips that share fun_send and handler. fun_sendsms
 * posts getSendSms for the trimmed number as message 12, and the handler keeps the returned
 * smscode. fun_qd compares the typed code with that stored value locally before it posts
 * getMemberPassReset as message 1. On success LoginActivity opens with the number and the plain
 * new password.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.misavio.zyq.LoginActivity;
import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号取短信验证码（getSendSms p "pass"），验证码对上后以新密码发 getMemberPassReset，
 * 成功后带帐号和新密码打开登录页。
 */
public class zhmmActivity extends dicengActivity {
	private EditText txtsjh, txtyzm, txtxmm, txtqrmm;
	/**
	 * Holds the code from the latest successful getSendSms reply, and each new request replaces
	 * it.
	 */
	private String strSmscode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhmm);
		txtsjh = (EditText) findViewById(R.id.user_zhmm_sjh);
		txtyzm = (EditText) findViewById(R.id.user_zhmm_yzm);
		txtxmm = (EditText) findViewById(R.id.user_zhmm_xmm);
		txtqrmm = (EditText) findViewById(R.id.user_zhmm_qrmm);
	}

	public void back(View v) {
		finish();
	}

	//获取短信验证码
	public void fun_sendsms(View v) {
		// Only emptiness is checked here. The number's format is not validated before sending.
		if (txtsjh.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("action", "getSendSms");
			jsonObj.put("mobile", txtsjh.getText().toString().trim());
			jsonObj.put("p", "pass");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fun_send(12, jsonObj);
	}

	//确定
	public void fun_qd(View v) {
		// The code check comes first, so a wrong code is reported even when the passwords are also
		// empty or do not match.
		if (!strSmscode.equals(txtyzm.getText().toString())) {
			Toast.makeText(this, "短信验证码输入错误，请重试", Toast.LENGTH_SHORT).show();
		} else if (txtxmm.getText().toString().equals("")) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!txtxmm.getText().toString().equals(txtqrmm.getText().toString())) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("action", "getMemberPassReset");
				jsonObj.put("mobile", txtsjh.getText().toString().trim());
				jsonObj.put("smscode", txtyzm.getText().toString());
				// Only the hash goes to the server. The plain text stays in the field, and the
				// handler later passes it to the login page.
				jsonObj.put("password", httpHelper.MD5(txtxmm.getText().toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fun_send(1, jsonObj);
		}
	}

	/**
	 * Both requests use this method. The what value is the only thing that tells handler which
	 * reply it received.
	 */
	private void fun_send(final int what, final JSONObject jsonObj) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(what, httpHelper.getOneData(
						new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "")));
			}
		}).start();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject ret = (JSONObject) msg.obj;
			try {
				// Any non-200 reply to either request shows err, and strSmscode keeps its old
				// value.
				if (ret == null) {
					Toast.makeText(zhmmActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
				} else if (ret.getInt("returnflag") != 200) {
					Toast.makeText(zhmmActivity.this, ret.getString("err"), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 12) {
					strSmscode = ret.getString("smscode");
				} else {
					Toast.makeText(zhmmActivity.this, "密码已重置", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(zhmmActivity.this, LoginActivity.class);
					intent.putExtra("userBh", txtsjh.getText().toString().trim());
					intent.putExtra("userMm", txtxmm.getText().toString());
					// If a LoginActivity is already in the task, the activities above it are
					// closed instead of a second copy being stacked on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
