/*
 * Recharges the account balance. onCreate shows the cached versionHelper.hamoney. onResume asks
 * for getMemberOrderCount as message 2. fun_cz posts getMemberOnlinePay as message 1, but only
 * after BillingStub.pay returns true. Both requests run through fun_post on a worker thread. The
 * shared handler writes the returned balance back into versionHelper.hamoney and the label.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;

import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingStub;

/**
 * 财务中心（聘主充值）：显示时按 getMemberOrderCount 显示余额，填写金额后经支付服务付款；付款成功才发 getMemberOnlinePay 加余额。
 */
public class pzzhczActivity extends dicengActivity {
	private TextView txtye;
	private EditText txtczje;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pz_zhcz);
		txtye = (TextView) findViewById(R.id.user_zhcz_zhye);
		txtczje = (EditText) findViewById(R.id.user_zhcz_czje);
		txtye.setText(versionHelper.hamoney);
	}

	// 显示时按服务器刷新余额
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, including coming back from the records page.
		fun_post(2, "getMemberOrderCount", null);
	}

	public void back(View v) {
		finish();
	}

	//查看记录
	public void fun_ckjl(View v) {
		Intent intent = new Intent();
		intent.setClass(this, cztxjlActivity.class);
		intent.putExtra("com", "cz");
		startActivity(intent);
	}

	//充值
	public void fun_cz(View v) {
		// The amount is trimmed but never parsed, so any non-empty text, e.g. "abc", reaches
		// BillingStub.pay as typed.
		final String strje = txtczje.getText().toString().trim();
		if (strje.equals("")) {
			Toast.makeText(this, "请填写充值金额", Toast.LENGTH_SHORT).show();
		} else if (!BillingStub.pay(this, strje)) {
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		} else {
			fun_post(1, "getMemberOnlinePay", strje);
		}
	}

	// 发请求（money 为 null 时不带），回复交 handler 的 what
	private void fun_post(final int what, final String action, final String money) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", action);
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					// JSONObject.put with a null value removes the key, so the order-count request
					// carries no money field.
					jsonObj.put("money", money);
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
				if (ret == null) {
					Toast.makeText(pzzhczActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
				} else if (ret.getInt("returnflag") == 200) {
					// The two replies name the balance differently: message 1 reads hamoney and
					// message 2 reads money.
					versionHelper.hamoney = ret.getString(msg.what == 1 ? "hamoney" : "money");
					txtye.setText(versionHelper.hamoney);
					// Only a recharge clears the amount and shows the success toast. The
					// background balance refresh does neither.
					if (msg.what == 1) {
						txtczje.setText("");
						Toast.makeText(pzzhczActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(pzzhczActivity.this, ret.getString("err"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
