/*
 * Collects a feedback text of at most 300 characters, shows a live count of it, and posts it to
 * the server on a worker thread. A tap on the OK button checks that the trimmed text is not empty,
 * then loadData builds a JSON request with action getAdvicePost and the user id, Base64-encodes it
 * and sends it through httpHelper.getOneData. The reply reaches the main thread as a what=1
 * message on the handler, which thanks the user and closes on returnflag 200, or shows the
 * server's err text otherwise.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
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

public class yjfkActivity extends dicengActivity implements OnClickListener,TextWatcher {

	private Button btnok;
	private EditText edtyjfk;
	private TextView txtsyzs;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and finish the activity; the worker thread in loadData reaches the UI through it.
	 */
	private Handler handler = new Handler() 
	{
		@SuppressWarnings({ "deprecation", "static-access" })
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{			
			case 1://返回意见反馈数据
				try 
				{
					// msg.obj holds the JSONObject from getOneData; it is turned back into text
					// and parsed again, and a reply lacking returnflag or err lands in the catch
					// and shows nothing.
					JSONObject result = new JSONObject(msg.obj.toString());
					if (result.getInt("returnflag") == 200) 
					{
						Toast.makeText(yjfkActivity.this, "非常感谢您提供的意见反馈，我们会加倍努力为您提供更好的服务", Toast.LENGTH_SHORT).show();
						finish();
					}
					else 
					{
						Toast.makeText(yjfkActivity.this, result.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	
	
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) 
	{
		// A failure while building the screen logs out and restarts at SplashActivity with the
		// task cleared.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_yjfk);
			txtsyzs = (TextView) findViewById(R.id.user_yjfk_syzs);
			edtyjfk = (EditText) findViewById(R.id.user_yjfk_fkyj);
			
			btnok = (Button) findViewById(R.id.user_yjfk_btnok);	
			
			btnok.setOnClickListener(this);
			edtyjfk.addTextChangedListener(this);
		}
		catch(Exception ex)
		{
			httpHelper.logout();
			
			Intent inte = new Intent(this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle myOutState) 
	{
		super.onSaveInstanceState(myOutState);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.user_yjfk_btnok)
		{
			// Whitespace-only input counts as empty, and the same trimmed text is what loadData
			// sends.
			if(edtyjfk.getText().toString().trim().equals(""))
			{
				Toast.makeText(yjfkActivity.this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
			}
			else
			{
				loadData();
			}
		}
	}
	
	private void loadData()
	{
		new Thread(new
				 Runnable()
				 { 
				   @Override
				    public void run() 
				   {
					   JSONObject jsonObj = new JSONObject();
				       try 
				       {
				    	   jsonObj.put("action", "getAdvicePost");
				    	   jsonObj.put("userid", versionHelper.strUserId);
				    	   // Read from the EditText on the worker thread when the request is
				    	   // built, so the content is whatever the field holds at that moment.
				    	   jsonObj.put("content", edtyjfk.getText().toString().trim());
				    	   jsonObj.put("mark", "");
				    	   
				    	   JSONObject retObj=httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), ""); 
				    	   
				    	   if(retObj!=null&&!retObj.toString().equals(""))
				    	   {
				    		   // Looper.prepare gives this worker thread a message loop, which
				    		   // Toast needs; Looper.loop then blocks the thread from here on.
				    		   Looper.prepare();
				    		   Message msg = handler.obtainMessage(); 
						       msg.what = 1; 
						       msg.obj = retObj;
						       handler.sendMessage(msg);
				    		   httpHelper.fun_endLoop();
				    		   Looper.loop();
				    	   }
				    	   else
				    	   {
				    		   Looper.prepare();
				    		   Toast.makeText(yjfkActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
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
	
	public void back(View v)
	{
		finish();
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
		// Runs after every edit, including its own setText: a paste that makes 305 characters is
		// cut to the first 300, which fires this listener again with length 300, and the label
		// reads 300/300字.
		int zscout = edtyjfk.getText().length();
		if(zscout>300)
		{
			edtyjfk.setText(edtyjfk.getText().toString().substring(0,300));
			zscout = 300;
		}
		txtsyzs.setText(String.valueOf(zscout) + "/300字");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
