/*
 * Settings screen whose buttons call the public View-argument methods below. Three of them open
 * other activities. fun_qkhc clears cached data: it deletes the xmwdb.db database and the files
 * directly inside two configured folders. If inflating the layout throws, the user is logged out
 * and sent back to the splash screen.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import java.io.File;

/**
 * 
 * 功能: 系统设置<br>
 * 说明：<br>
 */
@SuppressLint("SdCardPath")
public class activityXtsz extends dicengActivity {
	private ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a layout failure the activity logs out, starts SplashActivity with
		// FLAG_ACTIVITY_CLEAR_TASK and finishes, so onCreate returns without content.
		try {
			setContentView(R.layout.activity_grzyxtsz);
		} catch (Exception ex) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	public void back(View v) {
		this.finish();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void fun_xtfx(View v) {
	}

	public void fun_ljxm(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ljxmwebActivity.class);
		startActivity(intent);
	}

	public void fun_yjfk(View v) {
		Intent intent = new Intent();
		intent.setClass(this, yjfkActivity.class);
		startActivity(intent);
	}

	public void fun_xxsz(View v) {
		Intent intent = new Intent();
		intent.setClass(this, xxszActivity.class);
		startActivity(intent);
	}

	public void fun_qkhc(View v) {
		try {
			// The dialog is shown and dismissed within this same call, and it is dismissed on both
			// the success and the error path.
			pd = ProgressDialog.show(this, "", "加载中，请稍后……");
			pd.setCancelable(true);
			this.deleteDatabase("xmwdb.db");
			// 清除文件
			deleteFilesByDirectory(new File(versionHelper.strPicPath + "/"));
			deleteFilesByDirectory(new File(versionHelper.strLyPath + "/"));
			pd.dismiss();
			Toast.makeText(activityXtsz.this, "清除完成", Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			pd.dismiss();
			Log.e("11", "清除失败");
		}
	}

	/**
	 * Deletes only direct children, and File.delete fails on non-empty subfolders. A null, missing
	 * or non-directory argument does nothing.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
}
