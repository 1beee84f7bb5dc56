/*
 * Registers a new account: it checks that the two password fields match, saves the entered values
 * to the userInfo preferences, then sends the getMemberReg request on a worker thread. handler
 * receives the reply on the main thread and either reports an error or opens LoginActivity with
 * the phone number and password.
 */
package com.misavio.zyq;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.view.dicengActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号作帐号，发 getMemberReg，usertype 取 extra "sf"（1 秘书，2 聘主），没有时为 2（个人）；
 * 成功后带帐号密码打开登录页登录。
 */
public class regActivity extends dicengActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private Button btn_ok;
	private Button btn_cancel;
	private EditText txt_phone;
	private EditText txt_Mm;
	private EditText txt_Qrmm;
	private EditText txt_nc;
	private RadioGroup rad_nan;
	private TextView txt_zctsxx;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Holds the trimmed label of the checked radio button, or null until the user picks one.
	 */
	private String strXb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.desktop, menu);
		return true;
	}

	private void initView() {
		// Both the username and the plain password are written to the same userInfo file that the
		// personal-centre page later clears on logout.
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE); // 取得对象
		editor = sp.edit(); // 获得编辑对象
		txt_phone = (EditText) this.findViewById(R.id.txtsjh);
		txt_Mm = (EditText) this.findViewById(R.id.txtMm);
		txt_Qrmm = (EditText) this.findViewById(R.id.txtQrmm);
		txt_nc = (EditText) this.findViewById(R.id.txtNc);

		btn_ok = (Button) this.findViewById(R.id.btnZc);
		btn_cancel = (Button) this.findViewById(R.id.btnQxzc);
		rad_nan = (RadioGroup) this.findViewById(R.id.radioGroup1);
		txt_zctsxx = (TextView) this.findViewById(R.id.txtZctsxx);

		rad_nan.setOnCheckedChangeListener(this);

		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
	
		case R.id.btnZc:

			// A mismatch only shows a message; nothing is saved or sent. Other fields, including
			// an empty phone number, are not checked before the request.
			if (!txt_Mm.getText().toString().equals(txt_Qrmm.getText().toString())) {
				txt_zctsxx.setText("两次密码输入不一致");
			} else {
				// 注册用户
				editor.putString("username", txt_phone.getText().toString());
				editor.putString("userpass", txt_Mm.getText().toString());
				editor.putString("xb", strXb);
				editor.putString("nc", txt_nc.getText().toString());
				
				
				// The entered values are committed before the request is sent, so they stay saved
				// even if registration then fails.
				editor.commit();
				fun_zc();
			}

			break;
		case R.id.btnQxzc:
			// Clears only the four text fields; the chosen gender and any saved preferences stay
			// as they are.
			txt_phone.setText("");
			txt_Mm.setText("");
			txt_Qrmm.setText("");
			txt_nc.setText("");
			break;
		}

	}

	//注册请求
	private void fun_zc() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberReg");
					jsonObj.put("username", txt_phone.getText().toString());
					// The password is sent as its MD5 digest, while the plain text is kept for the
					// login page.
					jsonObj.put("password", httpHelper.MD5(txt_Mm.getText().toString()));
					jsonObj.put("nickname", txt_nc.getText().toString());
					// Any value other than 女, including no choice at all, is sent as sex 1.
					jsonObj.put("sex", "女".equals(strXb) ? "2" : "1");
					jsonObj.put("usertype", getIntent().getStringExtra("sf") == null ? "2" : getIntent().getStringExtra("sf"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The reply, or null, goes out as message 1, and the request is sent with an empty
				// endpoint name. handler does not check what, so it treats every message as a
				// registration reply.
				handler.sendMessage(handler.obtainMessage(1, httpHelper.getOneData(
						new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "")));
			}
		}).start();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject ret = (JSONObject) msg.obj;
			try {
				// A null reply means no usable response. A reply missing returnflag, or an error
				// reply missing err, throws JSONException, which is only printed, so the user sees
				// no message.
				if (ret == null) {
					txt_zctsxx.setText("网络连接错误，请重试");
				} else if (ret.getInt("returnflag") == 200) {
					// 注册成功，登录页带帐号密码自动登录
					Intent intent = new Intent(regActivity.this, LoginActivity.class);
					intent.putExtra("userBh", txt_phone.getText().toString());
					intent.putExtra("userMm", txt_Mm.getText().toString());
					// CLEAR_TOP reuses a LoginActivity already in the stack and removes everything
					// above it, including this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					txt_zctsxx.setText(ret.getString("err"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) this.findViewById(group
				.getCheckedRadioButtonId());
		// The trimmed label is also shown in the message line as feedback on the choice.
		strXb=rb.getText().toString().trim();
		txt_zctsxx.setText(strXb);
	}
}
