/*
 * Signs a user in to the app's own server and then to the EaseMob chat service. Credentials come
 * from SharedPreferences "userInfo", from the launching Intent's userBh/userMm extras, or from the
 * form. A background thread posts the server reply to handler as message 2, and handler runs on
 * the main thread. On success the handler saves the credentials, copies the profile into static
 * fields of versionHelper, starts a second thread that fetches a name list (message 68), starts
 * chat sign-in through login() and loginChat(), and opens mainActivity. pd1 must be showing before
 * fun_Login runs, because every reply path dismisses it.
 */
package com.misavio.zyq;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.utils.CommonUtils;
import com.misavio.zyq.view.dicengActivity;
import com.misavio.zyq.view.ljxmwebActivity;
import com.misavio.zyq.view.zc0Activity;
import com.misavio.zyq.view.zc1Activity;
import com.misavio.zyq.view.zhmmActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends dicengActivity implements View.OnClickListener {
	private TextView btn_ljxm;
	private Button btn_ok;
	private Button btn_qk;
	private TextView btn_wjmm;
	public static final int REQUEST_CODE_SETNICK = 1;
	private EditText txt_username;
	private EditText txt_userpass;
	private String currentUsername;
	private String currentPassword;
	ProgressDialog pd;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Progress dialog for the server login; initView and onClick both create it right before
	 * calling fun_Login, and the handler and fun_Login dismiss it on every outcome.
	 */
	private ProgressDialog pd1;
	 /**
	  * Created with the no-argument constructor while the activity is built, so it is bound to the
	  * main looper; worker threads use it to get their JSON results onto the UI thread, keyed by
	  * what = 2, 68 or 69.
	  */
	 final Handler handler = new Handler(){
		   @Override
			   public void handleMessage(Message msg) {
				   JSONObject jsonObj_loginreturn;
				   switch(msg.what){
				      
				   case 2:
					   jsonObj_loginreturn=(JSONObject)msg.obj;
					    try{
					    	 // Only returnflag 200 counts as success; any other value shows the
					    	 // server's "err" text and leaves the user on this screen.
					    	 if(jsonObj_loginreturn.getInt("returnflag")==200){
					    		 Log.e("ddzlog", "loginok");
					    		 // Takes the first element of "userinfo"; an empty array makes
					    		 // getJSONObject(0) throw, which falls into the generic failure
					    		 // toast below.
					    		 JSONObject userxx=jsonObj_loginreturn.getJSONArray("userinfo").getJSONObject(0);
					    		 editor.putString("username", txt_username.getText().toString());
								 editor.putString("userpass", txt_userpass.getText().toString());
								 editor.commit();
								 // Stores the name as typed in the form, not a value from the
								 // server reply.
								 versionHelper.strUserbh=txt_username.getText().toString();
					    		 versionHelper.strUserId=userxx.getString("userid");

								 // getInt throws JSONException if usertype is not numeric,
								 // aborting the rest of the copy and showing the failure toast.
								 versionHelper.dlrSf=userxx.getInt("usertype");
								 versionHelper.checkchar=userxx.getString("checkchar");
								 versionHelper.cityid=userxx.getString("cityid");
								 versionHelper.shengfenid=userxx.getString("provinceid");
								 versionHelper.progress=userxx.getString("progress");
								 versionHelper.monolog=userxx.getString("monolog");
								 versionHelper.birthday=userxx.getString("birthday");
								 versionHelper.jobs=userxx.getString("jobs");
								 versionHelper.sex=userxx.getString("sex");
								 versionHelper.inorder=userxx.getString("inorder");
								 versionHelper.proname=userxx.getString("proname");
								 versionHelper.hamoney=userxx.getString("hamoney");
								 versionHelper.avatar=userxx.getString("avatar");
								 versionHelper.solveorder=userxx.getString("solveorder");
								 versionHelper.prof=userxx.getString("prof");
								 versionHelper.username=userxx.getString("username");
								 versionHelper.astro=userxx.getString("astro");
								 versionHelper.age=userxx.getString("age");
								 versionHelper.waitorder=userxx.getString("waitorder");
								 versionHelper.edu=userxx.getString("edu");
								 versionHelper.cityname=userxx.getString("cityname");
								 versionHelper.realname=userxx.getString("realname");
								 versionHelper.zhuanyeid=userxx.getString("specialty");
								 versionHelper.zhiyeid=userxx.getString("jobsid");
								 versionHelper.xueliid=userxx.getString("education");
								 versionHelper.voicefeel=userxx.getString("voicefeel");
								 versionHelper.mobile=userxx.getString("mobile");
								 versionHelper.custom_in=userxx.getString("custom_in");
								 versionHelper.custom_wait=userxx.getString("custom_wait");
								 versionHelper.custom_join=userxx.getString("custom_join");
								 versionHelper.wait_jobs=userxx.getString("wait_jobs");
								  // fun_getddzlb only starts a thread, so this catch covers
								  // starting it; the list itself arrives later as message 68,
								  // possibly after this activity has finished.
								  try{
										fun_getddzlb();
									}catch(Exception e){
										Log.e("gethylb", e.getMessage());
									}
						    		
						    		// Chat sign-in is asynchronous; the code below opens
						    		// mainActivity without waiting for its result.
						    		login();
									

									Intent intent = new Intent(LoginActivity.this,
											mainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);		
									try {
										// Sleeps one second on the main thread before dismissing
										// the dialog and switching screens.
										Thread.sleep(1000);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									pd1.dismiss();
									startActivity(intent);
									
									// Removes the login screen so Back from mainActivity does not
									// return here.
									finish(); 

					    		 }else{
					    			 pd1.dismiss();
                               	     Toast.makeText(LoginActivity.this,jsonObj_loginreturn.getString("err"),Toast.LENGTH_SHORT).show();
					    		 }
					     }catch(JSONException e1){
		      	            e1.printStackTrace();
		                    pd1.dismiss();
		                    Toast.makeText(LoginActivity.this,"登陆失败，请重试",Toast.LENGTH_SHORT).show();
					     }					    		
			             
				           break;	 
			
				    
				 case 68:
						 JSONObject jsonObj;
						 try {
							 Log.e("ddzlog", "ddzok");
							ddzok=true;
							// msg.obj is already a JSONObject; it is parsed again from its string
							// form.
							jsonObj = new JSONObject(msg.obj.toString());
							JSONArray ddzlb = jsonObj.getJSONArray("data");
							try{
								// Reset before rebuilding so a repeated reply replaces the list
								// instead of appending. For data
								// [{"username":"a"},{"username":"b"}] the result is "a,b," with a
								// trailing comma. If one element lacks username, the loop stops
								// and the names gathered so far are kept.
								versionHelper.strDzzlb="";
							for (int i = 0; i < ddzlb.length(); i++){
								versionHelper.strDzzlb+=ddzlb.getJSONObject(i).getString("username")+",";
							 }
							}catch(Exception e){
								Log.e("ddzlist", e.getMessage());
							}
							Log.e("ddzlog", "ddzok11");
							
  	                       }catch (JSONException e) {
						e.printStackTrace();
					}
					 break;
				 case 69:
					
					
					 try {
						 Log.e("ddzlog", "hyok");
						 JSONObject jsonObj1 = new JSONObject(msg.obj.toString());
						JSONArray hylb= jsonObj1.getJSONArray("data");
						hyok=true;
						try{
							// Built the same way as strDzzlb: comma-terminated names, reset first,
							// partial on a bad element.
							versionHelper.strHylb="";
						for (int i = 0; i < hylb.length(); i++){
							versionHelper.strHylb+=hylb.getJSONObject(i).getString("username")+",";
						 }
						}catch(Exception e){
							Log.e("hylist", e.getMessage());
						}
						Log.e("ddzlog", "hyok11con"); 
						
					}catch (JSONException e) {
						e.printStackTrace();
					}
					 
					 break;
				   }
				   // Every message, including an unknown what, is passed to the base Handler
				   // afterward.
				   super.handleMessage(msg);
			   }
		   };
	 private boolean progressShow;
	 private boolean isopen=false;
	 private boolean autoLogin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		 initView();
	}

	
	//恋家心愿
	public void fun_ljxm(View v){
		Intent intent=new Intent(LoginActivity.this,ljxmwebActivity.class);
		startActivity(intent);
	}
	//个人注册
	public void fun_zc(View v){
		Intent intent=new Intent();
		intent.setClass(LoginActivity.this, zc0Activity.class);
		startActivity(intent);
	}
	//代理人注册
		public void fun_zcms(View v){
			Intent intent=new Intent();
			intent.setClass(LoginActivity.this, zc1Activity.class);
			intent.putExtra("sf", "1");
			startActivity(intent);
		}

	//代理商注册
	public void fun_zcpz(View v){
		Intent intent=new Intent();
		intent.setClass(LoginActivity.this, zc1Activity.class);
		intent.putExtra("sf", "2");
		startActivity(intent);
	}

	//忘记密码
	public void fun_wjmm(View v){
		Intent intent=new Intent();
		intent.setClass(LoginActivity.this, zhmmActivity.class);
		startActivity(intent);
	}

	

	

	 /**
     * description用于加载启动时候的自定义菜单
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.desktop, menu);
		return true;
	}
	//加载数据
	private void initView() {


		// The same preferences file the success path in the handler writes username and userpass
		// to, so a saved login is prefilled on the next launch.
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		editor=sp.edit();
		
		txt_username=(EditText)findViewById(R.id.user_login_name);
		txt_userpass=(EditText)findViewById(R.id.user_login_password);
		
		btn_qk=(Button)findViewById(R.id.user_login_btnOk);
		btn_wjmm=(TextView)findViewById(R.id.user_login_txtwjmm);
		btn_ljxm=(TextView)findViewById(R.id.user_login_ljxm);

       btn_ljxm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		txt_username.setText(sp.getString("username", ""));
		txt_userpass.setText(sp.getString("userpass", ""));

		try{
			Intent loginIntent=getIntent();
			// Extras replace the saved credentials only when userBh is present.
			if(loginIntent.getStringExtra("userBh")!=null){
				txt_username.setText(loginIntent.getStringExtra("userBh"));
				txt_userpass.setText(loginIntent.getStringExtra("userMm"));
			}
		}catch(Exception e){
			
		}
		//如果存在帐号自动登陆
		if(!txt_username.getText().toString().equals("")&&!txt_userpass.getText().toString().trim().equals("")){
			
			pd1=ProgressDialog.show(LoginActivity.this, "", "加载中，请稍后……");	
			pd1.setCancelable(true);
			fun_Login();
		}
		
		btn_wjmm.setOnClickListener(this);
		btn_qk.setOnClickListener(this);
	}
	public void back(View v){  
		Intent intent=new Intent(LoginActivity.this, mainActivity.class);
		 startActivity(intent);
		finish();
	    
	} 
	//登录请求
	private void fun_Login() {
// Network work runs off the main thread; the result reaches the UI only through handler message 2.
new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jsonObj=new JSONObject();
				try {
					jsonObj.put("action", "getLoginPost");
					jsonObj.put("username",txt_username.getText().toString());
					// The password is not sent as typed but passed through httpHelper.MD5 first.
					jsonObj.put("password",httpHelper.MD5(txt_userpass.getText().toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request body is the JSON text Base64-encoded with NO_WRAP, so it contains no
				// line breaks.
				JSONObject yzm= httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)),
						"userinfo");
						 // A null or empty reply counts as a network error rather than a login
						 // failure.
						 if(yzm!=null&&!yzm.toString().equals("")){
							 Message msg=handler.obtainMessage();
							 msg.what=2;
							 msg.obj=yzm;
							 // Looper.prepare gives this worker thread a message queue, which
							 // Toast.makeText in the else branch requires; Looper.loop then keeps
							 // the thread serving that queue until its looper is quit.
							 Looper.prepare();
						     handler.sendMessage(msg);
						     httpHelper.fun_endLoop();
						     Looper.loop();
						 }else{
							 Looper.prepare();
							 pd1.dismiss();
	                       	 Toast.makeText(LoginActivity.this,"网络连接错误，请重试",Toast.LENGTH_SHORT).show();
		                     httpHelper.fun_endLoop();
		                     Looper.loop();
							
						 }
			}
		}).start();
	}
	
	//好友列表
	private void fun_gethylb() {
// Same request as fun_getddzlb except job "friend"; a reply with returnflag 200 is posted as
// message 69, which fills versionHelper.strHylb.
new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.e("ddzlog", "hystart");
				JSONObject jsonObj=new JSONObject();
				try {
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("userid",versionHelper.strUserId);
					// The first two array entries are sent as r2 and s3.
					String[] para=httpHelper.fun_getR2();
					  jsonObj.put("r2", para[0]);
					  jsonObj.put("s3", para[1]);
					jsonObj.put("job","friend");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject pzList= httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)),
						"");
						 if(pzList!=null&&!pzList.equals("")){
							 try {
								// Replies with any returnflag other than 200 are dropped silently,
								// so strDzzlb keeps its previous value.
								if(pzList.getInt("returnflag")==200){
									 Log.e("hylog", "好友数据返回");
									 Message msg=handler.obtainMessage();
									 msg.what=69;
									 msg.obj=pzList;
									 Looper.prepare();
								     handler.sendMessage(msg);
								     httpHelper.fun_endLoop();
								     Looper.loop();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						 }
				
			}
		}).start();
	}
	
	//订单助手列表
	private void fun_getddzlb() {
new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.e("ddzlog", "ddzstart");
				JSONObject jsonObj=new JSONObject();
				try {
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("userid",versionHelper.strUserId);
					String[] para=httpHelper.fun_getR2();
					  jsonObj.put("r2", para[0]);
					  jsonObj.put("s3", para[1]);
					jsonObj.put("job","order");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject pzList= httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)),
						"");
						 if(pzList!=null&&!pzList.equals("")){
							 try {
								if(pzList.getInt("returnflag")==200){
									 Log.e("hylog", "ddz数据返回");
									 Message msg=handler.obtainMessage();
									 msg.what=68;
									 msg.obj=pzList;
									 Looper.prepare();
								     handler.sendMessage(msg);
								     httpHelper.fun_endLoop();
								     Looper.loop();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						 }
				
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_login_btnOk:
			pd1=ProgressDialog.show(LoginActivity.this, "", "加载中，请稍后……");	
			pd1.setCancelable(true);
			// Both fields must be non-empty; otherwise the dialog just shown is dismissed and a
			// prompt appears.
			if(!txt_username.getText().toString().equals("")&&!txt_userpass.getText().toString().equals("")){
				 fun_Login();
			}else{
				Toast.makeText(LoginActivity.this, "请输入账号密码",Toast.LENGTH_SHORT).show();
				pd1.dismiss();
			}
			
			break;
		case R.id.user_login_txtwjmm:
			Intent intent = new Intent(LoginActivity.this, zhmmActivity.class);
			startActivity(intent);
			break;
		}
	}
	private boolean ddzok=false;
	private boolean hyok=false;
	/**
	 * 登录
	 */
	public void login() {
		// Without a network connection chat sign-in is skipped, but the handler still goes on to
		// mainActivity.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}                                    
		currentUsername = txt_username.getText().toString();
		// The chat password is this fixed string, not the password typed by the user; onError
		// registers new chat accounts with the same string so that the retry can succeed.
		currentPassword ="CHAT_PASSWORD_PLACEHOLDER";
	

		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

			loginChat();
			
		
	}
	@SuppressLint("ShowToast") 
	public void loginChat(){
				// Set before the attempt and again in onSuccess, together with the password.
				DemoApplication.getInstance().setUserName(currentUsername);		
				progressShow = true;
				final long start = System.currentTimeMillis();
			       EMChatManager.getInstance().login(currentUsername,currentPassword,new EMCallBack() {
				
				@Override
				public void onSuccess() {
					
					// Returns early only if progressShow has been cleared; it is set true just
					// before the login call.
					if (!progressShow) {
						return;
					}
					// 登陆成功，保存用户名密码
					DemoApplication.getInstance().setUserName(currentUsername);
					DemoApplication.getInstance().setPassword(currentPassword);
					
					
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				
					 // The chat nickname is set to the login name; a failure is only logged and
					 // does not undo the sign-in.
					 boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(     
							 currentUsername);
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
				}              

				@Override      
				public void onProgress(int progress, String status) {

				}

				@Override        
				public void onError(int code, final String message) {
					// 登录失败时先在服务器注册该账号，再重新登录
					try {
						// Any chat login error is handled by registering the name and calling
						// login() again, which repeats the network and empty checks. If
						// createAccountOnServer throws, the exception is printed and no retry
						// happens.
						EMChatManager.getInstance().createAccountOnServer(currentUsername, "CHAT_PASSWORD_PLACEHOLDER");
						 login(); 
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			});

	}

/**
 * Reports a failed login as analytics event "login1" from the UI thread. The elapsed milliseconds
 * since start are cast to int and sent both as the event value and as its duration, along with the
 * error code as text and the message.
 */
private void loginFailure2Umeng(final long start,final  int code,final String message){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				long costTime = System.currentTimeMillis() - start;
				Map<String,String> params = new HashMap<String,String>();
				params.put("status","failure");
				params.put("error_code",code+"");
				params.put("error_description",message);
				MobclickAgent.onEventValue(LoginActivity.this, "login1", params, (int)costTime);
				MobclickAgent.onEventDuration(LoginActivity.this, "login1", (int)costTime);
			}
		});
		
	}
	
}
