/*
 * Drives a withdrawal screen. On creation it loads the user's balance and minimum amount from the
 * server, then lets the user type an amount, fetch an SMS code with a 60-second resend countdown,
 * enter an 18-character ID number and submit. Every server call builds a JSON request on a worker
 * thread, Base64-encodes it for httpHelper.getOneData, and posts the reply to the shared handler
 * under a message code: 1 for load, 12 for SMS, 2 for submission, plus 22 for countdown ticks. The
 * handler writes into the view fields, strSmscode and zdtxje, which fun_qd later reads to validate
 * a submission.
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

public class grzxzhtxActivity extends dicengActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.activity_zrzx_zhtx);
			
			txtyue = (TextView) this.findViewById(R.id.user_zhtx_zhye); //	用户账户余额
			txttxje= (TextView) this.findViewById(R.id.user_zhtx_txje); // 	提现金额
			txttxts= (TextView) this.findViewById(R.id.user_zhtx_txts);     //	最低提现金额提示
			txtsmscode = (EditText) this.findViewById(R.id.user_zhtx_smscode); //	短信验证码输入框
			txtsfzhm = (EditText) this.findViewById(R.id.user_zhtx_sfzh); // 	身份证号码
			btn_sms = (Button) this.findViewById(R.id.user_zhtx_cxhq);    //短信验证码获取按钮
			
			// Must run after the view lookups above, because the handler's code-1 branch writes
			// into txtyue and txttxts.
			fun_load();
			
		}catch(Exception ex){
			// Any exception during setup logs the user out and restarts at SplashActivity,
			// finishing this screen.
			httpHelper.logout();
			
			Intent inte = new Intent(this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			startActivity(inte);
			finish();
		}
	}
	
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	//查看记录
	public void fun_ckjl(View v){
		Intent intent = new Intent();
		intent.setClass(this, cztxjlActivity.class);
		intent.putExtra("com","tx");
		
		startActivity(intent);
	}
	
	//输入提现金额
	public void fun_czje(View v){
		final View DialogView = LayoutInflater.from(this).inflate(R.layout.activity_alert_num, null);
		new AlertDialog.Builder(this)    
		.setTitle("请输入提现金额,只允许填写正整数") 
		.setIcon(android.R.drawable.ic_dialog_info)   
		.setView(DialogView)
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Copies the raw text without checking it; fun_qd parses and validates the amount
				// only at submission.
				edt1 = (EditText)DialogView.findViewById(R.id.user_alert_edtnum);
				txttxje.setText(edt1.getText().toString());
			}
		})
		.show();      
	}
	
	private EditText edt1;
	
	// 查询获取短信
	private void fun_getSendSms(){
		// Replaces the shared pd field; the handler dismisses whichever dialog pd holds when the
		// reply arrives.
		pd = ProgressDialog.show(grzxzhtxActivity.this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		
		versionHelper.yzmDjs = 60;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getSendSms");
					jsonObj.put("mobile", versionHelper.mobile);
					jsonObj.put("userid", versionHelper.strUserId);
					jsonObj.put("p", "with");
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request JSON is Base64-encoded without line breaks and sent with an empty
				// second argument, the same pattern fun_load and fun_tx use.
				JSONObject yzm = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),
						Base64.NO_WRAP)), "");
				
				// Null, empty or the literal text "null" count as a network failure. The worker
				// thread prepares its own Looper so the Toast can be shown from it.
				if (yzm == null || yzm.toString().equals("") || yzm.toString().equals("null")) {
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grzxzhtxActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					// On success the reply goes to the handler as code 12, which stores the
					// returned code in strSmscode.
					Message msg = handler.obtainMessage();
					msg.what = 12;
					msg.obj = yzm;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * 确认提交
	 * @param v
	 */
	public void fun_qd(View v){

		// strSmscode stays empty until a code-12 reply succeeds, so submitting before fetching a
		// code always fails this check.
		if(strSmscode.equals("") || !strSmscode.equals(txtsmscode.getText().toString())){
			Toast.makeText(this, "短信验证码输入错误，请重试", Toast.LENGTH_SHORT).show();
		}else if(txtsfzhm.getText().toString().length()!=18){
			Toast.makeText(this, "身份证输入错误，请重试", Toast.LENGTH_SHORT).show();
		}else if(txttxje.getText().toString().trim().equals("")){
			Toast.makeText(this, "请填写提现金额", Toast.LENGTH_SHORT).show();
		}else{
			try{
				// Integer parsing rejects decimals: "50.5" throws and lands in the catch below.
				// With a minimum of 50, "30" is refused by the next check.
				int txjesl = Integer.parseInt(txttxje.getText().toString());
				
				if (txjesl < zdtxje) {
					Toast.makeText(this, "最低提现金额为" + String.valueOf(zdtxje) + "寻币", Toast.LENGTH_SHORT).show();
					return;
				}
				
				float txjesl1 = Float.parseFloat(txttxje.getText().toString());
				
				// Compares against the balance text shown on screen. For example, amount "80"
				// against balance "75.5" is refused, and non-numeric balance text also ends in the
				// catch.
				if (txjesl1 > Float.parseFloat(txtyue.getText().toString())) {
					Toast.makeText(this, "提现金额大于账户余额", Toast.LENGTH_SHORT).show();
					return;
				}
			}catch(Exception ex){
				Toast.makeText(this, "提现金额输入有误", Toast.LENGTH_SHORT).show();
				return;
			}	
			
			fun_tx();
		}
	}
	
	/**
	 * 概述:
	 *		获取用户相关数据 提现
	 */
	private void fun_load(){
		// Called from onCreate, so pd is always assigned before any handler message, including
		// countdown ticks, tries to dismiss it.
		pd = ProgressDialog.show(grzxzhtxActivity.this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberWith");
					jsonObj.put("userid", versionHelper.strUserId);
					
					// The r2 and s3 request fields come from the two entries of the array
					// fun_getR2 returns.
					String[] para = httpHelper.fun_getR2();
					
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
										
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject yzm = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),
						Base64.NO_WRAP)), "");
				if (yzm == null || yzm.toString().equals("")) {
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grzxzhtxActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = yzm;
					// On success the reply is posted as code 1 and this worker thread then enters
					// its own Looper as well.
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}).start();
	}
	
	private int yzmsj = 0;
	
	//短信验证码获取
	public void fun_sendsms(View v){
		// Taps are ignored while the countdown is above zero, so only one fetch starts per
		// countdown.
		if(yzmsj <= 0 ){
			yzmsj = 60;
			fun_getSendSms();
			
			// The first countdown tick arrives one second later; the handler's code-22 branch
			// schedules each tick after that.
			Message message = handler.obtainMessage(22);
			//每秒更新一次倒计时
			handler.sendMessageDelayed(message, 1000);
		}
	}
	
	private void fun_tx(){
		pd = ProgressDialog.show(grzxzhtxActivity.this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					// Uses the same action as fun_load but adds mobile, SMS code, ID number and
					// amount; the reply is handled as code 2.
					jsonObj.put("action", "getMemberWith");
					jsonObj.put("userid", versionHelper.strUserId);
					
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("mobile", versionHelper.mobile);
					jsonObj.put("smscode", txtsmscode.getText().toString());
					jsonObj.put("cardid", txtsfzhm.getText().toString());
					// The amount is sent as the text shown on screen, which fun_qd has already
					// checked against zdtxje and the balance.
					jsonObj.put("money", txttxje.getText().toString());
									
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				JSONObject yzm = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),
						Base64.NO_WRAP)), "");
				
				if (yzm == null || yzm.toString().equals("")) {
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grzxzhtxActivity.this, "网络返回错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
					return;
				}
				
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = yzm;
				Looper.prepare();

				handler.sendMessage(msg);
				
				httpHelper.fun_endLoop();
				Looper.loop();
			}
		}).start();
	}
	
	 /**
	  * Minimum withdrawal amount; it stays 0 until a successful code-1 reply sets it, so fun_qd
	  * enforces no minimum before then.
	  */
	 int zdtxje = 0;
	  
	private ProgressDialog pd;
	/**
	 * Single dispatcher for all worker replies and countdown ticks, keyed by msg.what.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, countdown ticks included, so pd must already be non-null.
			pd.dismiss();
			
			switch (msg.what) {
			case 1:
				JSONObject retjson = (JSONObject) msg.obj;
				try {
					if (retjson.getInt("returnflag") == 200) {
						JSONObject txjson = retjson.getJSONObject("data");
						txtyue.setText(txjson.getString("hamoney"));
						txttxts.setText("    温馨提示:最低提现金额："+txjson.getString("quota")+"寻币  无手续费");
						try{
							// A quota that is not an integer, such as "abc", falls back to a
							// minimum of 50, while the hint text still shows the raw quota.
							zdtxje =  Integer.parseInt(txjson.getString("quota"));
						}catch(Exception ex){
							zdtxje = 50;
						}
					}else if(retjson.getInt("returnflag") == 101){
						Toast.makeText(grzxzhtxActivity.this, "您尚未进行实名认证", Toast.LENGTH_SHORT).show();
						openSmrz();
					}else if(retjson.getInt("returnflag") == 103){
						Toast.makeText(grzxzhtxActivity.this, "您尚未绑定支付宝", Toast.LENGTH_SHORT).show();
						openBdzfb();
					}else{
						Toast.makeText(grzxzhtxActivity.this, retjson.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 12:
				JSONObject yzm = (JSONObject) msg.obj;
				try {
					if (yzm.getInt("returnflag") == 200) {
						strSmscode = yzm.getString("smscode");

					}else{
						Toast.makeText(grzxzhtxActivity.this, yzm.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 22:
				// Starting from 60, ticks 1 to 60 show 59 down to 0, and tick 61 restores the
				// plain label and stops rescheduling. New taps are accepted once the value reaches
				// 0.
				if(yzmsj <= 0 )
				{
					btn_sms.setText("重新获取");
					return;
				}
				else
				{
					yzmsj--;
					btn_sms.setText("重新获取("+ yzmsj +")");
				}
				
				Message message = handler.obtainMessage(22);
				//每秒更新一次倒计时
				handler.sendMessageDelayed(message, 1000);
				
				break;
			case 2:
				JSONObject yzm1 = (JSONObject) msg.obj;
				try {
					// A successful submission opens cztxlbActivity and closes this screen; on
					// failure the form stays filled in for retry.
					if (yzm1.getInt("returnflag") == 200) {
						Toast.makeText(grzxzhtxActivity.this,"提现申请递交成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(grzxzhtxActivity.this, cztxlbActivity.class);
						
						startActivity(intent);
						
						finish();
						
					}else{
						Toast.makeText(grzxzhtxActivity.this, yzm1.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private EditText txtsmscode;
	private EditText txtsfzhm;
	private TextView txtyue;
	private TextView txttxje;
	private TextView txttxts;
	private Button btn_sms;
	/**
	 * The SMS code returned by the server, compared in fun_qd with what the user typed.
	 */
	private String strSmscode = "";
	
	private void openSmrz() {
        AlertDialog.Builder builder = new AlertDialog.Builder(grzxzhtxActivity.this);

        builder.setTitle("温馨提示");
        builder.setMessage("您尚未进行实名认证，实名认证并绑定支付宝后才能提现，是否立即实名认证？");
        // Both choices close this screen: "not now" just finishes, and the other button first
        // opens grzxsmrzActivity.
        builder.setPositiveButton("暂不认证", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {  
            	grzxzhtxActivity.this.finish();
            }
        });

        builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {  
        		Intent intent  = new Intent();
        		intent.setClass(grzxzhtxActivity.this, grzxsmrzActivity.class);
        		
        		startActivity(intent);
        		
        		finish();
            }
        });

        builder.show();
    }
	
	private void openBdzfb() {
        AlertDialog.Builder builder = new AlertDialog.Builder(grzxzhtxActivity.this);

        builder.setTitle("温馨提示");
        builder.setMessage("您尚未绑定支付宝，绑定支付宝后才能提现，是否立即绑定？");
        // Same pattern as openSmrz: declining finishes the screen, and accepting opens
        // grzxbdzfbActivity and then finishes.
        builder.setPositiveButton("暂不绑定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {  
            	grzxzhtxActivity.this.finish();
            }
        });

        builder.setNegativeButton("去绑定", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {  
        		Intent intent  = new Intent();
        		intent.setClass(grzxzhtxActivity.this, grzxbdzfbActivity.class);
        		
        		startActivity(intent);
        		
        		finish();
            }
        });

        builder.show();
    }
}
