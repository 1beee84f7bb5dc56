/*
 * A support-library Fragment that shows a signed-in user's profile panel: avatar, name, order and
 * task counts, account balance and profile-completion percentage, all held in static fields of
 * versionHelper. onActivityCreated binds the views and fills them from those cached fields.
 * fun_Login then fetches fresh counts on a worker thread and passes the JSON reply to handler,
 * which writes it back into versionHelper and redraws the same views. A refresh runs on resume, on
 * pause after a resume, when the fragment is shown again, and on one specific activity result.
 * onClick sends each tile to its own screen, and the exit button opens a confirmation dialog that
 * clears the stored password and user id.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.misavio.zyq.DemoApplication;
import com.misavio.zyq.LoginActivity;
import com.misavio.zyq.R;
import com.misavio.zyq.mainActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class msgrzxActivity extends Fragment implements
		View.OnClickListener {
	

	/**
	 * Shared by fun_Login's worker thread and the logout dialog; each of them reopens the
	 * "userInfo" preferences file and overwrites both fields.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	/**
	 * Tile containers; each gets this fragment as its click listener in onActivityCreated, and
	 * onClick tells them apart by view id.
	 */
	LinearLayout
	dd1,
	dd2,
	dd3,
	dd21,
	dd22,
	dd23,
	aqzx,
	xtsz,
	wdxc,
	yysd,
	szjl,
	qbddgl,
	qbsrdzgl,
	cwzx;
	RelativeLayout ljxm;//关联项目的按钮
	
	Button btnTc;
	
	//8.绑定姓名,照片，订单数量,总分任务数量 ,资料完整度
	ImageView imgTx;
	/**
	 * Last decoded avatar; BitmapFactory.decodeFile returns null when the file is absent or
	 * undecodable, so the ImageView is then cleared.
	 */
	Bitmap bm ;
	TextView
	txtNc,
	txtddsl1,//本城订单数量
	txtdds21,//收入抵账订单数量 wxzh
	txtdds22,//收入抵账订单数量 yxzh
	txtdds23,//收入抵账订单数量 wkzh
	txtddsl2,//总分任务数量
	txtddsl3,//独立任务数量
	txtzljd,//资料完整度
	txtzhye;//账户余额
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		View v = null;
		// If inflation throws, the user is logged out, the app restarts at SplashActivity, the
		// host finishes, and null is returned as the view.
		try {
			v = inflater.inflate(R.layout.activity_ms_grzx, container, false);

		} catch (Exception e) {
			logout();
			Intent inte = new Intent(getActivity(),
					SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			getActivity().finish();

		}
		
		
		return v;
	}

	/**
	 * Runs after onCreateView, so getView() returns the inflated layout that every findViewById
	 * below depends on.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 绑定控件
		qbddgl = (LinearLayout) getView().findViewById(
				R.id.user_msgrzx_qbddgl);
		qbsrdzgl = (LinearLayout) getView().findViewById(
				R.id.user_msgrzx_qbddg2);
		ljxm = (RelativeLayout) getView().findViewById(
				R.id.user_msgrzx_glfw);
		dd1 = (LinearLayout) getView().findViewById(
				R.id.msgrzx_dd11);
		dd2 = (LinearLayout) getView().findViewById(
				R.id.msgrzx_dd12);
		dd3 = (LinearLayout) getView().findViewById(
				R.id.msgrzx_dd13);
		dd21 = (LinearLayout) getView().findViewById(
				R.id.msgrzx_dd21);
		dd22 = (LinearLayout) getView().findViewById(
				R.id.msgrzx_dd22);
		dd23 = (LinearLayout) getView().findViewById(
				R.id.msgrzx_dd23);
		yysd = (LinearLayout) getView().findViewById(
				R.id.user_msgrzx_tcdl);
		wdxc = (LinearLayout) getView().findViewById(
				R.id.user_msgrzx_tcdl1);
		szjl = (LinearLayout) getView().findViewById(
				R.id.user_msgrzx_szjl);
		cwzx = (LinearLayout) getView().findViewById(
				R.id.user_msgrzx_cwzx);
		aqzx = (LinearLayout) getView().findViewById(
				R.id.user_msgrzx_aqzx);
		xtsz = (LinearLayout) getView().findViewById(
				R.id.user_msgrzx_xtsz);
		
		// 绑定监听
		ljxm.setOnClickListener(this);
		qbddgl.setOnClickListener(this);
		qbsrdzgl.setOnClickListener(this);
		dd1.setOnClickListener(this);
		dd2.setOnClickListener(this);
		dd3.setOnClickListener(this);
		dd21.setOnClickListener(this);
		dd22.setOnClickListener(this);
		dd23.setOnClickListener(this);
		
		yysd.setOnClickListener(this);
		wdxc.setOnClickListener(this);
		szjl.setOnClickListener(this);
		cwzx.setOnClickListener(this);
		aqzx.setOnClickListener(this);
		xtsz.setOnClickListener(this);
		btnTc = (Button) getView().findViewById(R.id.user_msgrzx_btntcdl);
		btnTc.setOnClickListener(this);
		
		
		//赋值
		//图像
		imgTx = (ImageView) getView().findViewById(R.id.user_msgrzx_tx);				
		// The avatar is a local file path that handler builds from strPicPath; nothing is
		// downloaded here, so decodeFile reads whatever file is already at that path.
		bm = BitmapFactory.decodeFile(versionHelper.avatar);
		imgTx.setImageBitmap(bm);
		
		txtNc = (TextView) getView().findViewById(R.id.user_msgrzx_nc);
		
		// Names longer than six characters are cut to the first six, e.g. an eight-character name
		// shows characters 0 to 5.
		if (versionHelper.realname.length()>6) {
			txtNc.setText(versionHelper.realname.substring(0, 6));
		}else {
			txtNc.setText(versionHelper.realname);
		}
		
		
		//本城订单数量txtddsl1
		//收入抵账订单数量 txtdds21 wxzh,txtdds22 yxzh ,txtdds23 wkzh
		//总分任务数量 txtddsl2
		//独立任务数量 txtddsl3
		//资料完整度 txtzljd
		//账户余额 txtzhye
		
		txtdds21 = (TextView) getView().findViewById(R.id.user_msgrzx_srddjds2l);
		txtdds22 = (TextView) getView().findViewById(R.id.user_msgrzx_srzzfws22);
		txtdds23 = (TextView) getView().findViewById(R.id.user_msgrzx_srzzfws23);
		txtddsl1 = (TextView) getView().findViewById(R.id.user_msgrzx_ddjdsl);
		txtddsl2 = (TextView) getView().findViewById(R.id.user_msgrzx_zzfwsl);
		txtddsl3 = (TextView) getView().findViewById(R.id.user_msgrzx_dclsl);		
		txtzljd = (TextView) getView().findViewById(R.id.user_msgrzx_zlwsd);
		txtzhye = (TextView) getView().findViewById(R.id.user_msgrzx_ye);
		
		
		txtddsl1.setText(versionHelper.waitorder);
		txtddsl2.setText(versionHelper.inorder);
		txtdds21.setText(versionHelper.custom_in);
		txtdds22.setText(versionHelper.custom_wait);
		txtdds23.setText(versionHelper.wait_jobs);
		txtddsl3.setText(versionHelper.solveorder);
		// The progress string sits between the label and a percent sign, e.g. progress "80" shows
		// "资料完善了80%".
		txtzljd.setText("资料完善了"+versionHelper.progress+"%");
		txtzhye.setText(versionHelper.hamoney);
		
		// Tapping the completion text opens the profile editor with request code 9, which
		// onActivityResult watches for.
		txtzljd.setOnClickListener(this);
				
	}

	// 关联项目
	public void fun_ljxm(View v) {

		// Opens the same screen that onClick opens for the user_msgrzx_glfw view.
		Intent intent = new Intent();
		intent.setClass(getActivity(), ljxmwebActivity.class);
		startActivity(intent);

	}




	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Main", "requestCode:" + requestCode + "resultCode:" + resultCode);
		
		// Only the request started with code 9 (the completion tap) and result code 2 reload the
		// counts; any other result is only logged.
		if (requestCode == 9 && resultCode == 2) {
			// 刷新用户信息
			fun_Login();
		}
	
		
	}


	
	

	@Override
	public void onResume() {
		super.onResume();
		// Every resume refreshes, the first too: onActivityCreated has shown the values cached at
		// login.
		fun_Login();
		
		// isfirst starts false and nothing here sets it back to false, so every pause that follows
		// a resume issues another refresh.
		isfirst = true;
		
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isfirst == true) {
			fun_Login();
		}
		
		isfirst = true;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires when a fragment transaction hides or shows this fragment; the
		// counts reload only when it becomes visible.
		this.hidden = hidden;
		if (!hidden) {
			fun_Login();
		}
	}
	
	private boolean isfirst = false,hidden = false;
	// 获取用户订单统计
	private void fun_Login(){
		// The host is captured on the calling thread before the worker starts; the cast requires
		// the fragment to sit inside mainActivity.
		final mainActivity host = (mainActivity) getActivity();
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject jsonObj = new JSONObject();
				try {
					
					sp = host.getSharedPreferences("userInfo",
							Context.MODE_PRIVATE);
					editor = sp.edit();
					
					// The request names the getMemberOrderCount action with the current user id
					// plus the two values from httpHelper.fun_getR2. A JSONException leaves the
					// object partly filled, and it is still sent.
					jsonObj.put("action", "getMemberOrderCount");
					jsonObj.put("userid",
							versionHelper.strUserId);					
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2",para[0]);
					jsonObj.put("s3",para[1]);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The whole JSON text is Base64-encoded with NO_WRAP, so it contains no line
				// breaks, and is sent together with "userinfo".
				JSONObject yzm = httpHelper.getOneData(new String(Base64.encode(
						jsonObj.toString().getBytes(), Base64.NO_WRAP)),
						"userinfo");

				// An empty JSONObject prints as "{}", so only a null reply reaches the error
				// toast.
				if (yzm != null && !yzm.toString().equals("")) {
					
					// The reply travels as message 2 to handler, whose Looper is the one it was
					// built on, so the view updates run there and not on this worker.
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = yzm;
					// Looper.prepare gives this new thread a Looper, and Looper.loop then blocks
					// the worker until that Looper quits.
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();

				} else {

					Looper.prepare();
					// Toast.makeText on a non-UI thread needs a prepared Looper, which is why
					// prepare comes first.
					Toast.makeText(host.getBaseContext(),
							"网络连接错误，请重试",
							Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();

				}

			}

		}).start();
		
		
	}
	
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs the
	 * fragment.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				JSONObject loginReturn = (JSONObject) msg.obj;
				try {

					//获取订单数量
					versionHelper.inorder = loginReturn.getString("inorder");
					versionHelper.hamoney = loginReturn.getString("money");
					// 头像
					String[] arrayPicName = loginReturn.getString("avatar")
							.split("/");
					String strFileName = versionHelper.strPicPath
							+ arrayPicName[arrayPicName.length - 1];
					versionHelper.avatar = strFileName;
					
					versionHelper.solveorder = loginReturn
							.getString("solveorder");// 解决方案数量
					versionHelper.waitorder = 
							loginReturn.getString("waitorder");//等待数量
					versionHelper.realname = loginReturn.getString("realname");
					
					versionHelper.custom_in = 
							loginReturn.getString("custom_in");
					versionHelper.custom_wait = 
							loginReturn.getString("custom_wait");// 待指派咨询订单
					// custom_join and age are stored in versionHelper but not displayed by this
					// fragment.
					versionHelper.custom_join = 
							loginReturn.getString("custom_join");// 服务中咨询订单
					versionHelper.wait_jobs = 
							loginReturn.getString("wait_jobs");// 待执行服务
					versionHelper.age = 
							loginReturn.getString("age");//年龄
					versionHelper.progress = 
							loginReturn.getString("progress");//资料完整度
					
					
					// The same six-character cut as onActivityCreated, so the refreshed name
					// matches the first rendering.
					if (versionHelper.realname.length()>6) {
						txtNc.setText(versionHelper.realname.substring(0, 6));
					}else {
						txtNc.setText(versionHelper.realname);
					}
					bm = BitmapFactory.decodeFile(versionHelper.avatar);
					imgTx.setImageBitmap(bm);
					
					txtddsl1.setText(versionHelper.waitorder);
					txtddsl2.setText(versionHelper.inorder);
					txtdds21.setText(versionHelper.custom_in);
					txtdds22.setText(versionHelper.custom_wait);
					txtdds23.setText(versionHelper.wait_jobs);
					txtddsl3.setText(versionHelper.solveorder);
					txtzhye.setText(versionHelper.hamoney);
					txtzljd.setText("资料完善了"+versionHelper.progress+"%");
				

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;

			}
			super.handleMessage(msg);

		}

	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// isConflict takes precedence; account_removed is saved only when there is no conflict,
		// and the cast again requires a mainActivity host.
		if (((mainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);

		} else if (((mainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}

	}

	private void openLogin() {
		AlertDialog.Builder _Builder = new AlertDialog.Builder(getActivity());
		_Builder.setTitle("提示");
		_Builder.setMessage("是否确认退出");
		// The positive slot carries "否" and does nothing beyond dismissing; the negative slot
		// carries "是" and performs the logout.
		_Builder.setPositiveButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		_Builder.setNegativeButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				sp = getActivity().getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				editor = sp.edit();

				// The password is removed and the user id cleared before commit writes the change
				// synchronously. The login screen then starts with NEW_TASK and CLEAR_TASK, which
				// drops the back stack, and the host finishes.
				editor.remove("userpass");
				logout();
				versionHelper.strUserId = "";
				editor.commit();

				Intent inte = new Intent(getActivity(), LoginActivity.class);
				inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(inte);
				getActivity().finish();

			}
		});
		_Builder.show();
	}

	
	@Override
	public void onClick(View v) {

		Intent intent;

		
		// Dispatches on the clicked view's id; ids not listed fall through to default and do
		// nothing.
		switch (v.getId()) {

		case R.id.user_msgrzx_tcdl:// 7.已有产品半岛
			intent = new Intent(getActivity(), glyykpActivity.class);
			startActivity(intent);
			break;
		case R.id.user_msgrzx_glfw:// 5.关联项目
			intent = new Intent(getActivity(), ljxmwebActivity.class);
			startActivity(intent);
			break;
		case R.id.user_msgrzx_zlwsd:// 4.点击资料完整度
			intent = new Intent(getActivity(), grzxgrzlActivity.class);
			startActivityForResult(intent, 9);
			break;
		case R.id.user_msgrzx_qbddgl:// 1.全部订单管理

			intent = new Intent(getActivity(), kpddlbActivity.class);
			// An empty state value requests the full list; the dd11 to dd13 tiles pass "1" to "3",
			// and kpddlbActivity reads the value.
			intent.putExtra("state", "");
			startActivity(intent);
			break;
		case R.id.msgrzx_dd11:// 待接单 订单
			intent = new Intent(getActivity(), kpddlbActivity.class);
			intent.putExtra("state", "1");
			startActivity(intent);
			break;
		case R.id.msgrzx_dd12:// 待指派 订单
			intent = new Intent(getActivity(), kpddlbActivity.class);
			intent.putExtra("state", "2");
			startActivity(intent);
			break;
		case R.id.msgrzx_dd13:// 服务中 订单
			intent = new Intent(getActivity(), kpddlbActivity.class);
			intent.putExtra("state", "3");
			startActivity(intent);
			break;
		case R.id.user_msgrzx_qbddg2: // 8.全部收入与订账管理,

			intent = new Intent(getActivity(), srdzddlbActivity.class);
			intent.putExtra("state", "");
			startActivity(intent);
			break;

		case R.id.msgrzx_dd23:// 待服务 订单

			// Unlike its sibling tiles, dd23 opens ddypActivity and passes no state extra.
			intent = new Intent(getActivity(), ddypActivity.class);
			startActivity(intent);

			break;
		case R.id.msgrzx_dd21:// 待指派 订单

			// dd21 and dd22 reuse srdzddlbActivity with state "2" and "3", matching the full list
			// opened with an empty state.
			intent = new Intent(getActivity(), srdzddlbActivity.class);
			intent.putExtra("state", "2");
			startActivity(intent);

			break;
		case R.id.msgrzx_dd22:// 服务中 订单

			intent = new Intent(getActivity(), srdzddlbActivity.class);
			intent.putExtra("state", "3");
			startActivity(intent);

			break;
		case R.id.user_msgrzx_tcdl1:// 6.外地行程

			intent = new Intent(getActivity(), grxcnewActivity.class);
			// The extra com = "grzx" is passed to grxcnewActivity.
			intent.putExtra("com", "grzx");
			startActivity(intent);

			break;
		case R.id.user_msgrzx_szjl:// 3.消息设置记录

			intent = new Intent(getActivity(), msszjlActivity.class);
			startActivity(intent);

			break;
		case R.id.user_msgrzx_cwzx:// 9.财务中心

			intent = new Intent(getActivity(), grzxzhtxActivity.class);
			startActivity(intent);
			break;
		case R.id.user_msgrzx_aqzx:// 5.安全中心

			intent = new Intent(getActivity(), aqzxActivity.class);
			startActivity(intent);
			break;
		case R.id.user_msgrzx_xtsz:// 系统设置设置

			intent = new Intent(getActivity(), activityXtsz.class);
			startActivity(intent);
			break;
			
			
		case R.id.user_msgrzx_btntcdl: // 退出登录

			openLogin();

			break;

		default:
			break;
		}

	}
	
	void logout(){
		// The progress dialog ignores outside touches, and the EMCallBack methods are empty.
		// Dismissal therefore rests on the host finishing, which both callers of logout do right
		// after calling it.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoApplication.getInstance().logout(new EMCallBack() {
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
			}
		});
	}

}
