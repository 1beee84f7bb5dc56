/*
 * Shows one card's details fetched from the server by the id passed in the intent, and lets the
 * user preview its audio, pick a time slot and a quantity, and go on to chat, the purchase
 * confirmation screen or the owner's profile. loadData runs the request on a worker thread and
 * posts the JSON to handler as message 1, which fills the views and stores the owner's username
 * and the audio file name. Audio preview pairs prepareAsync with preparedListener and a
 * once-per-second message 4 chain that advances procbar. State shared between clicks and the
 * handler includes mPlayer, nowTime, sumTime, strSelectSj and username.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.LoginActivity;
import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from every view registered in initview, and proximity events between onResume
 * and onPause.
 */
public class yykpxxActivity extends dicengActivity implements View.OnClickListener, SensorEventListener {
	/**
	 * Read from the intent extra "id"; sent in the detail request and forwarded to the purchase
	 * screen.
	 */
	private String strYykpId = "";
	/**
	 * getStringExtra returns null when the extra is absent, so this can be null; lookTa treats
	 * null and empty alike.
	 */
	private String strRyid = "";// 卡片所属用户的id
	/**
	 * Decoded once in initview into the header image.
	 */
	private String strTxPath = ""; // 传过来的头像图片的路径
	private AudioManager audioManager = null; // Audio管理器，用了控制扬声器
	private SensorManager _sensorManager = null; // 传感器 用于探测手机靠近耳朵事件
	private Sensor mProximiny = null;
	/**
	 * Reset to zero each time startst begins a preview.
	 */
	private int stsj = 0; // 播放时间
	private InputMethodManager inputMethodManager;
	/**
	 * Set to true by both branches of changeOutputMode.
	 */
	private boolean ischangewf = false; // 用于判断音响的状态
	/**
	 * Empty until message 1 is handled; compared with versionHelper.username to block following,
	 * chatting with or buying from oneself, and passed to the chat screen.
	 */
	private String username = "";
	/**
	 * Small category name from the detail; forwarded to the purchase screen as "fwms".
	 */
	private String strxlb = "";
	/**
	 * Created in loadData; the worker thread, handler, onPause and back all dismiss it.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_xmsy_yykpxx);

			// initview binds the views and also starts the detail request, so the request thread
			// is already running when mPlayer and the audio services are assigned below.
			initview();
			mPlayer = new MediaPlayer();
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			// Preview starts on the normal output route.
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} catch (Exception e) {
			// Any failure during setup logs the user out and restarts at the splash screen with
			// CLEAR_TASK set.
			httpHelper.logout();
			Intent inte = new Intent(yykpxxActivity.this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops any playing preview before closing; returning true marks every key as
		// handled, so other keys get no default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPlayer.isPlaying()) {
				mPlayer.reset();
			}
			finish();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterListener in onPause so the sensor is only listened to while the
		// screen is in front.
		_sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pd.dismiss();
		_sensorManager.unregisterListener(this);
	}

	/**
	 * Restarts the preview from zero on the current audio route; the same steps as the preview
	 * click, without setting isSt or resetting procbar.
	 */
	private void startst() {
		nowTime = 0;
		// Drops any pending tick so only one progress chain runs after the restart.
		handler.removeMessages(4);
		try {
			// 这一段判断是为了防止上次播放没有停止
			if (mPlayer.isPlaying()) {
				// 停止播放
				mPlayer.reset(); // 停
			}
			try {
				// 初始化输出路径为扬声器
				audioManager.setMode(AudioManager.MODE_NORMAL);
				mPlayer.reset();
				mPlayer.setDataSource(versionHelper.strUrl + strAmrName);
				// The remote audio buffers off the UI thread; preparedListener starts it.
				mPlayer.setOnPreparedListener(preparedListener);
				mPlayer.prepareAsync();
				Log.e("123", "开始播放");
			} catch (Exception e) {
				Log.e("123", e.getMessage());
			}
			stsj = 0;
			Message message = handler.obtainMessage(4);
			// First tick after one second; preparedListener replaces it once buffering ends.
			handler.sendMessageDelayed(message, 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true selects the normal route and false the in-call route; either way the preview is
	 * restarted from the beginning on the new route.
	 */
	private void changeOutputMode(boolean b) {
		try {
			if (b) {
				ischangewf = true;
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				ischangewf = true;
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
			Log.e("123", "准备开始播放");
			startst();
		} catch (Exception e) {
			Log.e("123", e.getMessage());
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private float f_proximiny; // 用来保存 距离传感器的值

	/**
	 * Readings arrive here while the screen is resumed and trigger no action.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	private Button btnLl;
	private Button btnGz;
	private ImageView btnjia1;
	private ImageView btnjian1;
	private EditText txtSl;
	private ImageView btnSt; // 试听按钮
	private TextView btn1;
	private TextView btn3;
	private TextView btn6;
	private TextView btn12;
	private TextView btn24;
	private TextView txtNc;
	private TextView txtnldq;
	private TextView txtkpbt;
	private TextView txtkplx;
	private TextView txtkpxlx;
	private TextView txtkpjg;
	private TextView txtfwnr;
	private View txtfwnrfgx;
	private LinearLayout txtfwnrlin;
	private TextView txtfwsj;
	private ImageView imgTx;

	/**
	 * drfen marks the selected time-slot button, drhei the others.
	 */
	Drawable drfen;
	Drawable drhei;
	private Button btnGmyykp;
	private SeekBar jdt;

	@SuppressLint("NewApi")
	private void initview() {
		Intent intent = this.getIntent();
		strYykpId = intent.getStringExtra("id");
		try {
			// getStringExtra returns null rather than throwing when the extra is missing.
			strRyid = intent.getStringExtra("userid");
		} catch (Exception e) {
		}
		strTxPath = intent.getStringExtra("txPath");
		zdc = (RelativeLayout) findViewById(R.id.user_zhedangceng);
		sjc = (RelativeLayout) findViewById(R.id.user_shujuceng);
		imgTx = (ImageView) findViewById(R.id.user_yykpxx_tx);
		btnSt = (ImageView) findViewById(R.id.user_yykpxx_tbnyyst);
		btn1 = (TextView) findViewById(R.id.user_yykpxx_btn1);
		btn3 = (TextView) findViewById(R.id.user_yykpxx_btn3);
		btn6 = (TextView) findViewById(R.id.user_yykpxx_btn6);
		btn12 = (TextView) findViewById(R.id.user_yykpxx_btnt12);
		btn24 = (TextView) findViewById(R.id.user_yykpxx_btn24);
		txtNc = (TextView) findViewById(R.id.user_yykpxx_nc);
		txtnldq = (TextView) findViewById(R.id.user_yykpxx_nldq);
		txtkpbt = (TextView) findViewById(R.id.user_yykpxx_kpmc);
		txtkplx = (TextView) findViewById(R.id.user_yykpxx_kplb);
		txtkpxlx = (TextView) findViewById(R.id.user_yykpxx_kpxlx);
		txtkpjg = (TextView) findViewById(R.id.user_yykpxx_kpdj);
		txtfwsj = (TextView) findViewById(R.id.user_yykpxx_fwsj);
		Bitmap bm = BitmapFactory.decodeFile(strTxPath);
		imgTx.setImageBitmap(bm);
		txtfwnr = (TextView) findViewById(R.id.user_yykpxx_fwnr);
		txtfwnrlin = (LinearLayout) findViewById(R.id.user_yykpxx_kpnr_fwnr);
		txtfwnrfgx = (View) findViewById(R.id.user_yykpxx_kpnr_fwnrfgx);
		txtSl = (EditText) findViewById(R.id.user_yykpxx_txtgmsl);
		btnLl = (Button) findViewById(R.id.user_yykpxx_btnll);
		btnGz = (Button) findViewById(R.id.user_yykpxx_gz);
		btnjia1 = (ImageView) findViewById(R.id.user_yykpxx_btnjia);
		btnjian1 = (ImageView) findViewById(R.id.user_yykpxx_btnjian);
		btnGmyykp = (Button) findViewById(R.id.user_yykpxx_btngm1);
		procbar = (ProgressBar) findViewById(R.id.procbar);
		btnLl.setOnClickListener(this);
		btnGz.setOnClickListener(this);
		btnjia1.setOnClickListener(this);
		btnjian1.setOnClickListener(this);
		btnSt.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn12.setOnClickListener(this);
		btn24.setOnClickListener(this);

		drfen = getResources().getDrawable(R.drawable.txt_fenhongbk);
		drhei = getResources().getDrawable(R.drawable.txt_white_withbk);

		// Starts with the 1 slot highlighted, matching strSelectSj = "1" below.
		btn1.setBackgroundDrawable(drfen);
		btn3.setBackgroundDrawable(drhei);
		btn6.setBackgroundDrawable(drhei);
		btn12.setBackgroundDrawable(drhei);
		btn24.setBackgroundDrawable(drhei);
		strSelectSj = "1";
		// Called last so every view is bound before message 1 tries to fill it.
		loadData();
	}

	/**
	 * 收键盘
	 */
	void hideSoftKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			boolean isOpen = imm.isActive();
			if (isOpen) {
				// toggleSoftInput flips the keyboard, so the isActive check keeps this from
				// opening it when no input is active.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	private void loadData() {
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		// Cancelable so the user can dismiss the wait dialog.
		pd.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 1》为请求的url设置参数 封装成JSON数据
				JSONObject jsonObj = new JSONObject();
				try {
					// The request JSON is encoded with Base64 NO_WRAP and sent through
					// httpHelper.getOneData under the key "data".
					jsonObj.put("action", "getCardDetail");
					jsonObj.put("id", strYykpId);
				} catch (JSONException e) {
					pd.dismiss();
					e.printStackTrace();
				}
				JSONObject grzxjson = httpHelper.getOneData(
						new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "data");
				// 2》验证获取到的json对象
				if (grzxjson == null || grzxjson.toString().equals("")) {
					// A Toast from this worker thread needs its own Looper, hence prepare and loop
					// around it; finish runs only after loop returns.
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(yykpxxActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
					finish();
				} else {
					try {
						// returnflag is compared as a string here; on "200" the JSON goes to the
						// handler because views may only be touched on the main thread, otherwise
						// the screen closes.
						if (grzxjson.getString("returnflag").equals("200")) {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = grzxjson;
							handler.sendMessage(msg);
						} else {
							finish();
						}
					} catch (JSONException e) {
						pd.dismiss();
						e.printStackTrace();
						finish();
					}
				}

			}
		}).start();
	}

	/**
	 * Appended to versionHelper.strUrl to form the audio URL; filled from the "music" field.
	 */
	private String strAmrName = "";
	private boolean isSt = false; // 试听的标记
	private MediaPlayer mPlayer = null;
	// 缓冲完成后开始播放，进度从此时计起（只留一串进度消息）
	private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mp.start(); // 开始播放
			// Removing first drops the tick queued at click time, so counting starts when sound
			// starts; if buffering takes 3 s, the first tick comes at about 4 s after the click,
			// not 1 s.
			handler.removeMessages(4);
			handler.sendMessageDelayed(handler.obtainMessage(4), 1000);
		}
	};
	/**
	 * Preview length limit in ticks; set to 20 once data arrives and used as procbar's max.
	 */
	int sumTime = 100;
	int nowTime = 0;
	/**
	 * Once message 1 is handled, zdc is hidden and sjc shown, whether parsing succeeded or not.
	 */
	RelativeLayout zdc; // 遮挡层
	RelativeLayout sjc; // 数据层
	/**
	 * Holds the chosen slot, "1", "3", "6", "12" or "24"; sent as "ordertime".
	 */
	private String strSelectSj = "";

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Message message;
		switch (v.getId()) {
		case R.id.user_yykpxx_tbnyyst: // 试听
			// 先停掉上一次的播放
			try {
				// Kept in its own try so a failure here does not skip the restart below.
				if (mPlayer.isPlaying()) {
					mPlayer.reset(); // 停
				}
			} catch (Exception ex) {
			}
			try {
				nowTime = 0;
				handler.removeMessages(4);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				mPlayer.reset();
				mPlayer.setDataSource(versionHelper.strUrl + strAmrName);
				mPlayer.setOnPreparedListener(preparedListener);
				// prepareAsync returns at once; playback begins in preparedListener.
				mPlayer.prepareAsync(); // 开始缓冲
				procbar.setProgress(nowTime);
				isSt = true;
				message = handler.obtainMessage(4);
				handler.sendMessageDelayed(message, 1000);
			} catch (IOException e) {
				Log.e("播放", "播放失败");
				e.printStackTrace();
			}
			break;
		case R.id.user_yykpxx_gz:
			// Follow needs a login and rejects one's own card; a logged-in non-owner gets nothing
			// further from this branch.
			if (versionHelper.strUserId.equals("")) {
				openLogin();
			} else {
				if (this.username.equals(versionHelper.username)) {
					Toast.makeText(this, "不允许关注自己", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.user_yykpxx_btn1:
			// Each slot button highlights itself, clears the other four and records its value.
			btn1.setBackgroundDrawable(drfen);
			btn3.setBackgroundDrawable(drhei);
			btn6.setBackgroundDrawable(drhei);
			btn12.setBackgroundDrawable(drhei);
			btn24.setBackgroundDrawable(drhei);
			strSelectSj = "1";
			break;
		case R.id.user_yykpxx_btn3:
			btn1.setBackgroundDrawable(drhei);
			btn3.setBackgroundDrawable(drfen);
			btn6.setBackgroundDrawable(drhei);
			btn12.setBackgroundDrawable(drhei);
			btn24.setBackgroundDrawable(drhei);
			strSelectSj = "3";
			break;
		case R.id.user_yykpxx_btn6:
			btn1.setBackgroundDrawable(drhei);
			btn3.setBackgroundDrawable(drhei);
			btn6.setBackgroundDrawable(drfen);
			btn12.setBackgroundDrawable(drhei);
			btn24.setBackgroundDrawable(drhei);
			strSelectSj = "6";
			break;
		case R.id.user_yykpxx_btnt12:
			btn1.setBackgroundDrawable(drhei);
			btn3.setBackgroundDrawable(drhei);
			btn6.setBackgroundDrawable(drhei);
			btn12.setBackgroundDrawable(drfen);
			btn24.setBackgroundDrawable(drhei);
			strSelectSj = "12";
			break;
		case R.id.user_yykpxx_btn24:
			btn1.setBackgroundDrawable(drhei);
			btn3.setBackgroundDrawable(drhei);
			btn6.setBackgroundDrawable(drhei);
			btn12.setBackgroundDrawable(drhei);
			btn24.setBackgroundDrawable(drfen);
			strSelectSj = "24";
			break;
		case R.id.user_yykpxx_btnjian: // 卡片数量减
			// 先验证文本框的数字，确定是否大于1
			try {
				// Decrement clamped at 1: "5" becomes "4", "1" stays "1" with a warning, and
				// non-numeric text such as "abc" resets to "1".
				int i = Integer.parseInt(txtSl.getText().toString());
				if (i <= 1) {
					Toast.makeText(this, "卡片数量不能小于1", Toast.LENGTH_SHORT).show();
					txtSl.setText("1");
				} else {
					txtSl.setText(String.valueOf(i - 1));
				}
			} catch (Exception e) {
				Toast.makeText(this, "请规范填写卡片数量", Toast.LENGTH_SHORT).show();
				txtSl.setText("1");
			}
			break;
		case R.id.user_yykpxx_btnjia: // 卡片数量加
			// 先验证文本框的数字，确定是否已到99
			try {
				// Increment clamped at 99: "98" becomes "99", "99" and "150" both become "99" with
				// a warning, and non-numeric text resets to "1".
				int i1 = Integer.parseInt(txtSl.getText().toString());
				if (i1 >= 99) {
					Toast.makeText(this, "卡片数量不能大于99", Toast.LENGTH_SHORT).show();
					txtSl.setText("99");
				} else {
					txtSl.setText(String.valueOf(i1 + 1));
				}
			} catch (Exception e) {
				Toast.makeText(this, "请规范填写卡片数量", Toast.LENGTH_SHORT).show();
				txtSl.setText("1");
			}
			break;
		case R.id.user_yykpxx_btnll: // 去聊聊，需登录后才可以去聊聊
			if (versionHelper.strUserId.equals("")) {
				openLogin();
			} else {
				if (this.username.equals(versionHelper.username)) {
					Toast.makeText(this, "不允许自己与自己聊天", Toast.LENGTH_SHORT).show();
				} else {
					// Background request adds the owner as a friend using the r2/s3 pair from
					// httpHelper.fun_getR2; its reply is ignored and the chat opens without
					// waiting for it.
					Thread thgz = new Thread(new Runnable() {
						@Override
						public void run() {
							JSONObject jsonObj = new JSONObject();
							try {
								jsonObj.put("action", "getToFriend");
								jsonObj.put("friendid", strRyid);
								jsonObj.put("userid", versionHelper.strUserId);
								String[] para = httpHelper.fun_getR2();
								jsonObj.put("r2", para[0]);
								jsonObj.put("s3", para[1]);
								jsonObj.put("p", "add");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							httpHelper.getOneData(
									new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "");

						}
					});
					thgz.start();
					Intent intent=new Intent();
					// The chat screen receives the owner's username under the key "userId".
					intent.putExtra("userId", username);
					intent.setClass(this, ChatActivity.class);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	private void openLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您还没有登陆，是否登录");
		// "先看看" only closes the dialog; "去登录" opens login and closes this screen.
		builder.setPositiveButton("先看看", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.setNegativeButton("去登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intlogin = new Intent();
				intlogin.setClass(yykpxxActivity.this, LoginActivity.class);
				yykpxxActivity.this.startActivity(intlogin);
				yykpxxActivity.this.finish();
			}
		});
		builder.show();
	}

	@SuppressLint("SimpleDateFormat")
	public void fun_gmkp(View v) {
		if (versionHelper.strUserId.equals("")) {
			openLogin();
		} else {
			if (this.username.equals(versionHelper.username)) {
				Toast.makeText(this, "不允许购买自己的卡片", Toast.LENGTH_SHORT).show();
			} else {
				// 秘书身份不允许下单
				if (versionHelper.dlrSf == 1) {
					Toast.makeText(this, "您的身份是秘书，暂不允许下单 ", Toast.LENGTH_SHORT).show();
				} else {
					if (strSelectSj.equals("")) {
						Toast.makeText(this, "请选择接单时间", Toast.LENGTH_SHORT).show();
					} else {
						try {
							int i = Integer.parseInt(txtSl.getText().toString());
							if (i <= 0) {
								Toast.makeText(this, "数量不能小于1", Toast.LENGTH_SHORT).show();
								txtSl.setText("1");
								return;
							}
						} catch (Exception e) {
							Toast.makeText(this, "数量填写错误", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent inte = new Intent();
						inte.setClass(this, yykpgmqrActivity.class);
						inte.putExtra("id", strYykpId);
						inte.putExtra("ordertime", strSelectSj);// 接单时间
						// The quantity is sent twice, as "buynum" and as "sl".
						inte.putExtra("buynum", txtSl.getText().toString());// 购买卡片的数量
						inte.putExtra("bt", txtkpbt.getText().toString());// 卡片标题
						inte.putExtra("fwms", strxlb);// 卡片小类名称
						inte.putExtra("dj", txtkpjg.getText().toString());// 卡片金额
						inte.putExtra("fwsd", txtfwsj.getText().toString());// 服务时段
						// Order time is the current moment in the default time zone, written as
						// year, month, day and a 24-hour clock.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						String formattedDate = formatter.format(curDate);
						inte.putExtra("jdsj", formattedDate);// 下单时间
						inte.putExtra("sl", txtSl.getText().toString());// 购买卡片数量
						startActivity(inte);
					}
				}
			}
		}
	}

	// 查看他的个人中心
	public void lookTa(View v) {
		// With no owner id there is no profile to show, so the screen closes instead.
		if (TextUtils.isEmpty(strRyid)) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("userid", strRyid);
			intent.setClass(this, xmsymsgrzyActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Created with the main thread's Looper, so all cases below run on the UI thread; what codes
	 * are 1 detail, 2 image path, 3 audio name, 4 progress tick, 5 order result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				JSONObject jsonobj = (JSONObject) msg.obj;
				JSONObject para = null;
				try {
					// Only the first element of "data" is used; if it is missing, para stays null
					// and the next block reveals the layout and returns.
					JSONArray jonrzj = jsonobj.getJSONArray("data");
					para = jonrzj.getJSONObject(0);
				} catch (JSONException e1) {
					zdc.setVisibility(View.GONE);
					sjc.setVisibility(View.VISIBLE);
					pd.dismiss();
					e1.printStackTrace();
				}
				try {
					if (para == null) {
						zdc.setVisibility(View.GONE);
						sjc.setVisibility(View.VISIBLE);
						pd.dismiss();
						return;
					}
					txtNc.setText(para.getString("realname"));
					// Shows age, then province and city; a province of "未设置" shows "暂未完善" and a
					// city of "未设置" shows nothing.
					txtnldq.setText(para.getString("age") + "岁   " + para.getString("userproname").replace("未设置", "暂未完善")
							+ para.getString("usercityname").replace("未设置", ""));
					txtkpbt.setText(para.getString("title"));
					txtkplx.setText("   / " + para.getString("bigcatename"));
					txtkpjg.setText(para.getString("money"));
					txtkpxlx.setText(para.getString("smallcatename"));
					strxlb = para.getString("smallcatename");
					username = para.getString("username"); // 用于判断是否是本人查看
					txtfwnr.setVisibility(View.VISIBLE);
					txtfwnrlin.setVisibility(View.VISIBLE);
					txtfwnrfgx.setVisibility(View.VISIBLE);
					txtfwnr.setText(para.getString("content"));

					// datetype "1" shows a start-end range; any other value shows the start time
					// alone.
					if (para.getString("datetype").equals("1")) {
						txtfwsj.setText(para.getString("starttime") + "-" + para.getString("endtime"));
					} else {
						txtfwsj.setText(para.getString("starttime"));
					}
					strAmrName = para.getString("music");
					sumTime = 20;
					procbar.setMax(sumTime);
					procbar.setProgress(nowTime);

					zdc.setVisibility(View.GONE);
					sjc.setVisibility(View.VISIBLE);
					pd.dismiss();
				} catch (JSONException e) {
					zdc.setVisibility(View.GONE);
					sjc.setVisibility(View.VISIBLE);
					pd.dismiss();
					e.printStackTrace();
				}

				break;
			case 2:
				String path = (String) msg.obj;
				// Replaces the header image with the bitmap decoded from the path in msg.obj.
				Bitmap bm = BitmapFactory.decodeFile(path);
				imgTx.setImageBitmap(bm);
				break;
			case 3: // 用于卡片播放
				strAmrName = (String) msg.obj;
				sumTime = 20;
				procbar.setMax(sumTime);
				procbar.setProgress(nowTime);
				break;
			case 4: // 用于卡片播放进度

				// If the player is not yet playing, for example while still buffering, this chain
				// ends and procbar resets; preparedListener starts a new chain.
				if (mPlayer.isPlaying()) {
					Log.e("333", String.valueOf(sumTime));
					// With sumTime 20, ticks raise nowTime from 0 to 21 over about 21 s; the next
					// tick finds 21 > 20 and stops playback at about 22 s.
					if (nowTime <= sumTime) { // 播放时间未超过总时间
						Log.e("111", String.valueOf(nowTime));
						nowTime++;
						procbar.setProgress(nowTime);
						Message message = handler.obtainMessage(4);
						handler.sendMessageDelayed(message, 1000);
					} else {
						nowTime = 0;
						Log.e("222", String.valueOf(nowTime));
						procbar.setProgress(nowTime);
						mPlayer.reset(); // 停
					}
				} else {
					nowTime = 0;
					procbar.setProgress(nowTime);
				}
				break;
			case 5: // 下单结果提示客户
				JSONObject jon = (JSONObject) msg.obj;
				try {
					pd.dismiss();
					// returnflag is read as an int here: 200 success, 103 secretary role, 105
					// insufficient balance, anything else a generic failure.
					if (jon.getInt("returnflag") == 200) {
						Toast.makeText(yykpxxActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
					} else if (jon.getInt("returnflag") == 103) {
						Toast.makeText(yykpxxActivity.this, "您的身份是秘书，暂不允许下单", Toast.LENGTH_SHORT).show();
					} else if (jon.getInt("returnflag") == 105) {
						Toast.makeText(yykpxxActivity.this, "您的账户余额不足，请充值后下单", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(yykpxxActivity.this, "下单失败，请重试 ", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		};
	};
	ProgressBar procbar; // 进度条

	/**
	 * Stops any preview and dismisses the dialog before closing the screen.
	 */
	public void back(View v) {
		try {
			if (mPlayer.isPlaying()) {
				mPlayer.reset();
			}
		} catch (Exception e) {
		}
		pd.dismiss();
		finish();
	}

}
