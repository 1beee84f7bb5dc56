/*
 * A form screen for creating or editing a record: a service category, a price, a content text, a
 * voice recording, a title slogan and a pin switch, sent to the server as Base64-encoded JSON,
 * with an AMR file attached when there is one. In edit mode, onCreate calls fun_loadedit, which
 * fetches the record on a worker thread and posts what=2 to the main-thread handler; the handler
 * fills the fields and stores oldfile and strfwlbid. Dialogs and child activities update the
 * fields, and onActivityResult stores the chosen category id and the new recording name. onClick
 * validates the form and then posts the save from a worker thread, and the handler's what=1 branch
 * closes the screen on success.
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

import org.json.JSONException;
import org.json.JSONObject;

public class fbkptszsActivity extends  dicengActivity implements View.OnClickListener {
	private String strId="";
	/**
	 * Holds "edit" or "add" from the intent; in the save request, "add" sends job=add and any
	 * other value sends editsave.
	 */
	private String strJob="";
	
	private TextView txtfwlb;//服务类别
	private TextView txtfwjg;//服务价格
	private TextView txtfwnr;//服务内容
	private TextView txtscyy;//语音
	private TextView txtztby;//主题标语
	private switcha txtsfzd;//是否置顶
	private Button btn_ok;//完成按钮
	
	/**
	 * An empty value blocks saving; it is filled by the category picker or by the loaded record.
	 */
	private String strfwlbid="";//服务类别编号
	private String strfwsdkxs="1";//服务时段可选
	private String strkssj="";//开始时间
	private String strjssj="";//结束时间
	private String strFwsdlx="";//服务时段类型
	/**
	 * Holds a bare file name; the upload path is built as versionHelper.strLyPath plus this name,
	 * and empty means no new recording.
	 */
	private String strNewFileName="";//新的录音名字
	private String strOldFileName="";//旧的录音文件名字
	/**
	 * The server's existing sound file, set only by the edit load; it lets a save pass the voice
	 * check without re-recording and is sent back as oldfile on editsave.
	 */
	private String oldfile="";//录音文件
	/**
	 * Shared by all three input dialogs and reassigned each time one opens.
	 */
	private EditText edt1;
	private String strAmrName;//新的语音名字
	/** 进度条 */
	private ProgressDialog pd;

	//消息处理器
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://保存结果
				pd.dismiss();
				try {
					JSONObject jsonobj=new JSONObject(msg.obj.toString());
					// On any other returnflag the server's err text is shown and the form stays
					// open for another try.
					if(jsonobj.getInt("returnflag")==200) {//返回成功
						finish();
					}else{
						Toast.makeText(fbkptszsActivity.this, jsonobj.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				case 2:
					pd.dismiss();
				try {
					JSONObject editobj=new JSONObject(msg.obj.toString());
					if(editobj.getInt("returnflag")==200){//返回成功
						txtfwjg.setText(editobj.getJSONObject("data").getString("money"));
						txtztby.setText(editobj.getJSONObject("data").getString("title"));
						txtfwlb.setText(editobj.getJSONObject("data").getString("smallcategoryname"));
						// Only the exact string "1" turns the switch on; any other istop value
						// turns it off.
						if(editobj.getJSONObject("data").getString("istop").equals("1")){
							txtsfzd.setChecked(true);
						}else{
							txtsfzd.setChecked(false);
						}
						oldfile=editobj.getJSONObject("data").getString("soundfile");
						txtscyy.setText("已有录音，点击编辑");
						txtfwnr.setText(editobj.getJSONObject("data").getString("content"));
						strfwlbid=editobj.getJSONObject("data").getString("smallcategory");
					}else{
						Toast.makeText(fbkptszsActivity.this, editobj.getString("err"), Toast.LENGTH_SHORT).show();
						// The screen closes when the load fails, since there is no record to edit.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fbkp_tszs);
		txtfwlb=(TextView) findViewById(R.id.user_fkbptszs_fwlx);
		txtfwjg=(TextView) findViewById(R.id.user_fkbptszs_fwjg);
		txtfwnr=(TextView) findViewById(R.id.user_fkbptszs_fwnr);
		txtscyy=(TextView) findViewById(R.id.user_fkbptszs_scyy);
		txtztby=(TextView) findViewById(R.id.user_fkbptszs_ztby);
		txtsfzd=(switcha) findViewById(R.id.user_fkbptszs_zd);
		btn_ok=(Button) findViewById(R.id.user_fkbptszs_btnbc);
		btn_ok.setOnClickListener(this);//完成按钮
		
		Intent inta=getIntent();
		this.strJob=inta.getStringExtra("job");//编辑还是添加
		this.strId=inta.getStringExtra("id");//id 编辑时候使用
		if(strJob.equals("edit")){//如果是编辑 请求接口获取信息
			fun_loadedit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Shows a cancelable progress dialog, then builds and sends the load request off the UI
	 * thread; the reply is dismissed and parsed in the handler's case 2.
	 */
	private void fun_loadedit() {
		// 实例化ProgressDialog对象，并设置，然后显示
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonobj=new JSONObject();
				try {
					jsonobj.put("action", "getMemberCardAdd");
					jsonobj.put("userid", versionHelper.strUserId);
					jsonobj.put("job", "edit");//编辑任务
					jsonobj.put("id", strId);//ID
					// fun_getR2 must return at least two strings, used as r2 and s3.
					String[] para=httpHelper.fun_getR2();
					jsonobj.put("r2", para[0]);
					jsonobj.put("s3", para[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// NO_WRAP keeps the Base64 text free of line breaks.
				String strBase64=new String(Base64.encode((jsonobj.toString()).getBytes(),Base64.NO_WRAP));//base64编码
				String jsonmsgobj=httpHelper.uploadwithpost("12", strBase64, "", "");
				//返回信息正常
				if(jsonmsgobj!=null&&!jsonmsgobj.equals("")){
					Message msg = handler.obtainMessage();
					msg.what=2;
					msg.obj=jsonmsgobj;
					// The message is already bound for the main-thread handler; the worker then
					// prepares its own Looper and blocks in loop, as the error branch does.
					Looper.prepare();  
                    handler.sendMessage(msg);
                    httpHelper.fun_endLoop();
                    Looper.loop();
				}else{//返回信息空
				   // Toast needs a Looper on the calling thread. Looper.loop() then blocks this
				   // thread until httpHelper.fun_endLoop quits it, and the form closes.
				   Looper.prepare();  
				   Toast.makeText(fbkptszsActivity.this,"网络连接返回错误，请重试", Toast.LENGTH_SHORT).show();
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
	
	//输入服务内容
	public void fun_fwnr(View v) {
		// Pre-fills the dialog with the current text; only the "确定" button, wired as the negative
		// button, copies the edit back, so dismissing the dialog leaves the field unchanged.
		View DialogView = LayoutInflater.from(this).inflate(R.layout.activity_alert_dialog, null);
		edt1 = (EditText) DialogView.findViewById(R.id.user_alert_edttxt);
		edt1.setText(txtfwnr.getText().toString());
		new AlertDialog.Builder(this).setTitle("请输入服务内容").setIcon(android.R.drawable.ic_dialog_info).setView(DialogView)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						edt1 = (EditText) DialogView.findViewById(R.id.user_alert_edttxt);
						txtfwnr.setText(edt1.getText().toString());
					}
				}).show();
	}
	public void funGlkp(View v) {
		finish();  
	}
	//选择服务类型
	public void fun_xzfflx(View v) {
		// Opens the category list with request code 1; the choice comes back through
		// onActivityResult with result code 1.
		Intent inta=new Intent(this,fwlbActivity.class);
		inta.putExtra("kplx","3");
		startActivityForResult(inta, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Main", "requestCode:" + requestCode + "resultCode:" + resultCode);
		// The child screens return the custom result codes 1 and 2 rather than RESULT_OK, and each
		// is acted on only when its request code matches too.
		if (resultCode == 1) {
			switch (requestCode) {
			case 1:
				txtfwlb.setText(data.getStringExtra("SelectLxmc"));
				strfwlbid = data.getStringExtra("selectLx");
				break;
			}
		}else if(resultCode == 2){
			if (requestCode == 2) {
				// Only the file name is kept here; the directory prefix is added at upload time.
				strNewFileName = data.getExtras().getString("amrname");
				txtscyy.setText("已录音完成");
			}
		}
	}
	//录制语音
	public void fun_scyy(View v) {
		// Opens the recorder with request code 2; a finished recording comes back with result code
		// 2 and the key "amrname".
		Intent inta=new Intent();
		inta.setClass(this, yykplyActivity.class);
		startActivityForResult(inta, 2);
	}
	//输入主题标语
	public void fun_ztby(View v) {
		View DialogView = LayoutInflater.from(this).inflate(R.layout.activity_alert_dialog, null);
		edt1 = (EditText) DialogView.findViewById(R.id.user_alert_edttxt);
		edt1.setText(txtztby.getText().toString());
		new AlertDialog.Builder(this).setTitle("请输入主题标语").setIcon(android.R.drawable.ic_dialog_info).setView(DialogView)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						edt1 = (EditText) DialogView.findViewById(R.id.user_alert_edttxt);
						txtztby.setText(edt1.getText().toString());
					}
				}).show();
	}
	//服务价格
	public void fun_fwjg(View v) {
		// The parseInt round trip normalizes input: "007" becomes "7", while "12.5" or an empty
		// entry shows a toast and resets the price to "1".
		View DialogView = LayoutInflater.from(this).inflate(R.layout.activity_alert_num, null);
		edt1 = (EditText) DialogView.findViewById(R.id.user_alert_edtnum);
		edt1.setText(txtfwjg.getText().toString());
		new AlertDialog.Builder(this).setTitle("请输入服务价格").setIcon(android.R.drawable.ic_dialog_info).setView(DialogView)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						edt1 = (EditText) DialogView.findViewById(R.id.user_alert_edtnum);
						try {
							txtfwjg.setText(String.valueOf(Integer.parseInt(edt1.getText().toString())));
						} catch (Exception e) {
							Toast.makeText(fbkptszsActivity.this, "请规范填写服务价格",
									Toast.LENGTH_SHORT).show();
							txtfwjg.setText("1");
						}
					}
				}).show();
	}


	@Override
	public void onClick(View v) {
		// The checks run in order: category, price, content, voice, slogan, and the first failure
		// shows a toast and stops. For example, a price of "0" shows the toast, resets the field
		// to "1" and returns without sending.
		if (strfwlbid.equals("")) {
			Toast.makeText(this, "请选择服务类别",Toast.LENGTH_SHORT).show();
		}else{
			try {
				if (Integer.parseInt(txtfwjg.getText().toString())<=0) {
					Toast.makeText(this, "价格不能低于0",Toast.LENGTH_SHORT).show();
					txtfwjg.setText("1");
					return;
				}
			} catch (Exception e) {
				Toast.makeText(this, "请规范填写价格",Toast.LENGTH_SHORT).show();
				txtfwjg.setText("1");
				return;
			}
			if (txtfwnr.getText().toString().equals("")) {
				Toast.makeText(this, "请选择服务内容",Toast.LENGTH_SHORT).show();
			} else if (oldfile.equals("")&&strNewFileName.equals("")) {
				Toast.makeText(this, "请选择语音", Toast.LENGTH_SHORT).show();
			} else if (txtztby.getText().toString().equals("")) {
				Toast.makeText(this, "请输入主题标语", Toast.LENGTH_SHORT).show();
			} else {
				pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
				pd.setCancelable(true);
				
				// The request reads the form fields on this worker thread; the values were already
				// checked on the UI thread above.
				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("action", "getMemberCardAdd");
							jsonObj.put("userid",versionHelper.strUserId);
							String[] para=httpHelper.fun_getR2();
							jsonObj.put("r2", para[0]);
							jsonObj.put("s3", para[1]);
							jsonObj.put("category",strfwlbid);//服务类型编号
							jsonObj.put("step","3");
							// An editsave request also carries id and oldfile, so the server can
							// identify the record and its current sound file.
							if(strJob.equals("add")){
								jsonObj.put("job","add");//添加任务
							}else{
								jsonObj.put("job","editsave");//编辑保存
								jsonObj.put("id",strId);//ID
								jsonObj.put("oldfile", oldfile);//原文件地址
							}
							jsonObj.put("title",txtztby.getText().toString());//主题标语
							jsonObj.put("money",txtfwjg.getText().toString());//服务价格
							if(txtsfzd.isChecked()==true){//是否置顶
								jsonObj.put("istop","1"); 
							}else{
								jsonObj.put("istop","0");
							}
							jsonObj.put("content",txtfwnr.getText().toString());//服务内容
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String strBase64=new String(Base64.encode((jsonObj.toString()).getBytes(),Base64.NO_WRAP));//base64编码
						String grzxjson="";
						// Without a new recording the file path is empty, so only the JSON is
						// posted, though the content type stays audio/amr.
						if(strNewFileName.equals("")){//录音地址为空，就不上传录音
							grzxjson=httpHelper.uploadwithpost("", strBase64,"","audio/amr");
						}else{
							grzxjson=httpHelper.uploadwithpost("", strBase64,versionHelper.strLyPath+strNewFileName,"audio/amr");
						}
						
						//返回信息正常
						if(grzxjson!=null&&!grzxjson.equals("")){
							Message msg = handler.obtainMessage();
							msg.what=1;
							msg.obj=grzxjson;
							handler.sendMessage(msg);
						}else{//返回信息空
							// On an empty reply the worker dismisses the dialog and shows the
							// toast through its own Looper; no finish call follows, so the form
							// stays open for another attempt.
							Looper.prepare();
							pd.dismiss();
							Toast.makeText(fbkptszsActivity.this,"网络连接错误，请重试", Toast.LENGTH_SHORT).show();
							httpHelper.fun_endLoop();
							Looper.loop();
						}
					}
				}).start();
			}
		}
	}
}
