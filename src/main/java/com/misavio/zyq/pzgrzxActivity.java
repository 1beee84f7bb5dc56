/*
 * Shows the signed-in member's personal-centre page as a fragment inside mainActivity. It fills
 * the order counters, balance, nickname, profile-progress text and avatar from static fields on
 * versionHelper, and each tap opens a list, profile or settings screen. fun_Login refreshes the
 * data: it sends a getMemberOrderCount request on a worker thread and passes the JSON reply to
 * handler, which copies it into versionHelper and then into the views. A refresh runs on resume,
 * pause and unhide, and on return from the profile screen with result 2. A setup failure, a dlrSf
 * other than 2, or confirming the exit button logs the user out and restarts at the login or
 * splash screen.
 */
package com.misavio.zyq;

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
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.activityXtsz;
import com.misavio.zyq.view.aqzxActivity;
import com.misavio.zyq.view.grxcnewActivity;
import com.misavio.zyq.view.grzxgrzlActivity;
import com.misavio.zyq.view.kpddlbActivity;
import com.misavio.zyq.view.ljxmwebActivity;
import com.misavio.zyq.view.msszjlActivity;
import com.misavio.zyq.view.pzsrdzlbActivity;
import com.misavio.zyq.view.pzzhczActivity;
import com.misavio.zyq.view.srdzddlbActivity;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in onActivityCreated, and handler rewrites the same fields on every
 * refresh. The view fields must therefore be set before the first reply reaches handler.
 */
public class pzgrzxActivity extends Fragment implements View.OnClickListener {
	RelativeLayout ljxm;
	Button btnTc;
	LinearLayout qbddgl, srdz, wdxc, dd1, dd2, dd3, szjl, cwzx, aqzx, sjvip,
			xtsz;
	LinearLayout qbsrdzgl, dd21, dd22, dd23;
	TextView txtdds21, txtdds22, txtdds23;
	/**
	 * Set to true by onResume and by every successful refresh, and read by onPause to decide
	 * whether to refresh again.
	 */
	private boolean isfirst = false;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Records the last value passed to onHiddenChanged; nothing else in this class reads it.
	 */
	private boolean hidden;
	ImageView imgTx;
	TextView txtNc, txtddsl1, txtddsl2, txtddsl3, txtzljd, txtzhye, txtsrdzyprs;
	/**
	 * Holds the avatar bitmap decoded by handler; onActivityCreated decodes into a local of the
	 * same name instead.
	 */
	Bitmap bm;

	/**
	 * If inflation throws, the user is logged out and sent to SplashActivity with the task
	 * cleared, and null is returned as the view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.activity_pz_grzx, container, false);
		} catch (Exception e) {
			logout();
			Intent inte = new Intent(getActivity(), SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			getActivity().finish();
		}

		return view;
	}

	/**
	 * The whole setup sits in one try block, so any exception here leads to logout and
	 * LoginActivity. That includes a missing view id or a null static field on versionHelper, such
	 * as realname.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			qbddgl = (LinearLayout) getView().findViewById(
					R.id.user_pzgrzx_qbddgl);
			srdz = (LinearLayout) getView().findViewById(R.id.user_pzgrzx_srdz);
			ljxm = (RelativeLayout) getView().findViewById(
					R.id.user_pzgrzx_glfw);
			wdxc = (LinearLayout) getView().findViewById(R.id.user_pzgrzx_wdcx);
			szjl = (LinearLayout) getView().findViewById(R.id.user_pzgrzx_szjl);
			cwzx = (LinearLayout) getView().findViewById(R.id.user_pzgrzx_cwzx);
			aqzx = (LinearLayout) getView().findViewById(R.id.user_pzgrzx_aqzx);
			sjvip = (LinearLayout) getView().findViewById(
					R.id.user_pzgrzx_sjvip);
			xtsz = (LinearLayout) getView().findViewById(R.id.user_pzgrzx_xtsz);
			dd1 = (LinearLayout) getView().findViewById(R.id.pzgrzx_dd11);
			dd2 = (LinearLayout) getView().findViewById(R.id.pzgrzx_dd12);
			dd3 = (LinearLayout) getView().findViewById(R.id.pzgrzx_dd13);
			qbsrdzgl = (LinearLayout) getView().findViewById(
					R.id.user_pzgrzx_qbddg2);
			dd21 = (LinearLayout) getView().findViewById(R.id.pzgrzx_dd21);
			dd22 = (LinearLayout) getView().findViewById(R.id.pzgrzx_dd22);
			dd23 = (LinearLayout) getView().findViewById(R.id.pzgrzx_dd23);
			txtdds21 = (TextView) getView().findViewById(R.id.user_pzgrzx_dd21);
			txtdds22 = (TextView) getView().findViewById(R.id.user_pzgrzx_dd22);
			txtdds23 = (TextView) getView().findViewById(R.id.user_pzgrzx_dd23);
			txtsrdzyprs = (TextView) getView().findViewById(
					R.id.user_pzgrzx_srdzyprs);
			
			ljxm.setOnClickListener(this);

			qbsrdzgl.setOnClickListener(this);
			dd21.setOnClickListener(this);
			dd22.setOnClickListener(this);
			dd23.setOnClickListener(this);
			qbddgl.setOnClickListener(this);
			srdz.setOnClickListener(this);
			wdxc.setOnClickListener(this);
			dd1.setOnClickListener(this);
			dd2.setOnClickListener(this);
			dd3.setOnClickListener(this);
			szjl.setOnClickListener(this);
			cwzx.setOnClickListener(this);
			aqzx.setOnClickListener(this);
			sjvip.setOnClickListener(this);
			xtsz.setOnClickListener(this);

			btnTc = (Button) getView().findViewById(R.id.user_pzgrzx_btntcdl);
			btnTc.setOnClickListener(this);
			imgTx = (ImageView) getView().findViewById(R.id.user_pzgrzx_tx);
			// decodeFile returns null when the path is unreadable, and setImageBitmap(null) then
			// leaves the avatar blank instead of failing.
			Bitmap bm = BitmapFactory.decodeFile(versionHelper.avatar);
			imgTx.setImageBitmap(bm);
			txtNc = (TextView) getView().findViewById(R.id.user_pzgrzx_nc);
			// Nicknames are cut to six characters; for example, an eight-character name shows only
			// its first six.
			if (versionHelper.realname.length() > 6) {
				txtNc.setText(versionHelper.realname.substring(0, 6));
			} else {
				txtNc.setText(versionHelper.realname);
			}
			txtddsl1 = (TextView) getView().findViewById(
					R.id.user_pzgrzx_dd11);
			txtddsl2 = (TextView) getView().findViewById(
					R.id.user_pzgrzx_dd12);
			txtddsl3 = (TextView) getView().findViewById(
					R.id.user_pzgrzx_dd13);
			txtzljd = (TextView) getView().findViewById(
					R.id.user_pzgrzx_zlwsd);
			txtzhye = (TextView) getView().findViewById(
					R.id.user_pzgrzx_ye);
			txtddsl1.setText(versionHelper.waitorder);
			txtddsl2.setText(versionHelper.inorder);
			txtdds21.setText(versionHelper.custom_in);
			txtdds22.setText(versionHelper.custom_wait);
			txtdds23.setText(versionHelper.wait_jobs);
			txtddsl3.setText(versionHelper.solveorder);
			// progress is inserted as-is, so a value of "80" reads 资料完善了80%. The same text is
			// clickable and opens the profile screen with request code 9.
			txtzljd.setText("资料完善了"+versionHelper.progress+"%");
			txtzhye.setText(versionHelper.hamoney);
			txtzljd.setOnClickListener(this);
			
			// Only a dlrSf of exactly 2 may stay on this page. Any other value shows it in a
			// toast, drops the stored password and user id, logs out, and replaces the task with
			// LoginActivity.
			if (versionHelper.dlrSf != 2) {
				Toast.makeText(getActivity(),"请重新登陆,"+versionHelper.dlrSf,Toast.LENGTH_SHORT).show();
				sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE); // 取得对象
				editor = sp.edit(); // 获得编辑对象
				editor.remove("userpass");
				versionHelper.strUserId = "";
				logout();
				editor.commit(); // 提交数据
				Intent inte = new Intent(getActivity(), LoginActivity.class);
				inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(inte);
				getActivity().finish();
			}
		} catch (Exception e) {
			logout();
			Intent inte = new Intent(getActivity(), LoginActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			getActivity().finish();
		}
	}

	/**
	 * 查看网站
	 * 
	 * @param v
	 */
	public void fun_ljxm(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ljxmwebActivity.class);
		startActivity(intent);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	// fragment 跳转后拿到返回值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Main", "requestCode:" + requestCode + "resultCode:" + resultCode);
		if (requestCode == 9 && resultCode == 2)
		{
			fun_Login();

		}
	}

	/**
	 * Showing the fragment again after it was hidden re-fetches the member data; hiding it does
	 * nothing more.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {

		// 刷新用户
		fun_Login();
		}
	}

	// 刷新用户信息
	@Override
	public void onResume() {
		super.onResume();

		fun_Login();
		isfirst = true;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (isfirst) {
		fun_Login();
		}
		isfirst = true;
	}

	/**
	 * Runs the request off the main thread; only handler touches the views, because it was created
	 * on the main thread.
	 */
	private void fun_Login() {
		// The host is captured here, on the calling thread, because getActivity may return null
		// once the worker runs after the fragment is detached.
		final mainActivity host = (mainActivity) getActivity();
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberOrderCount");
					jsonObj.put("userid", versionHelper.strUserId);
					// The request carries the user id plus the two values returned by fun_getR2,
					// sent as r2 and s3. The JSON is Base64-encoded without line breaks and sent
					// to the userinfo endpoint.
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				JSONObject yzm = httpHelper.getOneData(new String(Base64.encode(
						jsonObj.toString().getBytes(), Base64.NO_WRAP)),
						"userinfo");

				// A null reply, or one whose text is empty, is treated as a network error and only
				// shows a toast.
				if (yzm != null && !yzm.toString().equals("")) {
					isfirst = true;
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = yzm;
					// Looper.prepare gives this worker thread its own message loop, which Toast
					// needs when used off the main thread. Looper.loop does not return until that
					// loop quits.
					Looper.prepare();
					handler.sendMessage(msg); // 告诉主线程执行任务
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					// 网络连接错误
					Looper.prepare();
					Toast.makeText(host, "网络连接错误，请重试", Toast.LENGTH_SHORT)
							.show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}).start();
	}
	/**
	 * Only what == 2 is handled. A reply missing any of the read keys throws JSONException, which
	 * stops the copy partway, so versionHelper may hold a mix of new and old values.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject loginReturn = (JSONObject) msg.obj;
				try {

					versionHelper.inorder = loginReturn.getString("inorder");
					versionHelper.hamoney = loginReturn.getString("money");
					// Only the last path segment of the avatar URL is kept and joined to
					// strPicPath. For example, ".../img/u1.jpg" becomes strPicPath + "u1.jpg".
					String[] arrayPicName = loginReturn.getString("avatar")
							.split("/");

					// 头像本地路径
					final String strFileName = versionHelper.strPicPath
							+ arrayPicName[arrayPicName.length - 1];
					versionHelper.avatar = strFileName;
					versionHelper.solveorder = loginReturn
							.getString("solveorder");
					versionHelper.waitorder = loginReturn
							.getString("waitorder");
					versionHelper.realname = loginReturn.getString("realname");
					versionHelper.custom_in = loginReturn
							.getString("custom_in");
					versionHelper.custom_wait = loginReturn
							.getString("custom_wait");
					versionHelper.custom_join = loginReturn
							.getString("custom_join");
					versionHelper.wait_jobs = loginReturn
							.getString("wait_jobs");
					versionHelper.age = loginReturn
							.getString("age");
					versionHelper.progress = loginReturn
							.getString("progress");
					 
					if(versionHelper.realname.length()>6){
							txtNc.setText(versionHelper.realname.substring(0, 6));
					}else{
							txtNc.setText(versionHelper.realname);
					}
					
					bm = BitmapFactory.decodeFile(versionHelper.avatar);
					imgTx.setImageBitmap(bm);
					txtddsl1.setText(versionHelper.waitorder);
					txtddsl2.setText(versionHelper.inorder);
					txtdds21.setText(versionHelper.custom_in);
					txtdds22.setText(versionHelper.custom_wait);
					txtdds23.setText(versionHelper.wait_jobs);
					txtddsl3.setText(versionHelper.solveorder);// 已完成的订单数
					txtzhye.setText(versionHelper.hamoney);// 账户余额
					txtzljd.setText("资料完善了"+versionHelper.progress+"%");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Records the host mainActivity's conflict flag, or failing that its removed-account flag, so
	 * the host can tell after re-creation why the session ended. The two flags are never both
	 * written.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (((mainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((mainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	
	/**
	 * Confirms the exit before logging out. The button labelled 否 is the positive one and only
	 * closes the dialog; 是 does the logout.
	 */
	private void openLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示"); // 设置标题信息
		builder.setMessage("是否确认退出");// 设置详细信息
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Only the stored password is removed, so the saved username stays. The
						// in-memory user id is cleared before the editor commits.
						sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE); // 取得对象
						editor = sp.edit(); // 获得编辑对象
						editor.remove("userpass");
						logout();
						versionHelper.strUserId = "";
						editor.commit(); // 提交数据
						Intent inte = new Intent(getActivity(),
								LoginActivity.class);
						// NEW_TASK together with CLEAR_TASK starts LoginActivity as the only
						// activity, so Back cannot return to this page.
						inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(inte);
						getActivity().finish();

					}
				});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// Each row opens its screen. The state extra picks the list filter: "" for all orders, and
		// "1", "2" or "3" for the three counters.
		switch (v.getId()) {
		case R.id.user_pzgrzx_glfw:
			Intent intent = new Intent(getActivity(), ljxmwebActivity.class);
			startActivity(intent);
			break;
		case R.id.user_pzgrzx_zlwsd:
			Intent f_intent_grzxgrzl = new Intent(getActivity(),
					grzxgrzlActivity.class);
			startActivityForResult(f_intent_grzxgrzl, 9);
			break;
		case R.id.user_pzgrzx_qbddgl:
			Intent kpdd = new Intent(getActivity(), kpddlbActivity.class);
			kpdd.putExtra("state", "");
			startActivity(kpdd);
			break;
		case R.id.pzgrzx_dd11:
			Intent kpdd1 = new Intent(getActivity(), kpddlbActivity.class);
			kpdd1.putExtra("state", "1");
			startActivity(kpdd1);
			break;
		case R.id.pzgrzx_dd12:
			Intent kpdd2 = new Intent(getActivity(), kpddlbActivity.class);
			kpdd2.putExtra("state", "2");
			startActivity(kpdd2);
			break;
		case R.id.pzgrzx_dd13:
			Intent kpdd3 = new Intent(getActivity(), kpddlbActivity.class);
			kpdd3.putExtra("state", "3");
			startActivity(kpdd3);
			break;

		case R.id.user_pzgrzx_qbddg2:
			Intent srkpdd = new Intent(getActivity(), srdzddlbActivity.class);
			srkpdd.putExtra("state", "");
			startActivity(srkpdd);
			break;
		// This counter opens pzsrdzlbActivity with state "2", while the other two counters in this
		// row open srdzddlbActivity.
		case R.id.pzgrzx_dd21:
			Intent srkpdd1 = new Intent(getActivity(), pzsrdzlbActivity.class);
			srkpdd1.putExtra("state", "2");
			startActivity(srkpdd1);
			break;
		case R.id.pzgrzx_dd22:
			Intent srkpdd2 = new Intent(getActivity(), srdzddlbActivity.class);
			srkpdd2.putExtra("state", "2");
			startActivity(srkpdd2);
			break;
		case R.id.pzgrzx_dd23:
			Intent srkpdd3 = new Intent(getActivity(), srdzddlbActivity.class);
			srkpdd3.putExtra("state", "3");
			startActivity(srkpdd3);
			break;
		case R.id.user_pzgrzx_srdz:
			Intent intent_srkpdd = new Intent(getActivity(), pzsrdzlbActivity.class);
			startActivity(intent_srkpdd);

			break;

		case R.id.user_pzgrzx_wdcx:
			Intent f_intent_grzxgrxc = new Intent(getActivity(),
					grxcnewActivity.class);
			f_intent_grzxgrxc.putExtra("com", "grzx");
			startActivity(f_intent_grzxgrxc);
			break;
		case R.id.user_pzgrzx_szjl:
			Intent f_intent_grzxspjl = new Intent(getActivity(),
					msszjlActivity.class);
			startActivity(f_intent_grzxspjl);

			break;
		case R.id.user_pzgrzx_cwzx:
			Intent f_intent_grzxcwhd = new Intent(getActivity(),
					pzzhczActivity.class);
			startActivity(f_intent_grzxcwhd);
			break;
		case R.id.user_pzgrzx_aqzx:
			Intent f_intent_grzxaqzx = new Intent(getActivity(),
					aqzxActivity.class);
			startActivity(f_intent_grzxaqzx);
			break;
		case R.id.user_pzgrzx_sjvip:
			Toast.makeText(getActivity(), "目前我们已免费赠送您使用VIP功能，无需另行开通.",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.user_pzgrzx_xtsz:
			Intent f_intent_grzxxtsz = new Intent(getActivity(),
					activityXtsz.class);
			startActivity(f_intent_grzxxtsz);
			break;
		case R.id.user_pzgrzx_btntcdl:
			openLogin();
			break;
		}
	}

	/**
	 * Shows a progress dialog that cannot be closed by touching outside it, then asks
	 * DemoApplication to log out. All three EMCallBack callbacks are empty, so the result of the
	 * logout is not acted on here.
	 */
	void logout() {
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
