/*
 * Shows another user's profile page. onCreate binds the views, then loadData fetches the profile
 * on a worker thread and posts the JSON to handler with what 1. The handler fills in the name,
 * bio, age and region, avatar, up to two cardList entries and up to three photo thumbnails, and
 * stores the ids and paths that the click methods later pass on. Until the handler has run, those
 * click methods send empty strings. Chat, follow and complaint need a non-empty
 * versionHelper.strUserId; otherwise openLogin asks the user to log in. Bitmaps decoded by the
 * handler are recycled in back before the activity finishes.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.LoginActivity;
import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class xmsypzgrzyActivity extends dicengActivity {

	/**
	 * btngz is a TextView used as the follow toggle, and its text is the follow state: fun_guanzhu
	 * sends "cancel" when it reads "取消关注" and "add" for any other text.
	 */
	private TextView txtnc, txtzwjs, txtnlsf, txtkpbt1, txtkpbt2, txtxb1,
			txtxb2, txtjg1, txtjg2, txtsj1, txtsj2, txtwz1, txtwz2, btngz;
	private ImageView imgxc1, imgxc2, imgxc3,imgtx;
	/**
	 * strUseId is the viewed user's id, taken from the "userid" extra; strTxPath is filled from
	 * the avatar field by the handler and passed on as the "tximg" extra.
	 */
	private String strUseId = "", strTxPath = "";
	/**
	 * Filled from the profile's "username" and compared with versionHelper.username to block
	 * chatting with oneself; it stays empty until the profile has loaded.
	 */
	private String strusername = "";
	/**
	 * linyykp1 holds the first cardList entry and linyykp3 the second; linyykpwsc is shown only
	 * when cardList is "未设置". linyyxc and linyyxcwsc do the same for the photo row.
	 */
	private LinearLayout linyykp1, linyykp3, linyykpwsc,linyyxc,linyyxcwsc;
	/**
	 * Separator that is made visible only when a second cardList entry exists.
	 */
	private View linyykp2;
	/**
	 * Set by the handler from each entry's "id" or "photoid"; they stay empty for entries the
	 * response did not contain.
	 */
	private String strKp1Id = "", strKp2Id = "", strxc1Id = "", strxc2Id = "", strxc3Id = "";
	/**
	 * Kept as fields so back can recycle them: xc1 to xc3 are the photo thumbnails and bm is the
	 * avatar.
	 */
	Bitmap xc1, xc2, xc3,bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception while binding views or starting loadData calls httpHelper.logout, starts
		// SplashActivity and closes this screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_smsy_pzgrzy);
			strUseId = getIntent().getStringExtra("userid");
			txtnc = (TextView) findViewById(R.id.user_pzgrzy_nc);
			txtzwjs = (TextView) findViewById(R.id.user_pzgrzy_grjs);
			txtnlsf = (TextView) findViewById(R.id.user_pzgrzy_nldq);
			imgtx = (ImageView) findViewById(R.id.user_pzgrzy_tx);
			txtkpbt1 = (TextView) findViewById(R.id.user_pzgrzy_bt1);
			txtkpbt2 = (TextView) findViewById(R.id.user_pzgrzy_bt2);
			txtxb1 = (TextView) findViewById(R.id.user_pzgrzx_xb1);
			txtxb2 = (TextView) findViewById(R.id.user_pzgrzx_xb2);
			txtjg1 = (TextView) findViewById(R.id.user_pzgrzy_jg1);
			txtjg2 = (TextView) findViewById(R.id.user_pzgrzy_jg2);
			txtsj1 = (TextView) findViewById(R.id.user_pzgrzy_sj1);
			txtsj2 = (TextView) findViewById(R.id.user_pzgrzy_sj2);
			txtwz1 = (TextView) findViewById(R.id.user_pzgrzx_wz1);
			txtwz2 = (TextView) findViewById(R.id.user_pzgrzx_wz2);
			btngz = (TextView) findViewById(R.id.user_pzgrzx_gz);
			imgxc1 = (ImageView) findViewById(R.id.user_pzgrzy_img1);
			imgxc2 = (ImageView) findViewById(R.id.user_pzgrzy_img2);
			imgxc3 = (ImageView) findViewById(R.id.user_pzgrzy_img3);
			linyykp1 = (LinearLayout) findViewById(R.id.user_pzgrzx_dz1);
			linyykp2 = findViewById(R.id.user_xmsypzgrzy_yykpfgx1);
			linyykp3 = (LinearLayout) findViewById(R.id.user_pzgrzx_dz2);
			linyykpwsc = (LinearLayout) findViewById(R.id.user_pzgrzx_dz3);
			linyyxc = (LinearLayout) findViewById(R.id.user_xmsypzgrzy_yykpxc1);
			linyyxcwsc = (LinearLayout) findViewById(R.id.user_xmsypzgrzy_yykpxc2);
			loadData();
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Each bitmap is recycled and then nulled, so a repeated call skips it. The image views are
	 * then detached, and the layout is swapped to view_null before finish. System.gc is only a
	 * request to the runtime.
	 */
	public void back(View v) {
		if (xc1 != null){
			xc1.recycle();
			xc1 = null ;
		}
		if (xc2 != null){
			xc2.recycle();
			xc2 = null ;
		}
		if (xc3 != null){
			xc3.recycle();
			xc3 = null;
		}
		if (bm != null){
			bm.recycle();
			bm = null;
		}
		
		imgxc3.setImageBitmap(null);
		imgxc2.setImageBitmap(null);
		imgxc1.setImageBitmap(null);
		imgtx.setImageBitmap(null);

		setContentView(R.layout.view_null);
		System.gc();
		finish();
	}

	public void fun_tousu(View v) {
		// An empty versionHelper.strUserId means nobody is logged in, so only the login prompt
		// appears.
		if (versionHelper.strUserId.equals("")) {
			openLogin();
		} else {
			// A logged-in user whose dlrSf is 2 is refused with a toast and never reaches the
			// complaint page.
			if (versionHelper.dlrSf == 2) {
				Toast.makeText(this, "同身份不允许操作", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, tousuActivity.class);
				intent.putExtra("userid", strUseId);
				startActivity(intent);
			}
		}
	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getUserHome");
					jsonObj.put("uid", strUseId);
					// The r2 and s3 values from fun_getR2 are added only for a logged-in user; an
					// anonymous request carries only action and uid.
					if (!versionHelper.strUserId.equals("")) {
						jsonObj.put("userid", versionHelper.strUserId);
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2", para[0]);
						jsonObj.put("s3", para[1]);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The request JSON is Base64-encoded with NO_WRAP, so the payload is one line with
				// no newlines; getBytes uses the platform's default charset.
				String strBase64 = new String(Base64.encode(jsonObj.toString()
						.getBytes(), Base64.NO_WRAP));
				JSONObject grzxjson = httpHelper.getgrzyData(strBase64);
				if (grzxjson == null || grzxjson.toString().equals("")) {
					// Toast needs a Looper on the calling thread; loop() then keeps this worker
					// thread running its queue until fun_endLoop quits it.
					Looper.prepare();
					Toast.makeText(xmsypzgrzyActivity.this, "网络连接错误，请重试",
							Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					// The handler was created while the activity was being constructed on the main
					// thread, so handleMessage runs there even though the message is sent from
					// this worker thread.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = grzxjson;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}).start();
	}

	// Fills the profile page from the loaded user home data
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled; any other message is ignored.
			switch (msg.what) {
			case 1:
				JSONObject jsonobj = (JSONObject) msg.obj;
				try {
					// get returns the raw value, so only the string "200" matches. A numeric 200
					// or any other flag takes the else branch and shows the "err" text.
					if (jsonobj.get("returnflag").equals("200")) {
						// Only the first element of userinfo is used. An empty array throws a
						// JSONException, which is caught at the end, leaving the page partly
						// filled.
						JSONObject jsonobjuserinfo = jsonobj.getJSONArray(
								"userinfo").getJSONObject(0);
						txtnc.setText(jsonobjuserinfo.getString("realname"));
						// A bio longer than 60 characters is cut to its first 60 and given "...".
						// For example, 75 characters become 60 characters plus "...".
						if (jsonobjuserinfo.getString("monolog").length() > 60) {
							txtzwjs.setText(jsonobjuserinfo.getString(
									"monolog").substring(0, 60)
									+ "...");
						} else {
							txtzwjs.setText(jsonobjuserinfo.getString("monolog"));
						}

						// Joins age, "岁", three spaces, the province and the city. A province of
						// "未设置" becomes "暂未设置" and a city of "未设置" is dropped, so age "25" with
						// both unset gives "25岁   暂未设置".
						txtnlsf.setText(jsonobjuserinfo.getString("age")
								+ "岁"
								+ "   "
								+ jsonobjuserinfo.getString("proname").replace(
										"未设置", "暂未设置")
								+ jsonobjuserinfo.getString("cityname").replace(
										"未设置", ""));
						// The avatar value is read as a local file path. decodeFile returns null
						// when it cannot decode the file, which leaves the image view empty.
						bm = BitmapFactory.decodeFile(jsonobjuserinfo.getString("avatar"));
						imgtx.setImageBitmap(bm);
						strTxPath = jsonobjuserinfo.getString("avatar");
						strusername = jsonobjuserinfo.getString("username");
						// Only "1" switches the button to "取消关注"; any other value keeps the
						// layout's text.
						if (jsonobjuserinfo.getString("atten").equals("1")) {
							btngz.setText("取消关注");
						}
						// The string "未设置" marks an absent list; any other value is re-parsed as a
						// JSONArray from its string form.
						if (!jsonobj.get("cardList").toString()
								.equals("未设置")) {
							JSONArray jsonarrcardList = new JSONArray(
									jsonobj.getString("cardList"));
							if (jsonarrcardList.length() > 0) {
								// Titles longer than 16 characters are cut to 16 with no ellipsis.
								if (jsonarrcardList.getJSONObject(0)
										.getString("title").length() > 16) {
									txtkpbt1.setText(jsonarrcardList
											.getJSONObject(0)
											.getString("title").substring(0, 16));
								} else {
									txtkpbt1.setText(jsonarrcardList
											.getJSONObject(0)
											.getString("title"));
								}
								txtjg1.setText(jsonarrcardList.getJSONObject(0)
										.getString("money"));
								// dateline is parsed as an int and formatted by
								// httpHelper.getDateToString.
								txtsj1.setText(httpHelper
										.getDateToString(Integer
												.parseInt(jsonarrcardList
														.getJSONObject(0)
														.getString("dateline"))));
								// The province "未设置" shows as "不限", while a city of "未设置" or "不限"
								// is removed. For example, province "未设置" with city "不限" gives
								// just "不限".
								txtwz1.setText(jsonarrcardList.getJSONObject(0)
										.getString("proname").replace("未设置", "不限")
										+ jsonarrcardList.getJSONObject(0)
												.getString("cityname")
												.replace("未设置", "")
												.replace("不限", ""));
								// sex "0" maps to 不限 and "1" to 男士; every other value, including
								// an empty one, falls through to 女士.
								if (jsonarrcardList.getJSONObject(0)
										.getString("sex").equals("0")) {
									txtxb1.setText("不限");
									txtxb1.setBackgroundResource(R.drawable.txt_buxian);
								} else if (jsonarrcardList.getJSONObject(0)
										.getString("sex").equals("1")) {
									txtxb1.setText("男士");
									txtxb1.setBackgroundResource(R.drawable.txt_nan);
								} else {
									txtxb1.setText("女士");
									txtxb1.setBackgroundResource(R.drawable.txt_nv);
								}
								strKp1Id = jsonarrcardList.getJSONObject(0)
										.getString("id");
								// With at least one entry, only the first row is shown; the
								// separator and second row stay hidden unless a second entry turns
								// them on below. An empty array leaves all four views untouched.
								linyykp1.setVisibility(LinearLayout.VISIBLE);
								linyykp2.setVisibility(View.GONE);
								linyykp3.setVisibility(LinearLayout.GONE);
								linyykpwsc.setVisibility(LinearLayout.GONE);
							}
							if (jsonarrcardList.length() > 1) {
								if (jsonarrcardList.getJSONObject(1)
										.getString("title").length() > 16) {
									txtkpbt2.setText(jsonarrcardList
											.getJSONObject(1)
											.getString("title").substring(0, 16));
								} else {
									txtkpbt2.setText(jsonarrcardList
											.getJSONObject(1)
											.getString("title"));
								}
								txtjg2.setText(jsonarrcardList.getJSONObject(1)
										.getString("money"));
								txtsj2.setText(httpHelper
										.getDateToString(Integer
												.parseInt(jsonarrcardList
														.getJSONObject(1)
														.getString("dateline"))));
								txtwz2.setText(jsonarrcardList.getJSONObject(1)
										.getString("proname").replace("未设置", "不限")
										+ jsonarrcardList.getJSONObject(1)
												.getString("cityname")
												.replace("未设置", "")
												.replace("不限", ""));
								if (jsonarrcardList.getJSONObject(1)
										.getString("sex").equals("0")) {
									txtxb2.setText("不限");
									txtxb2.setBackgroundResource(R.drawable.txt_buxian);
								} else if (jsonarrcardList.getJSONObject(1)
										.getString("sex").equals("1")) {
									txtxb2.setText("男士");
									txtxb2.setBackgroundResource(R.drawable.txt_nan);
								} else {
									txtxb2.setText("女士");
									txtxb2.setBackgroundResource(R.drawable.txt_nv);
								}
								strKp2Id = jsonarrcardList.getJSONObject(1)
										.getString("id");
								linyykp2.setVisibility(View.VISIBLE);
								linyykp3.setVisibility(LinearLayout.VISIBLE);
							}
						} else {
							linyykp1.setVisibility(LinearLayout.GONE);
							linyykp2.setVisibility(View.GONE);
							linyykp3.setVisibility(LinearLayout.GONE);
							linyykpwsc.setVisibility(LinearLayout.VISIBLE);
						}

						// At most three photos are shown; later entries are ignored. Each
						// "thumbfiles" value is decoded as a file path.
						if (!jsonobj.get("photoList").toString()
								.equals("未设置")) {
							JSONArray jsonarrphotoList = new JSONArray(
									jsonobj.getString("photoList"));
							int xccount = jsonarrphotoList.length();
							if (xccount > 0) {
								xc1 = BitmapFactory.decodeFile(jsonarrphotoList
										.getJSONObject(0)
										.getString("thumbfiles"));
								imgxc1.setImageBitmap(xc1);
								strxc1Id = jsonarrphotoList.getJSONObject(0)
										.getString("photoid");
							}
							if (xccount > 1) {
								xc2 = BitmapFactory.decodeFile(jsonarrphotoList
										.getJSONObject(1)
										.getString("thumbfiles"));
								imgxc2.setImageBitmap(xc2);
								strxc2Id = jsonarrphotoList.getJSONObject(1)
										.getString("photoid");
							}
							if (xccount > 2) {
								xc3 = BitmapFactory.decodeFile(jsonarrphotoList
										.getJSONObject(2)
										.getString("thumbfiles"));
								imgxc3.setImageBitmap(xc3);
								strxc3Id = jsonarrphotoList.getJSONObject(2)
										.getString("photoid");
							}
						} else {
							// The "未设置" marker hides the photo row and shows its empty-state row
							// instead.
							linyyxc.setVisibility(LinearLayout.GONE);
							linyyxcwsc.setVisibility(LinearLayout.VISIBLE);
						}

					} else {
						// A non-200 flag shows the server's "err" message as a toast; no fields
						// are filled.
						Toast.makeText(xmsypzgrzyActivity.this,
								jsonobj.getString("err"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Opens the evaluation list with strsf "2" and the viewed user's id.
	 */
	public void fun_fwpj(View v) {
		Intent inta = new Intent();
		inta.setClass(this, fwpjckActivity.class);
		inta.putExtra("strsf", "2");
		inta.putExtra("userid", strUseId);
		startActivity(inta);
	}

	public void fun_openYykplb(View v) {
		Intent inta = new Intent();
		inta.setClass(this, pzsrdlistActivity.class);
		inta.putExtra("userid", strUseId);
		startActivity(inta);
	}

	/**
	 * strKp1Id is empty if the first entry has not loaded or did not exist.
	 */
	public void fun_openYykp1(View v) {
		Intent intent = new Intent();
		intent.setClass(this, smsypqxxxxActivity.class);
		intent.putExtra("id", strKp1Id);
		intent.putExtra("tximg", strTxPath);
		startActivity(intent);
	}

	/**
	 * The "先看看" button only closes the dialog. "去登录" opens LoginActivity and finishes this page,
	 * so the user does not come back here afterwards.
	 */
	private void openLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您还没有登陆，是否登录");
		builder.setPositiveButton("先看看",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.setNegativeButton("去登录",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intlogin = new Intent();
						intlogin.setClass(xmsypzgrzyActivity.this,
								LoginActivity.class);
						startActivity(intlogin);
						finish();
					}
				});
		builder.show();
	}

	/**
	 * Same as fun_openYykp1 but for the second entry; strKp2Id is empty when there were fewer than
	 * two entries.
	 */
	public void fun_openYykp2(View v) {
		Intent intent = new Intent();
		intent.setClass(this, smsypqxxxxActivity.class);
		intent.putExtra("id", strKp2Id);
		intent.putExtra("tximg", strTxPath);
		startActivity(intent);
	}

	/**
	 * Opens the photo screen for the viewed user, with "com" set to "grzy".
	 */
	public void fun_wdxc(View v) {
		Intent intent = new Intent();
		intent.putExtra("userid", strUseId);
		intent.putExtra("com", "grzy");
		intent.setClass(this, grxcnewActivity.class);
		startActivity(intent);
	}

	public void fun_opengrzl(View v) {
		Intent intent = new Intent();
		intent.setClass(this, xmsymsxxzlActivity.class);
		intent.putExtra("userid", strUseId);
		startActivity(intent);
	}

	public void fun_liaotian(View v) {
		// The self-check compares usernames, so it only works once the profile has loaded
		// strusername.
		if (versionHelper.strUserId.equals("")) {
			openLogin();
		} else {
			if (strusername.equals(versionHelper.username)) {
				Toast.makeText(this, "不能与自己聊天", Toast.LENGTH_SHORT).show();
			} else {
				// Sends getToFriend with p "add" on a worker thread and ignores the response. The
				// chat screen opens right away without waiting for it.
				Thread thgz = new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("action", "getToFriend");
							jsonObj.put("friendid", strUseId);
							jsonObj.put("userid", versionHelper.strUserId);
							String[] para = httpHelper.fun_getR2();
							jsonObj.put("r2", para[0]);
							jsonObj.put("s3", para[1]);
							jsonObj.put("p", "add");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						httpHelper.getOneData(new String(Base64.encode(
								jsonObj.toString().getBytes(), Base64.NO_WRAP)),
								"");
					}
				});
				thgz.start();

				// The chat screen receives strusername as its "userId" extra, not the numeric
				// strUseId.
				Intent intent = new Intent(xmsypzgrzyActivity.this,
						ChatActivity.class);
				intent.putExtra("userId", strusername);
				startActivity(intent);
			}
		}
	}

	private String isGz = "0";

	public void fun_guanzhu(View v) {
		if (versionHelper.strUserId.equals("")) {
			openLogin();
		} else {
			// Unlike chat, the follow self-check compares user ids, so it works before the profile
			// has loaded.
			if (versionHelper.strUserId.equals(strUseId)) {
				Toast.makeText(this, "不能关注自己", Toast.LENGTH_SHORT).show();
			} else {
				Thread thgz = new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("action", "getToFriend");
							jsonObj.put("friendid", strUseId);
							jsonObj.put("userid", versionHelper.strUserId);
							String[] para = httpHelper.fun_getR2();
							jsonObj.put("r2", para[0]);
							jsonObj.put("s3", para[1]);
							// The action sent depends on the button text at the time the request
							// is built: "取消关注" sends "cancel" and any other text sends "add".
							if (btngz.getText().toString().equals("取消关注")) {
								jsonObj.put("p", "cancel");
							} else {
								jsonObj.put("p", "add");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						JSONObject respJson = httpHelper
								.getOneData(new String(Base64.encode(jsonObj
										.toString().getBytes(), Base64.NO_WRAP)),
										"");
						// A null or empty response shows a failure toast on this worker thread,
						// which needs its own Looper for the Toast.
						if (respJson == null || respJson.toString().equals("")) {
							Looper.prepare();
							Toast.makeText(xmsypzgrzyActivity.this, "关注失败，请重试",
									Toast.LENGTH_SHORT).show();
							httpHelper.fun_endLoop();
							Looper.loop();
						} else {
							try {
								if (respJson.getString("returnflag").equals(
										"200")) {
									// On success, the button text is read again on the UI thread
									// and flipped. The friend list in versionHelper is also
									// updated with fun_delHy or fun_addHy, using strusername.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (btngz.getText().toString()
													.equals("取消关注")) {
												versionHelper
														.fun_delHy(strusername);
												btngz.setText("关注");
											} else {
												versionHelper
														.fun_addHy(strusername);
												btngz.setText("取消关注");
											}

										}
									});
								} else {
									// Any other flag shows the server's "err" text through the
									// same worker-thread Looper pattern; the button and friend
									// list are left unchanged.
									Looper.prepare();
									Toast.makeText(xmsypzgrzyActivity.this,
											respJson.getString("err"),
											Toast.LENGTH_SHORT).show();
									httpHelper.fun_endLoop();
									Looper.loop();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				thgz.start();
			}
		}
	}
}
