/*
 * Shows an order confirmation for an item passed in through Intent extras, and fun_qrxd, a View
 * callback, submits the order. onCreate copies id, ordertime and buynum into fields for the
 * request, fills the labels from extras, and computes the total as sl times dj. fun_gmkp shows a
 * progress dialog, then on a worker thread sends a Base64-encoded getUserOrder request with two
 * check values from httpHelper.fun_getR2, and hands the reply to the handler as a what=5 message.
 * The handler dismisses the dialog and, on returnflag 200 or 105, opens xdcgActivity or
 * xdsbActivity and closes this screen; any other flag only shows err.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class yykpgmqrActivity extends dicengActivity
{
	private TextView txtbt, txtfwms, txtdj, txtfwsd, txtjdsj, txtgmsl,txtzjg;
	/**
	 * Set in onCreate from the extras and read later by the worker thread in fun_gmkp; a missing
	 * extra leaves null here, and JSONObject.put with a null value leaves that key out of the
	 * request.
	 */
	private String strId = "",strordertime = "",strbuynum = "",strcontent = "";
	
	/**
	 * Shown by fun_gmkp and dismissed either by the handler when a reply arrives or by the worker
	 * thread when none does.
	 */
	private ProgressDialog pd;
	
	private Handler handler = new Handler() 
	{
  		@Override  
  		public void handleMessage(Message msg)
  		{
  			switch(msg.what)
  			{
  				case 5://下单结果
  					// The dialog is closed before the reply is parsed, so it also goes away when
  					// parsing fails.
  					pd.dismiss();
  					try
  					{
  						JSONObject jon = new JSONObject(msg.obj.toString());  
  	  					// 200 leads to xdcgActivity and 105 to xdsbActivity; both finish this
  	  					// screen so Back does not return to the confirmation.
  	  					if(jon.getInt("returnflag")==200)
  	  					{
  	  						Toast.makeText(yykpgmqrActivity.this, jon.getString("err"), Toast.LENGTH_SHORT).show();
  	  						
  	  						Intent inte = new Intent();
  	  				    	inte.setClass(yykpgmqrActivity.this, xdcgActivity.class);
  	  				    	startActivity(inte);
  	  				    	yykpgmqrActivity.this.finish();
  	  					}
  	  					else if(jon.getInt("returnflag")==105)
  	  					{
  	  						Toast.makeText(yykpgmqrActivity.this, jon.getString("err"), Toast.LENGTH_SHORT).show();
  	  						
  	  						Intent inte = new Intent();
  	  				    	inte.setClass(yykpgmqrActivity.this, xdsbActivity.class);
  	  				    	startActivity(inte);
  	  				    	yykpgmqrActivity.this.finish();
  	  					}
  	  					else
  	  					{
  	  						Toast.makeText(yykpgmqrActivity.this, jon.getString("err"), Toast.LENGTH_SHORT).show();
  	  					}
  					}
  					catch(JSONException ex)
  					{
  						ex.printStackTrace();
  					}
  					break; 				
  			}
  		}
  	};
  	
  	@SuppressLint("NewApi")
  	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Declared outside the first try so the second try can read it; the early return in the
		// catch keeps that second block from running after a failed setup.
		Intent inta;
  		try
  		{
  			super.onCreate(savedInstanceState);
  			setContentView(R.layout.activity_yykp_gmqr);
    		
    		txtbt = (TextView) findViewById(R.id.user_kpqrgm_kpbt);
    		txtfwms = (TextView) findViewById(R.id.user_kpqrgm_ddms);
    		txtdj = (TextView) findViewById(R.id.user_kpqrgm_fwjg);
    		txtfwsd = (TextView) findViewById(R.id.user_kpqrgm_fwsd);
    		txtjdsj = (TextView) findViewById(R.id.user_kpqrgm_jdsj);
    		txtgmsl = (TextView) findViewById(R.id.user_kpqrgm_gmsl);
    		txtzjg = (TextView) findViewById(R.id.user_kpqrgm_ddzj);
    		
    		inta = getIntent();
    		
    		strId = inta.getStringExtra("id");
    		strordertime = inta.getStringExtra("ordertime");
    		strbuynum = inta.getStringExtra("buynum");
    		
    		txtbt.setText(inta.getStringExtra("bt"));
    		txtfwms.setText(inta.getStringExtra("fwms"));
    		txtdj.setText(inta.getStringExtra("dj"));
    		txtfwsd.setText(inta.getStringExtra("fwsd"));
    		// The label appends 小时 to ordertime, while the raw value is what goes into
    		// strordertime for the request.
    		txtjdsj.setText(inta.getStringExtra("ordertime") + "小时");
    		txtgmsl.setText(inta.getStringExtra("sl"));
  		}
  		catch(Exception ex)
  		{
  			httpHelper.logout();
  			
  			Intent inte = new Intent(this,SplashActivity.class);
  			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
  			startActivity(inte);
  			finish();
  			
  			return;
  		}
  		
  		try
  		{
  			// Total is the product of the sl and dj extras as integers, e.g. sl 3 and dj 25 gives
  			// 75; a missing or non-integer value such as 25.5 throws, and the catch leaves the
  			// total label untouched.
  			txtzjg.setText(String.valueOf(Integer.parseInt(inta.getStringExtra("sl")) * Integer.parseInt(inta.getStringExtra("dj"))));
  		}
  		catch(Exception e)
  		{
  			
  		}
    }
  	
	@Override
	protected void onSaveInstanceState(Bundle myOutState) 
	{
		super.onSaveInstanceState(myOutState);	
	}
	
	public void fun_qrxd(View v)
	{
		fun_gmkp();
	}
	
	private void fun_gmkp()
	{
		pd=ProgressDialog.show(this, "", getString(R.string.jdttsyy));	
		
		new Thread(new
				 Runnable()
				 { 
				   @Override
				    public void run() 
				   {
					   JSONObject jsonObj = new JSONObject();
				       try
				       {
				    	    jsonObj.put("action", "getUserOrder");
				    	    jsonObj.put("userid", versionHelper.strUserId);
				    	    // The result is read at indices 0 and 1, sent as r2 and s3.
				    	    String[] para = httpHelper.fun_getR2();//获取校验参数
				    	    jsonObj.put("r2", para[0]);
				    	    jsonObj.put("s3", para[1]);
				    	    jsonObj.put("id", strId);
				    	    jsonObj.put("ordertime", strordertime);
				    	    jsonObj.put("buynum", strbuynum);
				    	    	    	    
				    	    JSONObject retObj=httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), ""); 
				    	   
				    	    if(retObj!=null&&!retObj.toString().equals(""))
				    	    {
				    		   Message msg = handler.obtainMessage(); 
						       msg.what = 5; 
						       msg.obj = retObj;
						       // Looper.prepare gives the worker thread a message loop;
						       // sendMessage still goes to the handler's main-thread queue, and
						       // Looper.loop then keeps this thread blocked.
						       Looper.prepare();
						       handler.sendMessage(msg);
						       httpHelper.fun_endLoop();
						       Looper.loop();
				    	    }
				    	    else
				    	    {
				    		  Looper.prepare();
				    		  // With no reply, the dialog is dismissed and an error toast shown
				    		  // from this thread, and nothing is sent to the handler.
				    		  pd.dismiss();
				    		  Toast.makeText(yykpgmqrActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
				    		  httpHelper.fun_endLoop();
				    		  Looper.loop(); 
				    	    }
				       }
				       catch (JSONException e)
				       {
				    	   e.printStackTrace();
				       }
				   }
				  }).start();
	}
	
	/**
	 * Leaves the screen without submitting an order.
	 */
	public void back(View v)
	{
		finish();
	}
}
