/*
 * Lets the user fill in a listing (title, price, category, time slot, pinned flag and a voice
 * recording) and send it to the server, either as a new entry or as an edit of an existing one.
 * onCreate reads the job, id and type extras; for "edit", fun_loadedit fetches the record on a
 * worker thread and posts it to handler as what=2, which fills the form. Category and recording
 * come back from other activities through onActivityResult, and the time slot is set through the
 * fun_fwsd and fun_zdysj dialogs. fun_bcxx checks the fields, posts the request on a worker thread
 * and gets the reply back as what=1. The str fields are state shared by the dialogs, the result
 * callbacks and the submit.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.switcha;
import com.misavio.zyq.yd.SplashActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class fbkpmrbbActivity extends dicengActivity{
	/**
	 * Switch whose state is sent as istop "1" or "0"; when editing it is set from the record's
	 * istop.
	 */
	switcha sfzd;
	TextView txtfwlx;
	EditText txtfwjg;
	TextView txtfwsd;
	EditText txtfwnr;
	TextView txtyypath,txtsybz;
	/**
	 * Only the superclass state goes into the bundle; none of the string fields below are written
	 * to it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	EditText txtfwmc;
	private String oldamr="";
	/**
	 * Set from the edit reply's soundfile and sent back as "music" on editsave.
	 */
	private String oldfile="";//原开始录音文件
	/**
	 * "2" means the time is negotiable, "1" means a custom hour range; sent as dateline.
	 */
	private String strfwsdkxs="1";//服务时间开始/限时
	/**
	 * Either a start hour such as "8" or, when negotiable, the display text itself; fun_bcxx
	 * refuses to submit while it is empty.
	 */
	private String strkssj="";//服务时间开始
	private String strjssj="";//服务时间结束
	/**
	 * fun_bcxx needs this name or strOldFileName to be non-empty; the new file takes part in the
	 * upload only when this one is set.
	 */
	private String strNewFileName="";//录音保存的文件名
	private String strOldFileName="";//修改之前原录音保存的文件名
	/**
	 * Sent as "step" on add and as "classid" on edit; an empty value blocks fun_bcxx. The small
	 * category id is what goes out as "category".
	 */
	private String strdlbbh="";//服务大类别编号
	private String strxlbbh="";//服务小类别编号
	private String strdlbmc="";//服务大类别名称
	private String strxlbmc="";//服务小类别名称	
	/**
	 * "add" or "edit"; on submit, any value other than "add" takes the editsave branch.
	 */
	private String strJob="";//判断是添加还是修改
	private String strId="";
	LinearLayout tsnr;
	RelativeLayout glfw;
	/**
	 * A value of "1" hides the glfw section.
	 */
	private String strtype="";
	private String strLxid="";
@Override
protected void onCreate(Bundle savedInstanceState) {
	// Any exception during setup logs out and restarts at SplashActivity with the task cleared. A
	// missing "job" extra also ends here, because equals is then called on null.
	try {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fbkp_mrbb);
		sfzd=(switcha)findViewById(R.id.user_fbkpmrbb_zdkp);
		txtfwlx=(TextView)findViewById(R.id.user_fbkpmrbb_fwlx);
		txtfwjg=(EditText)findViewById(R.id.user_fbkpmrbb_fwjg);
		txtfwsd=(TextView)findViewById(R.id.user_fbkpmrbb_fwsd);
		txtfwnr=(EditText)findViewById(R.id.user_fbkpmrbb_fwjs);
		txtyypath=(TextView)findViewById(R.id.user_fbkpmrbb_scyy);
		txtsybz=(TextView)findViewById(R.id.user_fbkp_sybz);
		txtfwmc=(EditText)findViewById(R.id.user_fbkpmrbb_fwmc);
		tsnr=(LinearLayout)findViewById(R.id.user_fbkp_tsnr);
		glfw=(RelativeLayout)findViewById(R.id.user_fbkp_glfw);
		// The help panel stays hidden until fun_sybz shows it.
		tsnr.setVisibility(View.GONE);
		Intent inta=getIntent();
		strJob=inta.getStringExtra("job");
		strId=inta.getStringExtra("id");
		strtype=inta.getStringExtra("type");
		if(strJob.equals("edit")){
			fun_loadedit();
		}
	} catch (Exception e) {
		httpHelper.logout();
		Intent inte = new Intent(this,SplashActivity.class);
		inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(inte);
		fbkpmrbbActivity.this.finish();
		return;
	}
	// A separate try, so a missing "type" extra only skips hiding glfw and does not log the user
	// out.
	try {
		if(strtype.equals("1")){
			glfw.setVisibility(View.GONE);
		}
	} catch (Exception e) {
	}
}
/**
 * Shows a cancelable progress dialog and builds the getNewMemberCardAdd request with job "edit",
 * the record id and the r2/s3 pair from fun_getR2. It then posts the request off the main thread.
 * An empty reply toasts and closes the activity; otherwise the parsed reply goes to handler.
 */
private void fun_loadedit() {
	pd = ProgressDialog.show(fbkpmrbbActivity.this,"",getString(R.string.jdttsyy));
	pd.setCancelable(true);		
	final Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("action", "getNewMemberCardAdd");
				jsonobj.put("userid", versionHelper.strUserId);
				jsonobj.put("job", "edit");
				jsonobj.put("id", strId);
				String[] para=httpHelper.fun_getR2();
				jsonobj.put("r2", para[0]);
				jsonobj.put("s3", para[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Base64 with NO_WRAP keeps the encoded body on a single line.
			String strBase64 = new String(Base64.encode(jsonobj.toString()
					.getBytes(), Base64.NO_WRAP));
			
			String strResponse = httpHelper.uploadwithpost("12", strBase64, "", "");
			// Looper.prepare lets the toast be shown from this worker thread. Looper.loop blocks
			// the thread, so finish runs only after that loop returns.
			if (null == strResponse || strResponse.equals("")) {
				Looper.prepare();
				Toast.makeText(fbkpmrbbActivity.this, "网络连接返回错误，请重试", Toast.LENGTH_SHORT).show();
				pd.dismiss();
				httpHelper.fun_endLoop();
				Looper.loop();
				fbkpmrbbActivity.this.finish();
			} else {// 有返回值
				JSONObject jsonmsgobj = null;
				try {
					jsonmsgobj = new JSONObject(strResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A parsed object never prints as "", so in practice this branch catches a reply
				// that failed to parse (null).
				if (null == jsonmsgobj || jsonmsgobj.toString().equals("")) {
					Looper.prepare();
					Toast.makeText(fbkpmrbbActivity.this, "网络连接返回错误，请重试", Toast.LENGTH_SHORT).show();
					pd.dismiss();
					httpHelper.fun_endLoop();
					Looper.loop();
					fbkpmrbbActivity.this.finish();
				} else {// 有返回值
					// what=2 is handled on the main thread, where the views may be touched.
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = jsonmsgobj;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}
	});
	thread.start();		
}
private ProgressDialog pd;
/**
 * Bound to the main looper because the field is set while the activity is built. Case 1 handles
 * the submit reply as a raw string and finishes on returnflag 200, otherwise it shows err; case 2
 * fills the form from the edit record.
 */
final Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			pd.dismiss();
			JSONObject jsonobj;
			try {
				jsonobj = new JSONObject(msg.obj.toString());
				// A missing returnflag or err throws JSONException, which is only printed; the
				// progress dialog has already been dismissed.
				if (jsonobj.getInt("returnflag")==200) {
					fbkpmrbbActivity.this.finish();
				} else {
					Toast.makeText(fbkpmrbbActivity.this,jsonobj.getString("err"),Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				
			break;
		case 2:
			pd.dismiss();
			JSONObject editobj=(JSONObject) msg.obj;
			try {
				if (editobj.getInt("returnflag")==200) {
					txtfwjg.setText(editobj.getJSONObject("data").getString("money"));
					txtfwmc.setText(editobj.getJSONObject("data").getString("title"));					
					txtfwlx.setText(editobj.getJSONObject("data").getString("smallcategoryname"));
					txtfwnr.setText(editobj.getJSONObject("data").getString("content"));
					// For datetype "2" the start field holds text, so only it is shown. Otherwise
					// both hours are joined, e.g. starttime 8 and endtime 20 show as "8点-20点".
					strfwsdkxs=editobj.getJSONObject("data").getString("datetype");
					oldamr=editobj.getString("oldfile");
					strkssj=editobj.getJSONObject("data").getString("starttime");
					if(editobj.getJSONObject("data").getString("datetype").equals("2")){
						txtfwsd.setText(editobj.getJSONObject("data").getString("starttime"));
						strkssj=editobj.getJSONObject("data").getString("starttime");
					}else{
						strkssj=editobj.getJSONObject("data").getString("starttime");
						strjssj=editobj.getJSONObject("data").getString("endtime");
						txtfwsd.setText(editobj.getJSONObject("data").getString("starttime")+"点-"+editobj.getJSONObject("data").getString("endtime")+"点");
					}
					if(editobj.getJSONObject("data").getString("istop").equals("1")){
						sfzd.setChecked(true);
					}else{
						sfzd.setChecked(false);
					}
					// The stored file name fills both oldfile and strOldFileName, which lets
					// fun_bcxx pass its voice check without a new recording.
					oldfile=editobj.getJSONObject("data").getString("soundfile");
					txtyypath.setText("已有录音，点击编辑");
					strOldFileName=oldfile;
					// Restoring both category ids lets an edited record pass the category check
					// without choosing again.
					strdlbbh=editobj.getJSONObject("data").getString("category");
					strxlbbh=editobj.getJSONObject("data").getString("smallcategory");					
				} else {
					Toast.makeText(fbkpmrbbActivity.this,editobj.getString("err"),Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				
			break;
		}	
		super.handleMessage(msg);
	}
}; 
	public void back(View v){
		finish();
	}
	/**
	 * Shows the help panel; fun_close hides it again.
	 */
	public void fun_sybz(View v){
		tsnr.setVisibility(View.VISIBLE);
	}
	public void fun_close(View v){
		tsnr.setVisibility(View.GONE);
	}
	/**
	 * Opens glkpmrbbActivity and closes this form.
	 */
	public void fun_glkp(View v){
		Intent intent = new Intent();
		intent.setClass(this, glkpmrbbActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Checks run in this order: category, price present, price a positive integer, time slot,
	 * recording, title present, then title length. The first failure shows a toast and nothing is
	 * sent.
	 */
	public void fun_bcxx(View v){
		if(strdlbbh.equals("")){
			Toast.makeText(this, "请选择服务类别", Toast.LENGTH_SHORT).show();
		}else{	
			if (txtfwjg.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请填写服务价格", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// For example "007" passes and is rewritten as "7"; "0" or "-3" is rejected,
					// and "abc" or a number too large for int ends in the catch.
					if(Integer.parseInt(txtfwjg.getText().toString().trim())<=0){
						Toast.makeText(this, "服务价格不能低于1寻币", Toast.LENGTH_SHORT).show();
						return;
					}else{
						
						txtfwjg.setText(String.valueOf(Integer.parseInt(txtfwjg.getText().toString())));
					}
				} catch (Exception e) {
					Toast.makeText(this, "请正规填写服务价格", Toast.LENGTH_SHORT).show();
					return;
				}
				// strkssj is empty until a slot is chosen, and again after a custom range is
				// rejected in fun_zdysj.
				if(strkssj.equals("")||strfwsdkxs.equals("")){
					Toast.makeText(this, "请选择服务时段", Toast.LENGTH_SHORT).show();
				}else{	
					if(strOldFileName.equals("")&&strNewFileName.equals("")){
						Toast.makeText(this, "请选择语音", Toast.LENGTH_SHORT).show();
					}else{
						if (txtfwmc.getText().toString().trim().equals("")) {
							Toast.makeText(this, "请填写服务名称", Toast.LENGTH_SHORT).show();
						}	else {
							
							// The length is counted on the trimmed title, so "ab" is refused and 3
							// to 16 characters pass. The untrimmed text is what gets sent.
							if(txtfwmc.getText().toString().trim().length()>=3&&txtfwmc.getText().toString().trim().length()<=16){
								pd = ProgressDialog.show(fbkpmrbbActivity.this,"",getString(R.string.jdttsyy));		
								pd.setCancelable(true);		
								final Thread thread = new Thread(new Runnable() {
									@Override
									public void run() {
										JSONObject jsonObj = new JSONObject();
										try {
											jsonObj.put("action", "getNewMemberCardAdd");
											jsonObj.put("userid", versionHelper.strUserId);							
											String[] para=httpHelper.fun_getR2();
											jsonObj.put("r2", para[0]);
											jsonObj.put("s3", para[1]);
											// Default step; on add it is overwritten with the big
											// category id.
											jsonObj.put("step", "1");
											jsonObj.put("title", txtfwmc.getText().toString());
											jsonObj.put("category", strxlbbh);
											jsonObj.put("money", txtfwjg.getText().toString());
											jsonObj.put("content", txtfwnr.getText().toString());
											jsonObj.put("dateline", strfwsdkxs);
											jsonObj.put("starttime", strkssj);
											jsonObj.put("endtime", strjssj);
											if(sfzd.isChecked()){
												jsonObj.put("istop", "1");
											}else{
												jsonObj.put("istop", "0");
											}
											if(strJob.equals("add")){
												jsonObj.put("job", "add");
												jsonObj.put("step", strdlbbh);
											}else{
												jsonObj.put("job", "editsave");
												jsonObj.put("classid", strdlbbh);//分类id
												jsonObj.put("id", strId);//信息ID
												jsonObj.put("music", oldfile);//音频文件名
											}									
										} catch (JSONException e) {
											e.printStackTrace();
										}
										String strBase64 = new String(Base64.encode(jsonObj.toString()
												.getBytes(), Base64.NO_WRAP));
										String grzxjson;
										// Without a new recording the file path is empty.
										// Otherwise the file under versionHelper.strLyPath is sent
										// with the audio/amr type.
										if(strNewFileName.equals("")){
											grzxjson=httpHelper.uploadwithpost("",strBase64, "", "audio/amr");
										}else{
											grzxjson=httpHelper.uploadwithpost("",strBase64, versionHelper.strLyPath+strNewFileName, "audio/amr");
										}
										// On an empty reply the form stays open so the user can
										// retry; a reply goes to handler as what=1.
										if (null == grzxjson || grzxjson.equals("")) {
											Looper.prepare();
											pd.dismiss();
											Toast.makeText(fbkpmrbbActivity.this, "网络连接错误，请重试",Toast.LENGTH_SHORT).show();
											httpHelper.fun_endLoop();
											Looper.loop();
										} else {// 有返回值
											Message msg = handler.obtainMessage();
											msg.what = 1;
											msg.obj = grzxjson;
											handler.sendMessage(msg);				
										}
									}
								});
								thread.start();				
							}else{
								Toast.makeText(this, "服务名称长度为3-16个字", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} 
			}
		}
	}
	
	/**
	 * Request 1 to lbxzActivity; result code 1 returns both category names and ids.
	 */
	public void fun_fwlx(View v) {
		Intent inta = new Intent();
		inta.setClass(this, lbxzActivity.class);
		inta.putExtra("com", "fb");
		startActivityForResult(inta, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each request code is paired with its result code, 1 for category and 2 for recording;
		// other codes are ignored.
		if(resultCode == 1){
			if (requestCode == 1) {// 获取服务标签
				Bundle b = data.getExtras();
				txtfwlx.setText(b.getString("strdlbmc")+"-"+b.getString("strxlbmc"));
				strdlbbh=b.getString("strdlbbh");
				strxlbbh=b.getString("strxlbbh");
				strdlbmc=b.getString("strdlbmc");
				strxlbmc=b.getString("strxlbmc");
			}
		}else if(resultCode==2){
			if(requestCode==2){//获得录音信息
				Bundle b = data.getExtras();
				// The name is joined to versionHelper.strLyPath at upload time.
				strNewFileName=b.getString("amrname");
				txtyypath.setText("已录音完成");
			}
		}
	}
	private EditText edt1;
	/**
	 * Price entry dialog prefilled with the current price. On confirm the text is parsed as an
	 * int, so "012" becomes "12" and "12a" toasts and sets the price to "1".
	 */
	public void fun_fwjg(View v){ 
		LayoutInflater factory = LayoutInflater.from(this);
		final View DialogView = factory.inflate(R.layout.activity_alert_num, null); 
		edt1=(EditText) DialogView.findViewById(R.id.user_alert_edtnum);
		edt1.setText(txtfwjg.getText().toString());
		new AlertDialog.Builder(this) 
		.setTitle("请输入服务价格") 
		.setIcon(android.R.drawable.ic_dialog_info) 
		.setView(DialogView) 
		.setNegativeButton("确定", 
		new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int whichButton) { 
			edt1=(EditText) DialogView.findViewById(R.id.user_alert_edtnum);
			try {
				txtfwjg.setText(String.valueOf(Integer.parseInt(edt1.getText().toString())));
			} catch (Exception e) {
				Toast.makeText(fbkpmrbbActivity.this, "请规范填写服务价格", Toast.LENGTH_SHORT).show();
				txtfwjg.setText("1");
			}
		}
		}).show();
	}
	/**
	 * The negotiable choice sets type "2" and stores the display text as the start. The custom
	 * choice sets type "1" with a default 5 to 23 range and opens fun_zdysj.
	 */
	public void fun_fwsd(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(fbkpmrbbActivity.this);
		builder.setTitle("提示");
		builder.setMessage("服务时间类型");
		builder.setPositiveButton("可以协商", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				strfwsdkxs="2";
				strkssj="可以协商";
				txtfwsd.setText("可以协商");
			}
		});
		builder.setNegativeButton("自定义时间", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				strfwsdkxs="1";
				strkssj="5";
				strjssj="23";				
				fun_zdysj();
			}
		});
		builder.show();
	}
	private void fun_zdysj() {
		AlertDialog.Builder builder = new AlertDialog.Builder(fbkpmrbbActivity.this);			
		View view = View.inflate(this, R.layout.activity_alert_fwsd1, null);
		//获取控件
		ImageView btnjia1 = (ImageView) view.findViewById(R.id.btn_jia1);
		ImageView btnjia2 = (ImageView) view.findViewById(R.id.btn_jia2);
		ImageView btnjian1 = (ImageView) view.findViewById(R.id.btn_jian1);
		ImageView btnjian2 = (ImageView) view.findViewById(R.id.btn_jian2);		
		final  TextView txtkssj = (TextView) view.findViewById(R.id.fwkssj);
		final  TextView txtjssj = (TextView) view.findViewById(R.id.fwjssj);
		
		// If either stored value is not a number, for example the negotiable text, both fall back
		// to 5 and 23.
		try {
			int kssjs=Integer.parseInt(strkssj);
			int jssjs=Integer.parseInt(strjssj);
		} catch (Exception e) {
			strkssj="5";
			strjssj="23";
			
		}
		if(!strkssj.equals("")||!strjssj.equals("")){
			txtkssj.setText(strkssj);
			txtjssj.setText(strjssj);			
		}
		// Each plus and minus button steps one hour and wraps within 5 to 23: plus on 23 gives 5,
		// minus on 5 gives 23.
		btnjia1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int time;
				if(Integer.parseInt(txtkssj.getText().toString())>=23){
					txtkssj.setText("5");
				}else{
					time = Integer.parseInt(txtkssj.getText().toString()) + 1;
					txtkssj.setText(String.valueOf(time));	
				}				
			}
		});
		btnjian1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int time;
				if(Integer.parseInt(txtkssj.getText().toString())<=5){
					txtkssj.setText("23");
				}else{
					time = Integer.parseInt(txtkssj.getText().toString()) - 1;
					txtkssj.setText(String.valueOf(time));					
				}
			}
		});
		btnjia2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int time;
				if(Integer.parseInt(txtjssj.getText().toString())>=23){
					txtjssj.setText("5");
				}else{
					time = Integer.parseInt(txtjssj.getText().toString()) + 1;
					txtjssj.setText(String.valueOf(time));	
				}
				
			}
		});
		btnjian2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int time;
				if(Integer.parseInt(txtjssj.getText().toString())<=5){
					txtjssj.setText("23");
				}else{
					time = Integer.parseInt(txtjssj.getText().toString()) - 1;
					txtjssj.setText(String.valueOf(time));					
				}
			}
		});

		builder.setView(view);				
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		builder.setTitle("请选择服务时段");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The start must be below the end: start 20 and end 8 toast and clear both, so
				// fun_bcxx then asks for a time slot. Start 8 and end 20 show "8点-20点".
				strkssj=txtkssj.getText().toString();
				strjssj=txtjssj.getText().toString();
				if(Integer.parseInt(strkssj)>=Integer.parseInt(strjssj)){
					Toast.makeText(fbkpmrbbActivity.this, "开始时间不能早于结束时间", Toast.LENGTH_SHORT).show();
					strkssj="";strjssj="";
				}else if((Integer.parseInt(strkssj)<5&&Integer.parseInt(strkssj)>23)){
					Toast.makeText(fbkpmrbbActivity.this, "服务时段限制为5-23点之间", Toast.LENGTH_SHORT).show();
					strkssj="";strjssj="";
				}else if((Integer.parseInt(strjssj)<5&&Integer.parseInt(strjssj)>23)){
					Toast.makeText(fbkpmrbbActivity.this, "服务时段限制为5-23点之间", Toast.LENGTH_SHORT).show();
					strkssj="";strjssj="";
				}		
				else{					
					txtfwsd.setText(strkssj+"点"+"-"+strjssj+"点");
					dialog.cancel();	
				}
			}	
			
		});
		builder.setNegativeButton("取消", null);			
	
		final Dialog dialog = builder.create();
		dialog.show();
		
	}
	/**
	 * Request 2 to yykplyActivity; result code 2 returns the recorded file name under "amrname".
	 */
	public void fun_scyy(View v){
		Intent inta = new Intent();
		inta.setClass(this, yykplyActivity.class);
		startActivityForResult(inta, 2);
	}
	
}
