/*
 * Changes the logged-in user's password. fun_qd checks the new-password fields on the UI thread. A
 * worker thread then posts getMemberPassSave with both passwords MD5-hashed and hands the reply to
 * handler as message 1. On returnflag 200 the plain new password replaces userpass in the userInfo
 * preferences, and the page closes.
 */
package com.misavio.zyq.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：原密码和两次新密码，发 getMemberPassSave；成功后记住的登录密码换成新密码。
 */
public class grzxxgmmActivity extends dicengActivity {
	private EditText txtjmm, txtxmm, txtqrmm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grzx_xgmm);
		txtjmm = (EditText) findViewById(R.id.user_xgmm_jmm);
		txtxmm = (EditText) findViewById(R.id.user_xgmm_xmm);
		txtqrmm = (EditText) findViewById(R.id.user_xgmm_qrmm);
	}

	public void back(View v) {
		finish();
	}

	//确定
	public void fun_qd(View v) {
		// Only the new password is checked for emptiness, so the old password is sent as typed,
		// even when empty. The match check that follows is exact, so a trailing space counts as a
		// mismatch.
		if (txtxmm.getText().toString().equals("")) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!txtxmm.getText().toString().equals(txtqrmm.getText().toString())) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("action", "getMemberPassSave");
						jsonObj.put("userid", versionHelper.strUserId);
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2", para[0]);
						jsonObj.put("s3", para[1]);
						jsonObj.put("oldpassword", httpHelper.MD5(txtjmm.getText().toString()));
						jsonObj.put("password", httpHelper.MD5(txtxmm.getText().toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If a put failed, the partly filled object is still sent. A null result from
					// getOneData becomes the network error toast in handler.
					handler.sendMessage(handler.obtainMessage(1, httpHelper.getOneData(
							new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "")));
				}
			}).start();
		}
	}

	/**
	 * The Handler is created with the activity on the UI thread, so handleMessage runs there and
	 * may touch views and show toasts.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject ret = (JSONObject) msg.obj;
			try {
				// getInt throws if returnflag is missing or not a number. The catch below only
				// logs that, and no toast appears.
				if (ret == null) {
					Toast.makeText(grzxxgmmActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
				} else if (ret.getInt("returnflag") == 200) {
					// The field is read again when the reply arrives, so an edit made while the
					// request ran is what gets stored.
					getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("userpass", txtxmm.getText().toString()).commit();
					Toast.makeText(grzxxgmmActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(grzxxgmmActivity.this, ret.getString("err"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
