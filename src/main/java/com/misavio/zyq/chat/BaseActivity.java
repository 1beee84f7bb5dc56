/*
 * Base activity that starts and stops the chat SDK and analytics tracking as the screen resumes
 * and pauses. It also shows status-bar alerts for incoming chat messages while the app is in the
 * foreground. notifyNewMessage first looks up the sender's display name in the local xmw_lxrtximg
 * table. If the sender is not cached, fun_getavatr fetches the profile on a worker thread and
 * posts the reply to handler. handler then stores the row and calls showNotification, which is
 * also the direct path when the sender is already cached.
 */
package com.misavio.zyq.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.umeng.analytics.MobclickAgent;
import com.misavio.zyq.mainActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

	protected NotificationManager notificationManager;
	/**
	 * One value serves as the handler message code, the PendingIntent request code and the
	 * notification id, so each new alert replaces the previous one in the bar instead of stacking.
	 */
	private static final int notifiId = 11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any notification is shown, since showNotification uses this field
		// directly.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tells the chat SDK an activity is now in front; MobclickAgent pairs onResume here with
		// onPause below to time analytics sessions.
		EMChatManager.getInstance().activityResumed();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {super.onPause();MobclickAgent.onPause(this);
     }

	protected void notifyNewMessage(EMMessage message) {

		// in foreground, notify it in notification bar
		if (EasyUtils.isAppRunningForeground(this)) {
			List<EMMessage> messages=new ArrayList<EMMessage>();
			// The sender name goes into a quoted SQL literal, so quotes are doubled first; column
			// 4 of the first row is realname, which becomes the alert title without any network
			// call.
			String strSql="select _id,username,userid,tximg,realname from xmw_lxrtximg where username='"
					+escapeSql(message.getFrom())+"'";
			List<List<String>> lst = com.misavio.zyq.tools.dbHelper.select(BaseActivity.this, strSql, null);
				if(lst.size()>0)
					showNotification(message,lst.get(0).get(4));
				else
				    fun_getavatr(message.getFrom(),message);
		}

	}
	
	
	/**
	 * Runs the profile request off the main thread and hands the reply to handler, with the
	 * original EMMessage stored under "msg" so the notification can still be built after the round
	 * trip.
	 */
	private void fun_getavatr(final String name,final EMMessage message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {		
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("username", name);
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "search");				 					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// The request body is the JSON text encoded as single-line Base64 (NO_WRAP),
				// matching the other requests to the same helper.
				JSONObject  pzList = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "");
				// A null reply ends the flow quietly, so that message gets no notification.
				if (null != pzList && !pzList.equals("")) {					
					try {
						pzList.put("msg", message);						
					} catch (JSONException e) {						
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.what = notifiId;		
					msg.obj=pzList;
					handler.sendMessage(msg);
				}
			}
			
		}).start();
	}
	
	private Handler handler = new Handler() { 
        @Override 
        public void handleMessage(Message msg) {           
        	switch (msg.what) {     	
        	case notifiId:        		        	    
			    try {  
			    	// The reply object itself: it carries the EMMessage under "msg".
			    	JSONObject jsonobj = (JSONObject) msg.obj;
			    	// Only returnflag 200 leads to caching and a notification; any other flag, or
			    	// a missing field that throws, is logged and dropped.
			    	if(jsonobj.getInt("returnflag") == 200){  		    					    	  

						String strSql="";
						// The admin account is stored with userid '0' instead of a server value;
						// in both branches the avatar is stored as a full URL by prefixing strUrl.
						if(jsonobj.getJSONObject("data").getString("username").equals("admin"))
						{
							 strSql="insert into xmw_lxrtximg (username,userid,tximg,realname) values ('admin','0','"+
						               escapeSql(versionHelper.strUrl + jsonobj.getJSONObject("data").getString("avatar"))+"','"+
								        escapeSql(jsonobj.getJSONObject("data").getString("realname"))+"')";
						}
						else
						{
							 strSql="insert into xmw_lxrtximg (username,userid,tximg,realname) values ('"+
							        escapeSql(jsonobj.getJSONObject("data").getString("username"))+"','"+
						            escapeSql(jsonobj.getJSONObject("data").getString("userid"))+"'"+",'"+
						            escapeSql(versionHelper.strUrl + jsonobj.getJSONObject("data").getString("avatar"))+"','"+
								    escapeSql(jsonobj.getJSONObject("data").getString("realname"))+"')";
		   				}
						try{
						   com.misavio.zyq.tools.dbHelper.insertOrUpdate(BaseActivity.this, strSql, null);
						}
						catch(Exception ee)
						{
							// A failed insert only shows a toast; the notification below still
							// appears, but the next message from this sender will trigger another
							// fetch.
							Toast.makeText(BaseActivity.this, "存储错误，请重试", Toast.LENGTH_SHORT).show();	
						}	
						showNotification((EMMessage)jsonobj.get("msg"),
								jsonobj.getJSONObject("data").getString("realname"));	              	
			    	}
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
        		break;	
        	}
			} 
	}; 

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil, so the value can sit inside a single-quoted SQL
		// literal; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	private void showNotification(EMMessage message,String name)
	{
		if (!getSharedPreferences("userInfo", MODE_PRIVATE).getBoolean("msgnotify", true)) return;// 消息设置（xxszActivity）关了新消息通知
		// 提示消息
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(this.getApplicationInfo().icon)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true);
		String ticker = CommonUtils.getMessageDigest(message, this);
		String strExpression=getResources().getString(com.misavio.zyq.R.string.expression);
		if(message.getType() == EMMessage.Type.TXT){
			// Only for text messages, each bracketed token of 2 or 3 characters is replaced by the
			// expression string, e.g. "[ab]hi" becomes that string followed by "hi".
			ticker = ticker.replaceAll("\\[.{2,3}\\]", strExpression);
		}
		mBuilder.setTicker(name+": "+ticker);

		Intent intent = new Intent(this,mainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ONE_SHOT lets the intent fire once; tapping the alert opens mainActivity in a new
		// task and setAutoCancel clears the alert.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		notificationManager.notify(notifiId, notification);
	}
	
	/**
	 * Layout click target; any view bound to it closes the current activity.
	 */
	public void back(View view) {
		finish();
	}
	
	
}
