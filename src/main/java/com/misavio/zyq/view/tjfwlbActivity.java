/*
 * Form for adding or editing one category title. onCreate reads the "lx" and "czlx" extras, and
 * for "edit" prefills the text from "title" and keeps "id". fun_tj rejects a blank title, then
 * uploadData shows a dialog and sends the request from a worker thread. The request carries
 * category, title, job and id, Base64-encoded. The handler finishes with result code 1 when
 * returnflag is 200, or shows err otherwise.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class tjfwlbActivity extends dicengActivity {

	private ProgressDialog pd;
	private TextView txt;
	/**
	 * Sent as job; only the value "edit" triggers prefilling in onCreate.
	 */
	private String strCzlx="";
	/**
	 * Stays empty for any operation other than "edit", so the request then carries an empty id.
	 */
	private String strId="";
	private String strLx="";
	final Handler handler=new Handler(){
		public void handleMessage (Message msg) {//此方法在ui线程运行  
	         switch(msg.what){
	          case 1:
	        	  // Dismissed before parsing, so the dialog closes whatever the reply contains.
	        	  pd.dismiss();
	              JSONObject jsonobj=(JSONObject)msg.obj;
	              try {
					if(jsonobj.getInt("returnflag")==200)
					  {
						  Intent inte = new Intent();;
						  // Result code 1 tells the caller the category list changed.
						  setResult(1, inte);
						  finish();
					  } 
					  else
					  {
						  Toast.makeText(tjfwlbActivity.this, jsonobj.getString("err"), Toast.LENGTH_SHORT).show();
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
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_grzx_tjfwlb);

			Intent intb=getIntent();
			strLx=intb.getStringExtra("lx");
			
			txt=(TextView)findViewById(R.id.user_tjfwlb_edt);
			strCzlx=intb.getStringExtra("czlx");
			// A missing czlx extra makes this call throw, which sends the user through logout to
			// SplashActivity.
			if(strCzlx.equals("edit")){
				txt.setText(intb.getStringExtra("title"));
				strId=intb.getStringExtra("id");
			}
		} catch (Exception ex) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.desktop, menu);
		return true;
	}

	public void back(View v) {
		this.finish();
	}
	
	public void fun_tj(View v){
		// Whitespace-only input counts as blank because the text is trimmed first.
		if(txt.getText().toString().trim().equals(""))
		{
			Toast.makeText(tjfwlbActivity.this, "请填写类别名称", Toast.LENGTH_SHORT).show();
			return;
		}
		uploadData();
	}
	private void uploadData()
	{
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));  
        pd.setCancelable(true);  
		new Thread(new Runnable(){
			@Override
			public void run() {
				JSONObject jsonObj=new JSONObject();
				try {
					jsonObj.put("action", "getMemberCardCategoryList");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para=httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);	
					jsonObj.put("category", strLx);
					// The title is trimmed again here, so leading and trailing spaces never reach
					// the server.
					jsonObj.put("title", txt.getText().toString().trim());
					jsonObj.put("job", strCzlx);
					jsonObj.put("id", strId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request JSON is Base64-encoded with NO_WRAP before being passed, along with
				// "avatar", to getOneData.
				JSONObject retObj=httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)),"avatar");
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = retObj;
				// prepare and loop hold this worker thread until httpHelper.fun_endLoop quits the loop.
				Looper.prepare();
				handler.sendMessage(msg);
				httpHelper.fun_endLoop();
				Looper.loop();	
			}}).start();
	}

}
