/*
 * Shows the details of one money-log entry whose id arrives in the "id" intent extra, and can open
 * the matching order screen. onCreate binds the views, shows a cancelable progress dialog and
 * calls loadData. loadData sends a Base64-encoded JSON request from a worker thread and posts the
 * response to the handler as message 1. The handler fills the views and the avatar bitmap, and
 * stores orderstate, stopstate, orderid and classid in fields. fun_opendd later reads those fields
 * to choose the screen and extras. Any exception in onCreate logs out and restarts at
 * SplashActivity with the task cleared.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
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

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class szjlxxActivity extends dicengActivity {
	private TextView txtddzt;
	private TextView txtddje;
	private TextView txtnc;
	private TextView txtnl;
	private TextView txtdq;
	private TextView txtddxx;
	private TextView txttkxx;
	private TextView txtfkxx;
	private TextView txtcjsj;
	private LinearLayout tkxxlin;
	private View tkxxfgx;
	private ImageView imgtx;
	private String strid;
	/**
	 * Starts empty, so fun_opendd opens nothing until the handler has stored a real state.
	 */
	private String strddzt="";
	private ProgressDialog pd;
	/**
	 * Held in a field so back() can recycle the decoded avatar before finishing.
	 */
	Bitmap bm;
	/**
	 * Only read by fun_opendd for state "0": 0 picks ddxqfwwjActivity, any other value picks
	 * ddxqzzddActivity.
	 */
	private int stopstate=0;
	private String strddid="";
	private String strddlx="";
	/**
	 * A no-argument Handler binds to the looper of the constructing thread, which is the main
	 * thread for this field initializer. Messages posted from the worker thread therefore run here
	 * on the UI thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage (Message msg) {//此方法在ui线程运行  
			JSONObject result=(JSONObject)msg.obj;
	         switch(msg.what){
	          case 1:
	        	  try {
	        		  // The response flag is compared as a string, so a numeric 200 and the text
	        		  // "200" both pass, because getString converts numbers to text.
	        		  if(result.getString("returnflag").equals("200")){
	        			  // Only the first element of the data array is used; a missing array or
	        			  // element throws JSONException, which the catch below handles.
	        			  JSONObject item=result.getJSONArray("data").getJSONObject(0);
	        			  strddzt=item.getString("orderstate");
	        			  stopstate=item.getInt("stopstate");
	        			  strddid=item.getString("orderid");
	        			  strddlx=item.getString("classid");
	        			  // backstate "0" hides both the tkxxlin row and its divider; any other
	        			  // value shows them.
	        			  if(item.getString("backstate").equals("0")){
	        				  tkxxlin.setVisibility(View.GONE);
	        				  tkxxfgx.setVisibility(View.GONE);
	        			  }
	        			  else{
	        				  tkxxlin.setVisibility(View.VISIBLE);
	        				  tkxxfgx.setVisibility(View.VISIBLE);
	        			  }
	        			  txtddzt.setText(item.getString("statename"));
	        			  // actiontype "1" prefixes the amount with "+", any other value with "-":
	        			  // hamoney "50" shows "+50" or "-50".
	        			  if(item.getString("actiontype").equals("1"))
	        				  txtddje.setText("+"+item.getString("hamoney"));
	        			  else
	        				  txtddje.setText("-"+item.getString("hamoney"));
	        			  txtnc.setText(item.getString("realname"));
	        			  txtnl.setText(item.getString("age")+"岁");
	        			  txtdq.setText(item.getString("proname")+item.getString("cityname"));
	        			  txtddxx.setText(item.getString("smallcategoryname")+"  / "+item.getString("categoryname"));
	        			  txttkxx.setText(item.getString("statename")+item.getString("backmoney")+"寻币");
	        			  txtfkxx.setText(item.getString("hamoney")+"寻币");
	        			  // dateline is parsed as an int and formatted through
	        			  // httpHelper.getDateToString.
	        			  txtcjsj.setText(httpHelper.getDateToString(Integer.parseInt(item.getString("dateline"))));
	        			  String fileName = item.getString("avatar");
	       	               // avatar is read as a local file path; when BitmapFactory cannot decode
	       	               // it, it returns null and the image view is cleared.
	       	               bm = BitmapFactory.decodeFile(fileName);
	        	           imgtx.setImageBitmap(bm);
	        		  }
	        		  else{
	        			  // On any flag other than "200" the server's err text is shown and no
	        			  // fields are updated, so fun_opendd still opens nothing.
	        			  Toast.makeText(szjlxxActivity.this, result.getString("err"), Toast.LENGTH_SHORT).show();
	        		  }
	        	  } catch (JSONException e) {
	        		  e.printStackTrace();
	        	  }
	        	  finally
	        	  {
	        		  // Dismissing in finally closes the dialog on success, on a server error and
	        		  // on malformed JSON alike.
	        		  pd.dismiss();  
	        	  }
	              break;
	         }
	         
	         
	    }
	   };
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_szjlxx);
			// The dialog must exist before loadData starts, because the handler and the worker's
			// error path both dismiss it.
			pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));  
	        pd.setCancelable(true);  
			txtddzt=(TextView)findViewById(R.id.user_szjlxx_ddzt);
			txtddje=(TextView)findViewById(R.id.user_szjlxx_ddje);
			txtnc=(TextView)findViewById(R.id.user_szjlxx_pzname);
			txtnl=(TextView)findViewById(R.id.user_szjlxx_pznl);
			txtdq=(TextView)findViewById(R.id.user_szjlxx_pzdq);
			txtddxx=(TextView)findViewById(R.id.user_szjlxx_ddxx);
			txttkxx=(TextView)findViewById(R.id.user_szjlxx_tkxx);
			txtfkxx=(TextView)findViewById(R.id.user_szjlxx_fkxx);
			txtcjsj=(TextView)findViewById(R.id.user_szjlxx_cjsj);
			tkxxlin=(LinearLayout)findViewById(R.id.user_szjlxx_tkxxlin);
			tkxxfgx=findViewById(R.id.user_szjlxx_tkxxview);
			imgtx=(ImageView)findViewById(R.id.user_szjlxx_pztx);
			strid=getIntent().getStringExtra("id");
			loadData();
		}
		catch(Exception ex)
		{
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	/**
	 * Releases the avatar bitmap, clears the image view, swaps in an empty layout and asks for
	 * garbage collection before finishing.
	 */
	public void back(View v){
		if (bm != null)  
        {  
         bm.recycle();  
            bm = null;  
        }  
        imgtx.setImageBitmap(null);  
        setContentView(R.layout.view_null);  
        ///初始化当前布局   
        System.gc();//建议系统回收bitmap  
		this.finish();
	}
	/**
	 * Runs the request off the UI thread; the worker reports back only through the handler or, on
	 * an empty reply, with its own toast.
	 */
	private void loadData()
	{
		new Thread(new Runnable(){

			@Override
			public void run() {
				JSONObject jsonObj=new JSONObject();
				try {
					jsonObj.put("action", "getMemberMoneyLogDetail");
					jsonObj.put("userid", versionHelper.strUserId);
					// fun_getR2 supplies a pair whose first two entries go out as r2 and s3.
					String[] para=httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("id", strid);
					// The whole request JSON is Base64-encoded with NO_WRAP, so no line breaks
					// appear in the parameter.
					JSONObject userinfo=httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)),"data");
					// A null reply or one whose text is empty takes the error branch instead of
					// reaching the handler.
					if(userinfo!=null&&!userinfo.toString().equals(""))
					{
						// Toast needs a Looper on the calling thread, so prepare gives this worker
						// one. Looper.loop() then runs until httpHelper.fun_endLoop quits it.
						Looper.prepare();
						// Message 1 carries the JSON reply to the handler, which parses and
						// displays it.
						Message msg = handler.obtainMessage();
				        msg.what = 1;
				        msg.obj =userinfo;
				        handler.sendMessage(msg);
						httpHelper.fun_endLoop();
						Looper.loop();
					}
					else
					{
						Looper.prepare();
						// This path dismisses the dialog directly from the worker thread, since no
						// message reaches the handler.
						pd.dismiss();
						Toast.makeText(szjlxxActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();							
					}
				} catch (JSONException e) {
					// If building the request fails, only the stack trace is printed and the
					// dialog stays up until the user cancels it.
					e.printStackTrace();
				}
			}}).start();
	}
/**
 * The target screen depends on orderstate. "0" goes to ddxqfwwjActivity when stopstate is 0 and to
 * ddxqzzddActivity otherwise. "1" goes to ddxqjsddActivity, and "2" to "11" go to
 * ddxqzzddActivity. Any other value, including "" before the data arrives, sets no target class and
 * opens nothing.
 */
public void fun_opendd(View v){
	Intent intent=new Intent();//intent中是包裹着新页面的内容
	if(strddzt.equals("0")){
		if(stopstate==0)
			intent.setClass(szjlxxActivity.this, ddxqfwwjActivity.class);
		else
			intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("1")){
		intent.setClass(szjlxxActivity.this, ddxqjsddActivity.class);
	}
	else if(strddzt.equals("2")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("3")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("4")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("5")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("6")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("7")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("8")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("9")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("10")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	else if(strddzt.equals("11")){
		intent.setClass(szjlxxActivity.this, ddxqzzddActivity.class);
	}
	// getComponent stays null when no branch above called setClass, which is how an unknown or
	// empty state ends here.
	if(intent.getComponent()==null) return;
	intent.putExtra("id", strddid);
	// classid "0" sends lx "srdz"; any other classid sends "order".
	if(strddlx.equals("0"))
		intent.putExtra("lx", "srdz");
	else
		intent.putExtra("lx", "order");			
	startActivity(intent);//执行intent 即新页面的内容
}
}
