/*
 * Shows a form for creating or editing a card with a service category, price, time slot, voice
 * recording, title line and a top-flag switch, and sends it to the server. When the intent's job
 * is "edit", fun_loadedit first fetches the stored record on a worker thread and posts the reply
 * to handler with what 2, which fills the form and keeps the existing sound file name in oldfile.
 * The category and recording screens report back through onActivityResult (requests 1 and 2), and
 * dialogs set the price, title and time slot. onClick checks those values, sends a Base64 JSON
 * request on a worker thread and posts the reply with what 1, closing the screen when returnflag
 * is 200.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.switcha;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class fbkpkydlActivity  extends dicengActivity implements View.OnClickListener {
	private switcha txtsfzd;
	private TextView txtfwlb;
	private TextView txtfwjg;
	private TextView txtfwsd;
	private TextView  txtscyy;
	private TextView  txtztby;
	private Button btn_ok;
	private EditText  edt1;
	private ProgressDialog pd;
	/**
	 * strfwsdkxs is the time-slot mode: "1" for a custom hour range (the default) and "2" for
	 * negotiable. strkssj and strjssj hold the start and end hour text, but in mode "2" strkssj
	 * holds the label text instead. strfwlbid stays empty until a category is picked or loaded.
	 */
	private String strId="",strfwlbid="",strJob="",strfwsdkxs="1",strkssj="",strjssj="",strFwsdlx="";
	/**
	 * strNewFileName is the recording name returned by the recording screen, and oldfile is the
	 * sound file of the record being edited. Saving needs at least one of them to be non-empty.
	 */
	private String strNewFileName="",strOldFileName="",oldfile="";
	private String strAmrName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fbkp_kydl);
		txtfwlb=(TextView) findViewById(R.id.user_fbkpkydl_fwlx);
		txtfwjg=(TextView) findViewById(R.id.user_fbkpkydl_fwjg);
		txtfwsd=(TextView) findViewById(R.id.user_fbkpkydl_fwsd);
		txtscyy=(TextView) findViewById(R.id.user_fbkpkydl_scyy);
		txtztby=(TextView) findViewById(R.id.user_fbkpkydl_ztby);
		txtsfzd=(switcha) findViewById(R.id.user_fbkpkydl_sfzd);
		btn_ok=(Button) findViewById(R.id.user_fbkpkydl_btnBc);
		btn_ok.setOnClickListener(this);
		Intent inta=getIntent();
		// equals is called on strJob here, so the intent must carry a "job" extra. The save
		// request sends "add" only for "add" and treats any other value as "editsave".
		strJob=inta.getStringExtra("job");
		strId=inta.getStringExtra("id");
		if(strJob.equals("edit"))//编辑数据
		{
			fun_loadedit();
		}
	}
	@Override 
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
	}
	
	private void fun_loadedit()
	{
		// The dialog is dismissed by handler case 2 or by the failure branch of the worker thread.
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("action", "getMemberCardAdd");
					jsonobj.put("userid", versionHelper.strUserId);
					jsonobj.put("job", "edit");
					jsonobj.put("id", strId);
					// The first two elements of the returned array go out as r2 and s3, the same
					// way the save request builds them.
					String[] para = httpHelper.fun_getR2();
					jsonobj.put("r2", para[0]);
					jsonobj.put("s3", para[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON text is Base64-encoded without line breaks and passed with "12" as the
				// first argument and an empty file path and type.
				String strBase64 = new String(Base64.encode(jsonobj.toString().getBytes(), Base64.NO_WRAP));
				String jsonmsgobj=httpHelper.uploadwithpost("12", strBase64,"","");
				// A null or empty reply counts as a network error. Any other reply goes to handler
				// with what 2, so the views are updated on the handler's thread.
				if ( jsonmsgobj != null && !jsonmsgobj.equals("") ) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj=jsonmsgobj;
					// The worker prepares its own Looper before Looper.loop, and the failure
					// branch shows a Toast from this thread. httpHelper.fun_endLoop is called just
					// before the loop starts. The finish call is reached only once Looper.loop
					// returns.
					Looper.prepare();
				    handler.sendMessage(msg );
				    httpHelper.fun_endLoop();
				    Looper.loop();
				} else {
					Looper.prepare();
					Toast.makeText(fbkpkydlActivity.this, "网络连接返回错误，请重试", Toast.LENGTH_SHORT).show();
					pd.dismiss();
					httpHelper.fun_endLoop();
					Looper.loop();
					finish();
				}
			}
		}).start();
	}
	
	public void back(View v) {
		finish();
	}
	public void funGlkp(View v) {
		finish();
	}
	public void fun_xzfflx(View v)
	{
		Intent inta=new Intent(this,fwlbActivity.class);
		// kplx "2" is passed to the category screen, and its answer arrives in onActivityResult as
		// request 1.
		inta.putExtra("kplx", "2");
		startActivityForResult(inta, 1);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
		Log.i("Main","requestCode:"+requestCode+"resultCode:"+resultCode);
					// Request 1 is used only when resultCode is 1. The recording branch runs for
					// request 2 with any other result code and reads "amrname" from the extras. A
					// null data Intent throws, the empty catch absorbs it, and the fields stay as
					// they were.
					if (resultCode == 1) {//resultCode为回传的标记 
						if (requestCode == 1) {
							txtfwlb.setText(data.getStringExtra("SelectLxmc"));
							strfwlbid = data.getStringExtra("selectLx");
						}
					} else if (requestCode == 2) {
						if (requestCode == 2) {
							strNewFileName = data.getExtras().getString("amrname");
							txtscyy.setText("已录音完成");
						}
					}
		}catch (Exception e) {
			
		}
	}
	/**
	 * "可以协商" sets mode "2" and stores the label in strkssj, which passes the non-empty check in
	 * onClick. "自定义时间" sets mode "1" before the hour picker opens. If that picker is cancelled,
	 * mode stays "1" and the earlier strkssj is kept.
	 */
	public void fun_xzffsd(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);     
        builder.setTitle("提示");
        builder.setMessage("服务时间类型");
        builder.setPositiveButton("可以协商", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	strfwsdkxs="2";
            	strkssj="可以协商";
            	txtfwsd.setText("可以协商");
            }
        });

        builder.setNegativeButton("自定义时间", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	strfwsdkxs="1";
            	fun_xzksjs();
            }
        });
        builder.show();
	}
	private void fun_xzksjs()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.activity_alert_fwsd1, null);
		Button btnjia1=(Button)view.findViewById(R.id.btn_jia1);
		Button btnjia2=(Button)view.findViewById(R.id.btn_jia2);
		Button btnjian1=(Button)view.findViewById(R.id.btn_jian1);
		Button btnjian2=(Button)view.findViewById(R.id.btn_jian2);
		final TextView txtkssj=(TextView)view.findViewById(R.id.fwkssj);
		final TextView txtjssj=(TextView)view.findViewById(R.id.fwjssj);
		// Each plus and minus button wraps the hour inside 0..23, so 23 plus one gives 0 and 0
		// minus one gives 23. The layout must start both TextViews with integer text, or parseInt
		// throws.
		btnjia1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Integer.parseInt(txtkssj.getText().toString())==23)
					txtkssj.setText("0");
				else
				{
					int k=Integer.parseInt(txtkssj.getText().toString())+1;
					txtkssj.setText(String.valueOf(k));
				}
			}
		});
		btnjian1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Integer.parseInt(txtkssj.getText().toString())==0)
					txtkssj.setText("23");
				else
				{
					int k=Integer.parseInt(txtkssj.getText().toString())-1;
					txtkssj.setText(String.valueOf(k));
				}
			}
		});
		btnjia2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Integer.parseInt(txtjssj.getText().toString())==23)
					txtjssj.setText("0");
				else
				{
					int k=Integer.parseInt(txtjssj.getText().toString())+1;
					txtjssj.setText(String.valueOf(k));
				}
			}
		});
		btnjian2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Integer.parseInt(txtjssj.getText().toString())==0)
					txtjssj.setText("23");
				else
				{
					int k=Integer.parseInt(txtjssj.getText().toString())-1;
					txtjssj.setText(String.valueOf(k));
				}
			}
		});
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		builder.setTitle("请选择服务时段");
		// Confirming copies both hours and shows them as, for example, "9点-18点". Nothing here
		// checks that the start comes before the end.
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				strkssj=txtkssj.getText().toString();
				strjssj=txtjssj.getText().toString();
				txtfwsd.setText(strkssj+"点"+"-"+strjssj+"点");
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", null);
		Dialog dialog = builder.create();
		dialog.show();
	}
	//录音
	public void fun_scyy(View v)
	{
		Intent inta = new Intent();
		// The recording screen's answer arrives in onActivityResult as request 2.
		inta.setClass(this, yykplyActivity.class);
		strNewFileName.equals("");
		startActivityForResult(inta, 2);
	}
	public void fun_ztby(View v)
	{
		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.activity_alert_dialog, null);
		// edt1 is a shared field. It is pre-filled with the current title and read again from the
		// same DialogView when the dialog is confirmed.
		edt1=(EditText)DialogView.findViewById(R.id.user_alert_edttxt);
		edt1.setText(txtztby.getText().toString());
		new AlertDialog.Builder(this).setTitle("请输入主题标语")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(DialogView)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 取得自定义View中的控件
								edt1=(EditText)DialogView.findViewById(R.id.user_alert_edttxt);
								// The title is copied as typed. An empty title is caught later by
								// onClick.
								txtztby.setText(edt1.getText().toString());
							}
						}).show();
	}
	//服务价格
	public void fun_fwjg(View v)
	{
		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.activity_alert_num, null);
		edt1=(EditText)DialogView.findViewById(R.id.user_alert_edtnum);
		edt1.setText(txtfwjg.getText().toString());
		new AlertDialog.Builder(this).setTitle("请输入服务价格")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(DialogView)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 取得自定义View中的控件
								edt1=(EditText)DialogView.findViewById(R.id.user_alert_edtnum);
								// Parsing and writing back tidies the number, so "007" becomes
								// "7". Text that is not a number, or that overflows an int, resets
								// the price to "1" with a toast.
								try {
									txtfwjg.setText(String
											.valueOf(Integer.parseInt(edt1
													.getText().toString())));
								} catch (Exception e) {
									Toast.makeText(fbkpkydlActivity.this,"请规范填写服务价格", Toast.LENGTH_SHORT).show();
									txtfwjg.setText("1");
								}
							}
						}).show();
	}
	
	// 保存按钮
	public void onClick(View v) {
		// The checks run in this order: category, price above zero, time slot, recording, title.
		// The first failure shows a toast and returns before any request is sent. A price that is
		// zero, negative or unparsable is also reset to "1".
		if (strfwlbid.equals("")) {
			Toast.makeText(fbkpkydlActivity.this, "请选择服务类别", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (Integer.parseInt(txtfwjg.getText().toString()) <= 0) {
				Toast.makeText(fbkpkydlActivity.this, "价格不能低于0", Toast.LENGTH_SHORT).show();
				txtfwjg.setText("1");
				return;
			}
		} catch (Exception e) {
			Toast.makeText(fbkpkydlActivity.this, "请规范填写价格", Toast.LENGTH_SHORT).show();
			txtfwjg.setText("1");
			return;
		}
		if ((strkssj.equals("")) || (strfwsdkxs.equals(""))) {
			Toast.makeText(fbkpkydlActivity.this, "请选择服务时段", Toast.LENGTH_SHORT).show();
			return;
		} else if ((oldfile.equals("")) && (strNewFileName.equals(""))) {
			Toast.makeText(fbkpkydlActivity.this, "请选择语音", Toast.LENGTH_SHORT).show();
			return;
		} else if (txtztby.getText().toString().equals("")) {
			Toast.makeText(fbkpkydlActivity.this, "请输入主题标语", Toast.LENGTH_SHORT).show();
			return;
		}
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonObj = new JSONObject();
				String grzxjson = "";
				try {
					jsonObj.put("action", "getMemberCardAdd");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("step", "2");
					jsonObj.put("title", txtztby.getText().toString());
					jsonObj.put("category", strfwlbid);
					jsonObj.put("money", txtfwjg.getText().toString());
					jsonObj.put("dateline", strfwsdkxs);
					jsonObj.put("starttime", strkssj);
					jsonObj.put("endtime", strjssj);
					// An add sends only job "add". An edit also sends the record id and the old
					// sound file name, so the server can match the record.
					if (strJob.equals("add"))
						jsonObj.put("job", "add");
					else {
						jsonObj.put("job", "editsave");
						jsonObj.put("id", strId);
						jsonObj.put("oldfile", oldfile);
					}
					// The switch state is sent as the text "1" or "0".
					if (txtsfzd.isChecked())
						jsonObj.put("istop", "1");
					else
						jsonObj.put("istop", "0");
					jsonObj.put("content", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String strBase64 = new String(Base64.encode(jsonObj
						.toString().getBytes(), Base64.NO_WRAP));
				// With no new recording, the request still carries type "audio/amr" but an empty
				// path. Otherwise the path is versionHelper.strLyPath followed by the returned
				// file name.
				if (strNewFileName.equals(""))// 语音发送,
					grzxjson = httpHelper.uploadwithpost("",strBase64,"","audio/amr");
				else
					grzxjson = httpHelper.uploadwithpost("",strBase64,versionHelper.strLyPath + strNewFileName,"audio/amr");
				// A non-empty reply goes to handler with what 1. An empty or null reply dismisses
				// the dialog and shows a toast from this worker, which prepares a Looper for it.
				if (grzxjson != null && !grzxjson.equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = grzxjson;
					handler.sendMessage(msg);

				} else {
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(fbkpkydlActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}).start();
	}
	/**
	 * The Handler is built with no Looper argument while the activity is being constructed, so it
	 * runs on the thread that creates the activity. Both worker threads hand their replies here so
	 * the views are changed on that thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://发送完成
				try {
					// The dialog is dismissed first, so a malformed reply or a missing key only
					// logs the JSONException and leaves the screen open.
					pd.dismiss();
					JSONObject jsonobj = new JSONObject(msg.obj.toString());
					if (jsonobj.getInt("returnflag") == 200) {
						finish();
					} else {
						Toast.makeText(fbkpkydlActivity.this, jsonobj.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					// On returnflag 200, the loaded fields fill the form. Datetype "2"
					// (negotiable) shows starttime as it is; any other datetype shows
					// "start点-end点" and keeps both hours. soundfile goes into oldfile, which lets
					// a save pass without a new recording. smallcategory becomes strfwlbid.
					JSONObject editobj = new JSONObject(msg.obj.toString());
					if (editobj.getInt("returnflag") == 200) {
						txtfwjg.setText(editobj.getJSONObject("data").getString("money"));
						txtztby.setText(editobj.getJSONObject("data").getString("title"));
						txtfwlb.setText(editobj.getJSONObject("data").getString("smallcategoryname"));
						strFwsdlx=editobj.getJSONObject("data").getString("datetype");
						strfwsdkxs=strFwsdlx;
						if(editobj.getJSONObject("data").getString("datetype").equals("2"))
						{
							txtfwsd.setText(editobj.getJSONObject("data").getString("starttime"));
							strkssj=editobj.getJSONObject("data").getString("starttime");
						}
						else
						{
							strkssj=editobj.getJSONObject("data").getString("starttime");
							strjssj=editobj.getJSONObject("data").getString("endtime");
							txtfwsd.setText(editobj.getJSONObject("data").getString("starttime")+ "点-" +editobj.getJSONObject("data").getString("endtime")+"点");
						}
						if(editobj.getJSONObject("data").getString("istop").equals("1"))
							txtsfzd.setChecked(true);
						else
							txtsfzd.setChecked(false);
						oldfile=editobj.getJSONObject("data").getString("soundfile");
				        txtscyy.setText("已有录音，点击编辑" );
				        strfwlbid=editobj.getJSONObject("data").getString("smallcategory");
				        pd.dismiss();
					} else {
						// A non-200 edit reply shows the server's err text and closes the screen.
						pd.dismiss();
						Toast.makeText(fbkpkydlActivity.this, editobj.getString("err"), Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					// A parse failure only dismisses the dialog, so the form may stay partly
					// filled.
					pd.dismiss();
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
