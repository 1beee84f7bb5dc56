/*
 * Startup screen that fetches two banner image lists, re-logs in if credentials are saved in the
 * userInfo preferences, and then opens the next screen after a delay. Worker threads post results
 * as Message objects to the handler field, which runs on the main thread and copies the data into
 * versionHelper static fields. init schedules the delayed jump through mHandler. A successful
 * login calls init again, cancelling the pending jump and restarting the 3 s timer. On login
 * success the user is also signed into the chat SDK, which registers the account first when that
 * login fails.
 */
package com.misavio.zyq.yd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;
import com.misavio.zyq.DemoApplication;
import com.misavio.zyq.LoginActivity;
import com.misavio.zyq.R;
import com.misavio.zyq.chat.BaseActivity;
import com.misavio.zyq.mainActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.utils.CommonUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏界面
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Set up in onStart; the login-result handler writes credentials through editor, so that
	 * handler depends on onStart having run.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Value saved under "version" in userInfo; init compares it with the running app version to
	 * choose home or guide.
	 */
	String strGuideVersion = "";
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	public static final int REQUEST_CODE_SETNICK = 1;

	/**
	 * What codes for mHandler only, kept apart from the codes 1, 2, 3, 68 and 69 that handler
	 * processes.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1002;

	/**
	 * Delay before leaving the splash screen; it restarts each time init runs.
	 */
	private static final long SPLASH_DELAY_MILLIS = 3000;
	/**
	 * Saved credentials read in onStart; the server login sends an MD5 of the password, while the
	 * chat login uses only the username from here.
	 */
	private String struserbh = "";
	private String strusermm = "";
	private boolean autoLogin = false;
	private int xmsyimagescount = 0;

	/**
	 * Set true just before the chat login; onSuccess does nothing while it is false.
	 */
	private boolean progressShow;

	private String currentUsername;
	private String currentPassword;

	/**
	 * Each code starts one screen and finishes this activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_LOGIN:
				goLogin();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.splash);
		super.onCreate(savedInstanceState);
		// 获取当前版本号
		versionHelper.strVersion = getVersion();

		MobclickAgent.updateOnlineConfig(this);

		Resources res = getResources();
		// Applies a default configuration to the resources, e.g. font scale back to 1, so later
		// lookups ignore user configuration overrides.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		// 获取手机文件目录
		getSDPath();

		// 获取首页轮换图
		fun_getbanner();

		// 获取品质保障轮换图
		fun_getbannerpz();
	}

	// 获取首页轮播信息
	private void fun_getbanner() {
		// The network call runs off the main thread; a non-null result goes to handler as message
		// 2, which fills versionHelper.xmsyimages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getIndexBanner");
					// fun_getbannerpz sends "2" here instead and posts message 3.
					jsonObj.put("ads", "1");
				} catch (JSONException e) {

					e.printStackTrace();
				}
				List<Map<String, Object>> yzm = httpHelper.getListData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.DEFAULT)),
						"uploadfiles");

				// On a null result nothing is posted, and versionHelper.xmsyimages keeps its
				// previous value.
				if (yzm != null && !yzm.toString().equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = yzm;
					// prepare and loop give this worker thread its own message loop; loop blocks,
					// so run does not return until that loop quits.
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}

		}).start();
	}

	// 获取品质保障轮播信息
	private void fun_getbannerpz() {
		// Same flow as fun_getbanner, but posts message 3 so handler fills versionHelper.pzimages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getIndexBanner");
					jsonObj.put("ads", "2");

				} catch (JSONException e) {

					e.printStackTrace();
				}
				List<Map<String, Object>> yzm = httpHelper.getListData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.DEFAULT)),
						"uploadfiles");

				if (yzm != null && !yzm.toString().equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = yzm;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}

		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may show toasts. Codes: 1 is the login result, 2 and 3 are banner lists, and 68 and 69
	 * are name lists.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONArray result;
			switch (msg.what) {
			case 1:

				JSONObject loginReturn = (JSONObject) msg.obj;
				try {
					// 200 marks success; any other flag shows the server's err text. A key missing
					// from userinfo makes getString or getInt throw, which skips the remaining
					// assignments and the chat login and shows the generic failure toast.
					if (loginReturn.getInt("returnflag") == 200) {
						Log.e("ddzlog", "loginok");
						JSONObject userxx = loginReturn.getJSONArray("userinfo").getJSONObject(0);

						// Re-saves the credentials the server just accepted; commit writes
						// synchronously.
						editor.putString("username", struserbh);
						editor.putString("userpass", strusermm);
						editor.commit();

						versionHelper.strUserbh = struserbh;
						versionHelper.strUserId = userxx.getString("userid");
						versionHelper.dlrSf = userxx.getInt("usertype");
						versionHelper.checkchar = userxx.getString("checkchar");
						versionHelper.cityid = userxx.getString("cityid");
						versionHelper.shengfenid = userxx.getString("provinceid");
						versionHelper.progress = userxx.getString("progress");
						versionHelper.monolog = userxx.getString("monolog");
						versionHelper.birthday = userxx.getString("birthday");
						versionHelper.jobs = userxx.getString("jobs");
						versionHelper.sex = userxx.getString("sex");
						versionHelper.inorder = userxx.getString("inorder");
						versionHelper.proname = userxx.getString("proname");
						versionHelper.hamoney = userxx.getString("hamoney");
						versionHelper.avatar = userxx.getString("avatar");
						versionHelper.solveorder = userxx.getString("solveorder");
						versionHelper.prof = userxx.getString("prof");
						versionHelper.username = userxx.getString("username");
						versionHelper.astro = userxx.getString("astro");
						versionHelper.age = userxx.getString("age");
						versionHelper.waitorder = userxx.getString("waitorder");
						versionHelper.edu = userxx.getString("edu");
						versionHelper.cityname = userxx.getString("cityname");
						versionHelper.realname = userxx.getString("realname");
						versionHelper.zhuanyeid = userxx.getString("specialty");
						versionHelper.zhiyeid = userxx.getString("jobsid");
						versionHelper.xueliid = userxx.getString("education");
						versionHelper.voicefeel = userxx.getString("voicefeel");
						versionHelper.mobile = userxx.getString("mobile");

						versionHelper.custom_in = userxx.getString("custom_in");
						versionHelper.custom_wait = userxx.getString("custom_wait");
						versionHelper.custom_join = userxx.getString("custom_join");
						versionHelper.wait_jobs = userxx.getString("wait_jobs");
						// A failure to start the friend-list fetch is only logged, so the chat
						// login and navigation still run.
						try {
							fun_getddzlb();
						} catch (Exception ex) {
							Log.e("gethylb", ex.getMessage());
						}

						// 登录E聊姬
						login();
						// Clears the jump queued by onStart and schedules a new one 3 s from now.
						init();

					} else {
						Toast.makeText(SplashActivity.this, loginReturn.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SplashActivity.this, "登陆失败，请重试", Toast.LENGTH_SHORT).show();
				}
				break;

			case 68:// 获取 等待好友
				try {
					Log.e("ddzlog", "ddzok");
					// msg.obj is the JSONObject posted by fun_getddzlb, parsed again from its
					// string form.
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					result = jsonObj.getJSONArray("data");

					try {
						versionHelper.strDzzlb = "";
						// Builds a comma-terminated list, e.g. names a and b give "a,b,"; an empty
						// data array leaves "". A bad row stops the loop and keeps the names
						// gathered so far.
						for (int i = 0; i < result.length(); i++) {
							versionHelper.strDzzlb = versionHelper.strDzzlb
									+ result.getJSONObject(i).getString("username") + ",";
						}
					} catch (Exception ex) {
						Log.e("ddzlist", ex.getMessage());
					}
					Log.e("ddzlog", "ddzok11");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 69:// 获取 好友
				try {
					Log.e("ddzlog", "hyok");
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					result = jsonObj.getJSONArray("data");
					try {
						// Same concatenation as case 68, into versionHelper.strHylb.
						versionHelper.strHylb = "";
						for (int i = 0; i < result.length(); i++) {
							versionHelper.strHylb = versionHelper.strHylb + result.getJSONObject(i).getString("username") + ",";
						}
					} catch (Exception ex) {
						Log.e("hylist", ex.getMessage());
					}
					Log.e("ddzlog", "hyok11con");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					List<Map<String, Object>> yzm = (List<Map<String, Object>>) msg.obj;
					// An empty list sets pzimages to null rather than to an empty array; otherwise
					// there is one string per row, e.g. 3 rows give a length-3 array.
					if (yzm.size() > 0) {
						versionHelper.pzimages = new String[yzm.size()];
						for (int i = 0; i < yzm.size(); i++) {
							// A row without uploadfiles throws a NullPointerException, caught
							// below, which leaves the later slots null.
							versionHelper.pzimages[i] = yzm.get(i).get("uploadfiles").toString();
						}
					} else {
						versionHelper.pzimages = null;
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case 2:
				try {
					List<Map<String, Object>> yzm = (List<Map<String, Object>>) msg.obj;
					// Mirrors case 3 for versionHelper.xmsyimages.
					if (yzm.size() > 0) {
						versionHelper.xmsyimages = new String[yzm.size()];
						for (int i = 0; i < yzm.size(); i++) {
							versionHelper.xmsyimages[i] = yzm.get(i).get("uploadfiles").toString();
						}
					} else {
						versionHelper.xmsyimages = null;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				break;

			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Requests the pending-friend list for versionHelper.strUserId, so it must run after the login
	 * result has stored that id; it posts message 68 only when returnflag is 200.
	 */
	private void fun_getddzlb() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 查询待定者
				Log.e("ddzlog", "ddzstart");
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberFriendList");
					jsonObj.put("userid", versionHelper.strUserId);
					// Indexes 0 and 1 are read, so fun_getR2 must return at least two values, sent
					// as r2 and s3.
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "order");// order-等待好友
				} catch (JSONException e) {

					e.printStackTrace();
				}
				JSONObject pzList = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "");
				if (pzList != null && !pzList.equals("")) {
					try {
						if (pzList.getInt("returnflag") == 200) {
							Log.e("hylog", "ddz数据返回");
							Message msg = handler.obtainMessage();
							msg.what = 68;
							msg.obj = pzList;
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

	/**
	 * 登录
	 * 
	 */
	public void login() {

		// Each early return shows a toast and skips the chat login; navigation still goes ahead
		// because init is called separately.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}

		currentUsername = struserbh;
		// onError registers the account with this same fixed value, so the two must stay in step.
		currentPassword = "1234567890";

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

	// 用户登录E聊账号
	@SuppressLint("ShowToast")
	public void loginChat() {
		// 登陆E聊姬
		DemoApplication.getInstance().setUserName(currentUsername);

		progressShow = true;
		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Returns quietly once progressShow is false; otherwise it stores the credentials
				// in the application object.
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
				// Sets the chat nickname to the username; a failure is only logged.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(currentUsername);

				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				// 登录失败时先注册账号，再重新登录
				try {
					EMChatManager.getInstance().createAccountOnServer(currentUsername, "1234567890");
					// 注册成功后登录。
					login();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void getSDPath() {
		// Uses external storage when it is mounted, else the system data directory; both branches
		// set the same three versionHelper paths.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist)
		// 判断sd卡是否存在
		{
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			versionHelper.strPath = sdDir.toString() + "/xmw/";
			versionHelper.strLyPath = sdDir.toString() + "/xmw/amrcache/";
			// mkdirs also creates the parent /xmw/ folder, so strPath exists afterwards even
			// though it is not created directly in this branch.
			File destDir = new File(versionHelper.strLyPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			versionHelper.strPicPath = sdDir.toString() + "/xmw/imagescache/";
			File destDir1 = new File(versionHelper.strPicPath);
			if (!destDir1.exists()) {
				destDir1.mkdirs();
			}
		} else {
			versionHelper.strPath = Environment.getDataDirectory().getPath() + "/xmw/";
			File destDir = new File(versionHelper.strPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			versionHelper.strLyPath = Environment.getDataDirectory().getPath() + "/xmw/amrcache/";
			File destDir1 = new File(versionHelper.strLyPath);
			if (!destDir1.exists()) {
				destDir1.mkdirs();
			}

			versionHelper.strPicPath = Environment.getDataDirectory().getPath() + "/xmw/imagescache/";
			File destDir2 = new File(versionHelper.strPicPath);
			if (!destDir2.exists()) {
				destDir2.mkdirs();
			}
		}
	}

	private String getVersion() {
		// Returned unchanged if the package lookup fails.
		String st = getResources().getString(R.string.Version_number_is_wrong);
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			st = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return st;
	}

	/**
	 * Equal saved and running versions go home; anything else, including no saved value, goes to
	 * the guide. Example: a saved "" against any running version schedules GO_GUIDE after 3000 ms.
	 */
	private void init() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		strGuideVersion = sp.getString("version", "");
		mHandler.removeCallbacksAndMessages(null);// onStart 已排的跳转作废，登录成功后重新计时，只开一个页面
		if (strGuideVersion.equals(versionHelper.strVersion)) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Read again on every start, so editor and the credentials reflect the latest saved values
		// before the login thread uses them.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = sp.edit();
		struserbh = sp.getString("username", "");
		strusermm = sp.getString("userpass", "");

		// Auto-login runs only when both values are saved; otherwise only the timer from init
		// runs.
		if (!struserbh.equals("") && !strusermm.equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("action", "getLoginPost");
						jsonObj.put("username", struserbh);
						// The server receives an MD5 hash of the saved password, not the plain
						// value.
						jsonObj.put("password", httpHelper.MD5(strusermm));
					} catch (JSONException e) {

						e.printStackTrace();
					}
					JSONObject yzm = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),
							"userinfo");

					if (yzm != null && !yzm.toString().equals("")) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = yzm;
						Looper.prepare();
						handler.sendMessage(msg);
						httpHelper.fun_endLoop();
						Looper.loop();
					} else {
						Looper.prepare();
						Toast.makeText(SplashActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					}
				}

			}).start();

		}
		// Always scheduled, so the splash screen leaves after 3 s even when the login thread is
		// still waiting or has failed.
		init();

	}

	/**
	 * Finishing the splash means Back from the new screen does not return here.
	 */
	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, mainActivity.class);
		startActivity(intent);
		finish();
	}

	private void goLogin() {
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

}
