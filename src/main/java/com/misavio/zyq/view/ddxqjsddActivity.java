/*
 * Reuses the ddxqfwwjActivity detail screen for an order that waits for an answer: it relabels the
 * two buttons and hides txttxt. Both buttons go through fun_reply, which posts the answer on a
 * worker thread. Back on the UI thread it shows the server's err text. On returnflag "200" it
 * stores the tab key in versionHelper.kpddlbwitch and closes the page.
 */
package com.misavio.zyq.view;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情·接受订单（订单状态 1，等待接单）：与 ddxqfwwjActivity 相同的详情（extra "id"，"lx" order/srdz），
 * 其两个按钮改作秘书的“接单”“拒绝”（getMemberOrderAccept，p accept / refuse），聘主只见“取消订单”
 * （getMemberOrderCancel）。回复成功后本页关闭，列表回到“正在服务”（接单）或“已经结束”标签。
 */
public class ddxqjsddActivity extends ddxqfwwjActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnfwwj.setText("接单");
		// A dlrSf of 1 gets the refuse label. Any other value gets the cancel label.
		btnzzfw.setText(versionHelper.dlrSf == 1 ? "拒绝" : "取消订单");
		txttxt.setVisibility(View.GONE);
	}

	@Override
	public void fun_fwwj(View v) {
		fun_reply("getMemberOrderAccept", "accept");
	}

	@Override
	public void fun_sqzz(View v) {
		// Both roles send p "refuse". Only the action changes with dlrSf.
		fun_reply(versionHelper.dlrSf == 1 ? "getMemberOrderAccept" : "getMemberOrderCancel", "refuse");
	}

	private void fun_reply(final String action, final String p) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("action", action);
					jsonObj.put("userid", versionHelper.strUserId);
					jsonObj.put("id", getIntent().getStringExtra("id"));
					jsonObj.put("p", p);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					// The JSON is Base64-encoded without line wraps before getOneData sends it. A
					// null result means there was no reply and shows the network error toast.
					final JSONObject retObj = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "");
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ddxqjsddActivity.this, retObj == null ? "网络连接错误，请重试" : retObj.optString("err"), Toast.LENGTH_SHORT).show();
							if (retObj != null && retObj.optString("returnflag").equals("200")) {
								// An accept stores "2", and a refuse or cancel stores "4".
								versionHelper.kpddlbwitch = p.equals("accept") ? "2" : "4";
								finish();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
