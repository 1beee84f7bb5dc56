/*
 * Shows the account's security status and leads to the password, real-name and Alipay binding
 * screens. loadData runs on a worker thread, sends the encoded getMemberSafe request through
 * httpHelper and hands the JSON reply to handler as message 1. handler runs on the main thread,
 * fills the level image, last-login text and status rows, and sets the smrz and bdzfb flags.
 * onClick reads smrz to decide whether the real-name and Alipay entries open their screens. The
 * progress dialog pd is shared by the requests and dismissed by whichever branch ends them.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

// 安全中心
public class aqzxActivity extends dicengActivity implements View.OnClickListener {

	/**
	 * Created in onCreate and replaced by fun_getSendSms; both handler and the worker threads'
	 * error branches dismiss it, so it must exist before any request starts.
	 */
	private ProgressDialog pd;
	private ImageView img3, img4, img2, imgjd;
	private TextView txt3, txt4, txt2, andj, txtscdlsj;
	/**
	 * Set from the server reply in handler. Before the first reply arrives smrz is false, so the
	 * real-name entry opens the certification screen and Alipay binding shows the warning dialog.
	 */
	private boolean dlmm, smrz, sjhm, bdzfb;
	private TextView txtDlmm, txtSmrz, txtSjhm, txtBdzfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Any exception during setup, such as a missing view, logs the user out and restarts at
		// SplashActivity with the task cleared.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activiity_grzx_aqzx);
			pd = ProgressDialog.show(aqzxActivity.this, "",
					getString(R.string.jdttsyy));
			pd.setCancelable(true);
			txtDlmm = (TextView) this.findViewById(R.id.user_aqzx_xgmm);
			txtSmrz = (TextView) this.findViewById(R.id.user_aqzx_smrz);
			txtSjhm = (TextView) this.findViewById(R.id.user_aqzx_xgsjhm);
			txtBdzfb = (TextView) this.findViewById(R.id.user_aqzx_bdzfb);
			andj = (TextView) this.findViewById(R.id.user_aqzx_zhaqdj);
			txt2 = (TextView) this.findViewById(R.id.user_grzx_aqzxtxt2);
			txt3 = (TextView) this.findViewById(R.id.user_grzx_aqzxtxt3);
			txt4 = (TextView) this.findViewById(R.id.user_grzx_aqzxtxt4);
			txtscdlsj=(TextView) this.findViewById(R.id.user_aqzx_scddsj);
			img2 = (ImageView) this.findViewById(R.id.user_grzx_aqzximg2);
			img3 = (ImageView) this.findViewById(R.id.user_grzx_aqzximg3);
			img4 = (ImageView) this.findViewById(R.id.user_grzx_aqzximg4);
			imgjd=(ImageView)this.findViewById(R.id.user_aqzx_imgaqdj);
			txtDlmm.setOnClickListener(this);
			txtSmrz.setOnClickListener(this);
			txtSjhm.setOnClickListener(this);
			txtBdzfb.setOnClickListener(this);
			// onResume also calls loadData, so a fresh launch sends the request twice and each
			// reply redraws the same views.
			loadData();
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(aqzxActivity.this,
					SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the screen returns to the foreground, so a status changed in the
		// certification or binding screens shows up here.
		loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	/**
	 * Created without a Looper argument while the activity is constructed, so it binds to the main
	 * thread and may touch views even though messages come from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				try {
					// Only returnflag "200" fills the views; any other value shows the server's
					// err text and leaves the earlier values in place.
					if (result.getString("returnflag").equals("200")) {
						JSONObject data = result.getJSONObject("data");
						txtscdlsj.setText("上次登录时间："+httpHelper.getDateToString(Integer.parseInt(data.getString("logintimeline"))));
						// point maps to three levels: 75 is medium, 100 is high, and any other
						// value, for example 50 or 0, shows the low image.
						if(data.getInt("point")==75){
							imgjd.setImageResource(R.drawable.pic_progress_75);	
							andj.setText("中");
						}else if(data.getInt("point")==100){
							imgjd.setImageResource(R.drawable.pic_progress_100);	
							andj.setText("高");
						}else{
							imgjd.setImageResource(R.drawable.pic_progress_50);	
							andj.setText("低");
						}
						
						// "0" means no phone number. Otherwise the number is masked by keeping
						// characters 0-2 and 7-10, which assumes an 11-character string: an
						// 11-digit number keeps its first three and last four digits around four
						// asterisks.
						if (data.getString("mobile").equals("0")) {
							img3.setBackgroundResource(R.drawable.safe_ic_6);
							txt3.setText("未设置");
							txt3.setTextColor(Color.parseColor("#FFB027"));
							sjhm = false;
						} else {

							img3.setBackgroundResource(R.drawable.safe_ic_5);
							txt3.setText("已设置  "
									+ data.getString("mobile").subSequence(0, 3)
									+ "****"
									+ data.getString("mobile").substring(7, 11));
							sjhm = true;
						}
						// cardstate "0" means not certified, "1" means certified and also hides
						// the real-name entry, and any other value is shown as pending review;
						// only "1" sets smrz, which unlocks Alipay binding in onClick.
						if (data.getString("cardstate").equals("0")) {
							img2.setImageResource(R.drawable.safe_ic_6);
							txt2.setText("未认证");
							txt2.setTextColor(Color.parseColor("#FFB027"));
							smrz = false;
						} else if (data.getString("cardstate").equals("1")) {
							img2.setBackgroundResource(R.drawable.safe_ic_5);
							txt2.setText("已认证");
							txtSmrz.setVisibility(View.GONE);
							smrz = true;
						} else {
							img2.setBackgroundResource(R.drawable.safe_ic_6);
							txt2.setText("待审核");
							txt2.setTextColor(Color.parseColor("#FFB027"));
							smrz = false;
						}
						// "0" means not bound; any other value counts as bound.
						if (data.getString("bankstate").equals("0")) {
							img4.setBackgroundResource(R.drawable.safe_ic_6);
							txt4.setText("未绑定");
							txt4.setTextColor(Color.parseColor("#FFB027"));
							bdzfb = false;
						} else {

							img4.setBackgroundResource(R.drawable.safe_ic_5);
							txt4.setText("已绑定");
							bdzfb = true;
						}

					} else {
						Toast.makeText(aqzxActivity.this,
								result.getString("err"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					pd.dismiss();
				}
				break;
			// Reply to the getSendSms request from fun_getSendSms: returnflag 200 opens the
			// password change screen, otherwise the server's err text is shown.
			case 12:

				try {
					
					if (result.getInt("returnflag") == 200) {
						Intent inta = new Intent(aqzxActivity.this,
								grzxxgmmActivity.class);
						startActivity(inta);
					} else {
						Toast.makeText(aqzxActivity.this,
								result.getString("err"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					pd.dismiss();

				}
				break;
			}
		}
	};

	/**
	 * Builds the getMemberSafe request from the user id and the r2/s3 pair returned by
	 * httpHelper.fun_getR2, Base64-encodes its JSON text without line breaks and sends it with
	 * httpHelper.getOneData on a new thread, keeping the blocking call off the main thread.
	 */
	private void loadData() {

		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberSafe");
					jsonObj.put("userid", versionHelper.strUserId);

					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);

					JSONObject retObj = httpHelper.getOneData(
							new String(Base64.encode(jsonObj.toString()
									.getBytes(), Base64.NO_WRAP)), "");

					if (retObj != null && !retObj.toString().equals("")) {
						// The worker thread needs a Looper here because the error branch shows a
						// Toast from it. loop() runs until httpHelper.fun_endLoop quits it.
						Looper.prepare();
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = retObj;
						handler.sendMessage(msg);
						httpHelper.fun_endLoop();
						Looper.loop();
					} else {
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(aqzxActivity.this, "网络连接错误，请重试",
								Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.user_aqzx_xgmm:// 修改密码
			Intent inta = new Intent(aqzxActivity.this, grzxxgmmActivity.class);
			startActivity(inta);

			break;
		case R.id.user_aqzx_smrz:// 实名认证
			// Users who are already certified get a toast instead of the certification screen.
			if (smrz) {
				Toast.makeText(aqzxActivity.this, "实名认证已经通过",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent inte = new Intent(aqzxActivity.this,
						grzxsmrzActivity.class);
				startActivity(inte);
			}
			break;
		case R.id.user_aqzx_bdzfb:// 绑定支付宝
			// Alipay binding requires real-name certification; a missing or pending one shows a
			// dialog instead.
			if (!smrz) {

				new AlertDialog.Builder(aqzxActivity.this).setTitle("提示")
						.setMessage("您尚未进行实名认证，请认证后绑定支付宝")
						.setPositiveButton("确定", null).show();
			} else {
				Intent intb = new Intent(aqzxActivity.this,
						grzxbdzfbActivity.class);
				startActivity(intb);

			}
			break;
		}

	}

	// 获取验证码倒计时
	private void fun_getSendSms() {
		// Replaces the shared pd, so handler's case 12 dismisses this dialog.
		pd = ProgressDialog.show(aqzxActivity.this, "",
				getString(R.string.jdttsyy));
		pd.setCancelable(true);

		// Resets the shared verification countdown to 60 before the request is sent.
		versionHelper.yzmDjs = 60;

		new Thread(new Runnable() {
			public void run() {

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getSendSms");
					jsonObj.put("mobile", versionHelper.mobile);
					jsonObj.put("userid", versionHelper.strUserId);
					jsonObj.put("p", "pass");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject yzm = httpHelper.getOneData(
						new String(Base64.encode(jsonObj.toString().getBytes(),
								Base64.NO_WRAP)), "");

				// Unlike loadData, this also treats the literal text "null" as a failed reply.
				if (yzm != null && !yzm.toString().equals("")
						&& !yzm.toString().equals("null")) {

					Looper.prepare();
					Message msg = handler.obtainMessage();
					msg.what = 12;
					msg.obj = yzm;
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(aqzxActivity.this, "网络连接错误，请重试",
							Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}

			}

		}).start();
	}
}
