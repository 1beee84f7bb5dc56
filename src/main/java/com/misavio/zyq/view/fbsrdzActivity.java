/*
 * A screen for creating or editing a posted demand: it collects a title, a category, a sex
 * requirement, a region, a commission and content, then sends them through httpHelper.getOneData
 * as a Base64-encoded JSON request on a worker thread. The intent extras "id", "job" and "com" set
 * the mode, and when job is "edit" the existing record is fetched first and the handler fills in
 * the fields. Both the category picker and the region picker reply through onActivityResult.
 * Worker threads pass their replies to the main-thread handler, which uses what=2 for a load and
 * what=1 for a save, and both paths share progressDialog.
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
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.dqxz.xzdqiosActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class fbsrdzActivity extends dicengActivity {

	private EditText titleInput, contentInput, priceInput;
	private TextView categoryText, sexText, regionText, relatedLink;
	private LinearLayout helpPanel;
	
	/**
	 * These three come from intent extras. strJob "edit" triggers a load at start and "add"
	 * selects the add job on save, while any other value saves as "editsave" with strid.
	 */
	private String strid = "";
	private String strJob = "";
	private String strcom = "";// 从哪来的
	
	/**
	 * Province and city ids are sent as proid and cityid and stay "0" until a region is picked or
	 * loaded.
	 */
	private String strSfid = "0";
	private String strCsid = "0";
	
	/**
	 * selid is the item checked in the sex dialog, and xbyq is the value sent as "sex". Both use
	 * the dialog order 0, 1 and 2.
	 */
	int selid = 0;
	private String sexName = "";
	private int xbyq = 0;// 性别要求
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Any exception during setup lands in the outer catch, which logs out and returns to
			// the splash screen. This includes strJob.equals throwing when the "job" extra is
			// absent and getStringExtra gives null.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pz_fbsrdz);
			helpPanel = (LinearLayout) this.findViewById(R.id.user_fbsrdz_tsnr);
			titleInput = (EditText) this.findViewById(R.id.user_fbsrdz_fwmc);
			categoryText = (TextView) this.findViewById(R.id.user_fbsrdz_fwlx);
			contentInput = (EditText) this.findViewById(R.id.user_fbsrdz_fwjs);
			priceInput = (EditText) this.findViewById(R.id.user_fbsrdz_fwjg);
			relatedLink = (TextView) this.findViewById(R.id.user_fbsrdz_glxq);
			sexText = (TextView) this.findViewById(R.id.user_fbsrdz_xbyq);
			regionText = (TextView) this.findViewById(R.id.user_fbsrdz_qyyq);
			helpPanel.setVisibility(View.GONE);
			
			Intent inta = getIntent();
			strid = inta.getStringExtra("id");
			strJob = inta.getStringExtra("job");
			strcom = inta.getStringExtra("com");
			
			// A missing "com" extra makes equals throw here; the exception is swallowed, so the
			// related link simply stays visible.
			try {
				if (strcom.equals("glsrdz")) {
					relatedLink.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				
			}
			
			if (strJob.equals("edit")) {
				fun_load();
	        }
			
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(fbsrdzActivity.this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
		
		
	}

	/**
	 * Category ids are set by the picker or by the edit load. Only the ids are sent on save; the
	 * names are kept but not sent.
	 */
	private String bigCategoryId = "";
	private String smallCategoryId = "";
	private String bigCategoryName = "";
	private String smallCategoryName = "";
	
	public void fun_zc(View v) {
		finish();
	}
	
	public void back(View v) {
		finish();
	}
	
	public void fun_close(View v) {
		helpPanel.setVisibility(View.GONE);
	}
	
	public void fun_sybz(View v) {
		helpPanel.setVisibility(View.VISIBLE);		
	}

	public void fun_glkp(View v) {
		Intent inta = new Intent();
		inta.setClass(fbsrdzActivity.this, pzsrdzlbActivity.class);
		startActivity(inta);
	}
	
	public void fun_mxdq(View v) {
		Intent inta = new Intent();
		inta.setClass(fbsrdzActivity.this, xzdqiosActivity.class);
		// Puts the source tag "fbsrdz" in shared static state before the region picker opens with
		// request code 1.
		versionHelper.dqxzly = "fbsrdz";
		startActivityForResult(inta, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both pickers use request code 1, so the result code tells them apart. A result of 2
		// carries region names and ids, and a result of 1 carries the category fields. Any other
		// result, such as a cancel, leaves every field unchanged.
		if (resultCode == 2) {
			// region chosen
			if (requestCode == 1) {
				// The province and city names are joined with no separator.
				regionText.setText(data.getStringExtra("sf") + data.getStringExtra("cs"));
				strSfid = data.getStringExtra("sfid");
				strCsid = data.getStringExtra("csid");
			}
		} else if (resultCode == 1){
			// category chosen
			if (requestCode == 1) {
				Bundle b = data.getExtras();
				categoryText.setText(b.getString("strdlbmc") + "-" + b.getString("strxlbmc"));
				bigCategoryId = b.getString("strdlbbh");
				smallCategoryId = b.getString("strxlbbh");
				bigCategoryName = b.getString("strdlbmc");
				smallCategoryName = b.getString("strxlbmc");
			}
		}
		
	}
	
	public void fun_xbyq(View v) {
		// The array order defines the value sent, so which maps straight to xbyq: 不限 is 0, 先生 is 1
		// and 女士 is 2.
		final String[] para = { "不限", "先生", "女士"};
		new AlertDialog.Builder(this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, selid, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sexText.setText(para[which]);
						xbyq = which;
						sexName = para[which];
						selid = which;
					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// sexName stays empty until an item has been tapped in some opening of
						// this dialog. Confirming before that sets the choice to index 0.
						if (sexName.equals("")) {
							sexText.setText(para[0]);
							xbyq = 0;
							sexName = para[0];
							selid = 0;
						}
						dialog.dismiss();
					}
				}).show();

	}
	
	public void fun_fwlx(View v) {
		Intent inta = new Intent();
		inta.setClass(fbsrdzActivity.this, lbxzActivity.class);
		inta.putExtra("com", "fb");
		startActivityForResult(inta, 1);
	}
	
	public void fun_bcxx(View v) {
		// Checks run in the order title, commission, content, and each failure shows a toast and
		// stops before anything is sent.
		if (titleInput.getText().toString().trim().equals("")) {
			Toast.makeText(fbsrdzActivity.this, "请填写需求名称", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The commission must parse as an int of at least 1. Empty, too-small or unparsable input
		// is reset to "1" and the save stops, so the user has to press again.
		if (priceInput.getText().toString().trim().equals("")) {
			Toast.makeText(fbsrdzActivity.this, "请填写服务佣金", Toast.LENGTH_SHORT).show();
			priceInput.setText("1");
			return;
		} else {
			try {
				if (Integer.parseInt(priceInput.getText().toString().trim()) < 1) {
					Toast.makeText(fbsrdzActivity.this, "服务佣金不能小于1寻币", Toast.LENGTH_SHORT).show();
					priceInput.setText("1");
					return;
				} else {
					// Writes back the normalized number, so "007" becomes "7". This parse uses the
					// untrimmed text, which means input with surrounding spaces ends up in the
					// catch below and resets to "1".
					priceInput.setText(String.valueOf(Integer.parseInt(priceInput.getText().toString())));
				}
			} catch (Exception e) {
				Toast.makeText(fbsrdzActivity.this, "请规范填写服务佣金", Toast.LENGTH_SHORT).show();
				priceInput.setText("1");
				return;
			}
			
		}
		
		if (contentInput.getText().toString().trim().equals("")) {
			Toast.makeText(fbsrdzActivity.this, "请填写需求内容", Toast.LENGTH_SHORT).show();
			return;
		}
		
		submitDemand();
	}
	
	
	private ProgressDialog progressDialog;
	
	/**
	 * Fetches the record for strid with job "edit", and the reply reaches the handler as what 2.
	 */
	private void fun_load() {
		progressDialog = ProgressDialog.show(fbsrdzActivity.this, "", getString(R.string.jdttsyy));
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCustomAdd");
					jsonObj.put("userid", versionHelper.strUserId);
					// fun_getR2 supplies the pair that is sent as r2 and s3.
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "edit");
					jsonObj.put("id", strid);
					// The whole JSON payload is Base64-encoded without line breaks before it is
					// handed to getOneData.
					JSONObject retObj = httpHelper.getOneData(
							new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "");
					if (retObj == null || retObj.toString().equals("")) {
						// A Toast needs a Looper on the calling thread; loop() keeps this worker
						// thread alive while the message shows, until fun_endLoop quits it.
						Looper.prepare();
						progressDialog.dismiss();
						Toast.makeText(fbsrdzActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
						return;
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = retObj;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void submitDemand() {
		progressDialog = ProgressDialog.show(fbsrdzActivity.this, "", getString(R.string.jdttsyy));
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCustomAdd");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					// "add" sends no id, and every other job value saves over strid as "editsave".
					if (strJob.equals("add")) {
						jsonObj.put("job", "add");
					} else {
						jsonObj.put("job", "editsave");
						jsonObj.put("id", strid);
					}
					// The EditText contents are read on the worker thread at the moment it runs,
					// not at the moment the button was pressed.
					jsonObj.put("title", titleInput.getText().toString());
					jsonObj.put("sex", xbyq);
					jsonObj.put("classid", bigCategoryId);
					jsonObj.put("cid", smallCategoryId);
					jsonObj.put("proid", strSfid);
					jsonObj.put("cityid", strCsid);
					jsonObj.put("money", priceInput.getText().toString());
					jsonObj.put("content", contentInput.getText().toString());
					JSONObject retObj = httpHelper.getOneData(
							new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "");
					if (retObj == null || retObj.toString().equals("")) {
						Looper.prepare();
						progressDialog.dismiss();
						Toast.makeText(fbsrdzActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
						return;
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = retObj;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * The handler is built on the main thread with no explicit Looper, so handleMessage runs there
	 * and can touch the views. It dismisses the shared progress dialog for both message kinds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch(msg.what) {
				case 1:
					try {
						JSONObject retObj = new JSONObject(msg.obj.toString());
						// A returnflag of "200" means success. Any other value shows the server's
						// err text and keeps the screen open, while a successful save closes the
						// screen.
						if (!retObj.getString("returnflag").equals("200")) {
							Toast.makeText(fbsrdzActivity.this, retObj.getString("err"), Toast.LENGTH_SHORT).show();
						} else {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						JSONObject retObj = new JSONObject(msg.obj.toString());
						if (!retObj.getString("returnflag").equals("200")) {
							Toast.makeText(fbsrdzActivity.this, retObj.getString("err"), Toast.LENGTH_SHORT).show();
						} else {
							JSONObject mx = retObj.getJSONObject("data");
							titleInput.setText(mx.getString("title"));
		                    // The sex codes "0" and "1" map to the matching dialog items, and any
		                    // other string becomes 女士, index 2. xbyq copies selid so that saving
		                    // unchanged keeps the loaded value.
		                    if (mx.getString("sex").equals("0")) {
		                        sexText.setText("不限");
		                        selid = 0;
		                    } else if (mx.getString("sex").equals("1")) {
		                        sexText.setText("先生");
		                        selid = 1;
		                    } else {
		                        sexText.setText("女士");
		                        selid = 2;
		                    }
		                    xbyq = selid;
		                    
		                    bigCategoryId = mx.getString("classid");
		                    smallCategoryId = mx.getString("cid");
		                    // Only the small category name is shown here; bigCategoryName is not
		                    // set by the load.
		                    smallCategoryName = mx.getString("smallcategoryname");
		                    categoryText.setText(mx.getString("smallcategoryname"));
		                    
		                    priceInput.setText(mx.getString("money"));
		                    
		                    // 不限 is stripped from the city name, so a province with an
		                    // unrestricted city shows just the province name.
		                    regionText.setText(mx.getString("proname") + mx.getString("cityname").replace("不限", ""));
		                    contentInput.setText(mx.getString("content"));
		                    
		                    strSfid = mx.getString("proid");
		                    strCsid = mx.getString("cityid");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	
}
