/*
 * Form for one of four order requests: starting or rejecting a stop ("zz") or a completion ("wj"),
 * selected by the intent extras "zhuangtai" and "jujue". onCreate copies the extras into fields,
 * sets the title, button and hints for that combination, and preselects the top rating. The five
 * rating handlers set pjxz and highlight one label. fun_qdwj checks the reason and amount on the
 * UI thread, then sends a Base64-encoded JSON request from a background thread and passes the
 * reply to handler with what 2. On returnflag "200", handler writes kpddlbwitch back to
 * versionHelper and closes the screen.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 中止订单或者完结订单的页面
 */
@SuppressLint("ResourceAsColor")
public class ddzzddActivity extends dicengActivity {
	
	TextView txtbt;//标题
	TextView txtddje;//订单的服务总额：
	TextView txtfcmy;//非常满意
	TextView txtmy;//满意
	TextView txtyb;//一般
	TextView txtbmy;//不满意
	TextView txtfcbmy;//非常不满意
	EditText txtpjnr;//评价内容
	EditText txtzzyy;//中止原因
	EditText txtzzje;//准备转账的金额
	Button btnbtn;//拒绝、提交按钮
	private ProgressDialog pd;
	private String strId = "";
	private String strddje = "";
	private String strddzt = "";
	private String strjj = "";
	private String strdfje = "";
	/**
	 * Passed in through the intent and copied to versionHelper.kpddlbwitch only after a successful
	 * submit.
	 */
	private String kpddlbwitch="";
	private Handler handler = new Handler() {
		// 当执行会传递一个Message对象msg过来，这时候就可以更新界面
		@Override
		public void handleMessage(Message msg) {
			// Only fun_qdwj posts here, always with a non-null JSONObject reply.
			JSONObject result = (JSONObject) msg.obj;

			switch (msg.what) {
			case 2:// 提交结果
				try {
					// "200" counts as success; in both branches the server's "err" text is shown
					// to the user.
					if (result.getString("returnflag").equals("200")) {
						Toast.makeText(ddzzddActivity.this,
								result.getString("err"), Toast.LENGTH_SHORT).show();
						pd.dismiss();
						versionHelper.kpddlbwitch=kpddlbwitch;
						ddzzddActivity.this.finish();

					} else {
						pd.dismiss();
						Toast.makeText(ddzzddActivity.this,
								result.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					pd.dismiss();
					e.printStackTrace();
				}
				break;
			 
			default:
				break;
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dd_zzdd);
		// No network call happens in onCreate, so the dialog is dismissed at the end of setup.
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);

		txtddje = (TextView) findViewById(R.id.user_zzdd_ddje);
		txtfcmy = (TextView) findViewById(R.id.user_zzdd_fcmy);
		txtmy = (TextView) findViewById(R.id.user_zzdd_my);
		txtyb = (TextView) findViewById(R.id.user_zzdd_yb);
		txtbmy = (TextView) findViewById(R.id.user_zzdd_bmy);
		txtfcbmy = (TextView) findViewById(R.id.user_zzdd_fcbmy);
		txtpjnr = (EditText) findViewById(R.id.user_zzdd_pjnr);
		txtzzyy = (EditText) findViewById(R.id.user_zzdd_zzyy);
		txtzzje = (EditText) findViewById(R.id.user_zzdd_zzje);
		txtbt = (TextView) findViewById(R.id.user_ddzzdd_bt);
		btnbtn = (Button) findViewById(R.id.user_ddzzdd_button1);
		Intent inta = getIntent();
		strId = inta.getStringExtra("id");
		strddzt = inta.getStringExtra("zhuangtai");
		strjj = inta.getStringExtra("jujue");
		strdfje = inta.getStringExtra("dfje");//对方提出的金额
		kpddlbwitch=inta.getStringExtra("kpddlbwitch");
		
		// If the "ddje" extra is absent, string concatenation shows the text "null".
		txtddje.setText("本订单的服务总额：" + inta.getStringExtra("ddje")
				+ "寻币");
		try {
			if (!TextUtils.isEmpty(strdfje)) {
				txtddje.setText(txtddje.getText().toString()
						+ ",对方提出的金额为：￥" + strdfje);
			}
		} catch (Exception e) {
		}

		// When dlrSf is 1 the user is asked for an amount to receive, otherwise for an amount
		// to pay.
		if(versionHelper.dlrSf==1){
			txtzzje.setHint("请填写您愿意收取的金额");
		}
		else{
			txtzzje.setHint("请填写您愿意支付的金额");
		}
		// 处理标题
		if (strddzt.equals("zz") && strjj.equals("faqi")) {
			txtbt.setText("中止申请");
			txtzzyy.setHint("请填写您中止订单的原因");
		} else if (strddzt.equals("zz") && strjj.equals("jujue")) {
			txtbt.setText("拒绝中止申请");
			btnbtn.setText("拒绝申请");
			txtzzyy.setHint("请填写您拒绝对方中止申请的原因");
		} else if (strddzt.equals("wj") && strjj.equals("faqi")) {
			txtbt.setText("完结申请");
		} else if (strddzt.equals("wj") && strjj.equals("jujue")) {
			txtbt.setText("拒绝完结申请");
			btnbtn.setText("拒绝申请");
			txtzzyy.setHint("请填写您拒绝对方完结申请的原因");
		}

		// Upper bound for the amount check in fun_qdwj; a null value makes every amount fail that
		// check.
		strddje = inta.getStringExtra("ddje");
		// 处理评价
		pjxz = "2";// 默认好评
		txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
		txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);

		pd.dismiss();
		}catch (Exception e) {
			httpHelper.logout();// 退出登录
			Intent inte = new Intent(ddzzddActivity.this, SplashActivity.class);// 跳转到登录页面
			// 清除原有的任务栈
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			ddzzddActivity.this.finish();
		}
	}

	public void back(View v) {
		this.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void fun_qdwj(View v) {
		//评价内容可不填写
		if (txtpjnr.getText().toString().trim().equals("")) {
			txtpjnr.setText("我很懒，就不写评语了");
		}
		//中止原因不可空
		if(txtzzyy.getText().toString().trim().equals("")){
			Toast.makeText(this, "请认真填写中止原因", Toast.LENGTH_SHORT).show();
			return;
		}
		//判断金额
		try{
			// The amount must parse as a number between 0 and the order total. With a total of
			// "100", "50.5" passes, "120" fails, and "" throws and gets the same toast.
			if(Double.parseDouble(txtzzje.getText().toString())<0|| Double.parseDouble(txtzzje.getText().toString())>Double.parseDouble(strddje))
			{
				Toast.makeText(this, "请认真填写准备收取的金额，不允许大于订单总额", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		catch(Exception ex){
			Toast.makeText(this, "请认真填写准备收取的金额，不允许大于订单总额", Toast.LENGTH_SHORT).show();
			return;
		}
		
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);// 可以用“返回键”取消
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					// The action uses the same four combinations as the title. Any other
					// combination sends the request without an "action" key.
					if (strddzt.equals("zz") && strjj.equals("faqi")) {
						jsonObj.put("action", "getMemberOrderStop");
					} else if (strddzt.equals("zz") && strjj.equals("jujue")) {
						jsonObj.put("action", "getMemberOrderStopRe");
					} else if (strddzt.equals("wj") && strjj.equals("faqi")) {
						jsonObj.put("action", "getMemberOrderOver");
					} 
					else if (strddzt.equals("wj") && strjj.equals("jujue")) {
						jsonObj.put("action", "getMemberOrderOverRe");
					}
					jsonObj.put("userid", versionHelper.strUserId);
					jsonObj.put("id", strId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("usereval", pjxz);// 订单的评价
					jsonObj.put("content", txtzzyy.getText().toString());
					
					//处理金额
					try{
						// The amount is re-parsed as an int, so "50.5", which passed the earlier
						// check, is rejected here and nothing is sent.
						jsonObj.put("money", Integer.parseInt(txtzzje.getText().toString()));
						
					}
					catch(Exception ex){
						// 后台线程不能直接弹出提示，切换到界面线程
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								Toast.makeText(ddzzddActivity.this, "请正规输入金额", Toast.LENGTH_SHORT)
								.show();
							}
						});
						return;
					}
					jsonObj.put("evalmessage", txtpjnr.getText().toString());// 评语
					// The whole JSON is sent Base64-encoded without line breaks.
					String encodedString = new String(Base64.encode(jsonObj
							.toString().getBytes(), Base64.NO_WRAP));
					// 进行提交
					JSONObject retObj = httpHelper.getOneData(
							encodedString, "");
					// 根据结果处理
					if (retObj == null || retObj.toString().equals("")) {
						// The worker thread prepares its own Looper so the Toast can be created on
						// it, then calls httpHelper.fun_endLoop and enters Looper.loop.
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(ddzzddActivity.this, "网络连接错误，请重试",
								Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					} else {
						Looper.prepare();
						// A non-empty reply goes to handler on the main thread with what 2 for the
						// result check.
						Message msg = handler.obtainMessage();
						msg.what = 2;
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

	/**
	 * Rating sent as "usereval": 2, 1, 0, -1 and -2 for the five labels from most to least
	 * satisfied.
	 */
	private String pjxz = "2";

	// 开始设置评价满意度
	public void fun_fcmy(View v) {
		// Each rating handler sets pjxz and gives only its own label the highlighted background,
		// resetting the other four.
		pjxz = "2";
		txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
		txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
	}

	public void fun_my(View v) {
		pjxz = "1";
		txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
		txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
	}

	public void fun_yb(View v) {
		pjxz = "0";
		txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
		txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
	}

	public void fun_bmy(View v) {
		pjxz = "-1";
		txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
		txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
	}

	public void fun_fcbmy(View v) {
		pjxz = "-2";
		txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
		txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
	}

	
}
