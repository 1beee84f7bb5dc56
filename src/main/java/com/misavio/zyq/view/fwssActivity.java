/*
 * Collects search filters on one screen and returns them to the caller as string extras with
 * result code 1. Age band, gender, voice type and sort order are picked in single-choice dialogs.
 * Category and region come back from child screens through onActivityResult. The keyword is typed
 * into a text field. Each dialog keeps its chosen index in an int field, which preselects that row
 * when the dialog reopens, and in a matching String field, where "" means nothing was picked. The
 * voice-type picker depends on gender, so gender must be set to 1 or 2 first.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.dqxz.xzdqiosActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

public class fwssActivity extends dicengActivity{

	private TextView txtlb, txtxb, txtnl, txtyylx, txtpx, txtdq;

	private EditText txtgjz;
	
	/**
	 * Filter values sent back by returnSelect. Dialog choices hold the picked index as text, for
	 * example "3", and stay "" until something is chosen. The two category names are filled but
	 * never put into the result.
	 */
	private String strdlbbh = "", strdlbmc = "", strxlbmc = "", strxlbbh = "",
			strxb = "", strnl = "", stryylx = "", strpx = "";

	/**
	 * Checked row for each dialog when it reopens; 0 until the user picks something.
	 */
	private int pxwhich = 0, xbwhich = 0, nlwhich = 0, yygjwhich = 0;
	/**
	 * Province and city ids from the region screen; both stay "" if no region was ever returned.
	 */
	private String strSfid = "";

	private String strCsid = "";
		
	/**
	 * Voice-type row: hidden at start and shown only while a specific gender (index 1 or 2) is
	 * selected.
	 */
	RelativeLayout yygjlin;
	
	private EditText strgjz;

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_fwss);
			
			txtlb = (TextView) findViewById(R.id.user_fwss_lb);
			txtxb = (TextView) findViewById(R.id.user_fwss_xb);
			txtnl = (TextView) findViewById(R.id.user_fwss_nl);
			txtyylx = (TextView) findViewById(R.id.user_fwss_yylx);
			txtpx = (TextView) findViewById(R.id.user_fwss_px);
			txtdq = (TextView) findViewById(R.id.user_fwss_dq);
			txtgjz = (EditText) findViewById(R.id.user_fwss_gjz);
			yygjlin = (RelativeLayout)findViewById(R.id.user_fwss_yylxlin);
			yygjlin.setVisibility(View.GONE);
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	
	public void selectnl(View view) {
		final String[] para = { "年龄不限", "18~23岁", "23~28岁", "28~33岁", "33~38岁",
				"38~43岁", "43~48岁", "48~53岁", "52岁以上" };
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, nlwhich,
						new DialogInterface.OnClickListener() {
							// Runs on every tap, so the label and both index fields change before
							// the confirm button is pressed.
							public void onClick(DialogInterface dialog, int which) {
								txtnl.setText(para[which]);
								strnl = String.valueOf(which);
								nlwhich = which;
							}

						})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Pressing confirm without tapping a row stores the first option. For
						// example, opening the age dialog and confirming at once gives strnl "0"
						// and shows "年龄不限".
						if (strnl.equals("")) {
							txtnl.setText(para[0]);
							strnl = String.valueOf(0);
							nlwhich = 0;
						}
						dialog.dismiss();
					}
				}).show();
	}
	
	public void selectxb(View view) {
		final String[] para = { "不限", "男", "女" };
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, xbwhich,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								txtxb.setText(para[which]);
								strxb = String.valueOf(which);
								xbwhich = which;
								// Index 0 is the "any" option, so the voice-type row is hidden
								// again when gender goes back to it.
								if (which==0){
									yygjlin.setVisibility(View.GONE);
								}else{
									yygjlin.setVisibility(View.VISIBLE);
								}
							}

						})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (strxb.equals("")) {
							txtxb.setText(para[0]);
							strxb = String.valueOf(0);
							xbwhich = 0;
						}
						dialog.dismiss();
					}
				}).show();
	}

	public void selectpx(View view) {
		final String[] para = { "默认", "最近登陆", "最新注册", "价格低到高", "价格高到低" };
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, pxwhich,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								txtpx.setText(para[which]);
								strpx = String.valueOf(which);
								pxwhich = which;
							}

						})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (strpx.equals("")) {
							txtpx.setText(para[0]);
							strpx = String.valueOf(0);
							pxwhich = 0;
						}
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Opens the category picker under request code 2; its answer is read in onActivityResult.
	 */
	public void selectfl(View v){
		Intent inta = new Intent();
        inta.setClass(this, lbxzActivity.class);
        startActivityForResult(inta, 2);
	}
	
	public void selectdq(View v){
		Intent inta = new Intent();
        inta.setClass(this, xzdqiosActivity.class);
        // Static field set before the region screen starts; gjssActivity writes "gjss" to the same
        // field.
        versionHelper.dqxzly="fbsrdz";
        startActivityForResult(inta, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Main", "requestCode:" + requestCode + "resultCode:" + resultCode);
		
		// Only the custom codes 1 and 2 are handled. Android's RESULT_OK (-1) and RESULT_CANCELED
		// (0) leave every field unchanged. Region answers may come with either code; category
		// answers are used only with code 1.
		if (resultCode == 1) {
			switch (requestCode) {
			case 1:
				txtdq.setText(data.getStringExtra("sf")
						+ data.getStringExtra("cs"));
				strSfid = data.getStringExtra("sfid");
				strCsid = data.getStringExtra("csid");
				break;
			case 2:
				Bundle b = data.getExtras();
				txtlb.setText(b.getString("strdlbmc")
						+ "-"
						+ b.getString("strxlbmc"));
				strdlbbh = b.getString("strdlbbh");
				strxlbbh = b.getString("strxlbbh");
				strdlbmc = b.getString("strdlbmc");
				strxlbmc = b.getString("strxlbmc");
				break;
			}
		}else if (resultCode==2){
			switch (requestCode) {
			case 1:
				Bundle b = data.getExtras();
				txtdq.setText(b.getString("sf") + b.getString("cs"));
				strSfid = b.getString("sfid");
				strCsid = b.getString("csid");
				break;
			}
		}
	}
	
	public void selectyylx(View v) {
		String[] para;
		// strxb "2" selects the first list and "1" the second. "" or "0" only shows a toast, so
		// this picker needs a specific gender first.
		if (strxb.equals("2")) {
			para = new String[] { "不限", "萝莉范儿", "甜美范儿", "知性范儿", "御姐范儿",
					"她的范儿" };
		} else if (strxb.equals("1")) {
			para = new String[] { "不限", "低沉范儿", "干净范儿", "磁性范儿", "大叔范儿",
					"他的范儿" };
		} else {
			Toast.makeText(this, "请先选择性别", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both lists have six entries, so a yygjwhich kept from the other gender still points at a
		// valid row.
		final String[] ss = para;
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, yygjwhich,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								txtyylx.setText(ss[which]);
								stryylx = String.valueOf(which);
								yygjwhich = which;
							}

						})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (stryylx.equals("")) {
							txtyylx.setText(ss[0]);
							stryylx = String.valueOf(0);
							yygjwhich = 0;
						}
						dialog.dismiss();
					}
				}).show();
	}
	
	public void back(View v) {
		finish();
	}

	/**
	 * Filters that were never chosen are sent as "", and the keyword is read from the field only
	 * at this point.
	 */
	public void returnSelect(View view) {
		Intent intent = new Intent();
		intent.putExtra("strdlbbh", strdlbbh);
		intent.putExtra("strxlbbh", strxlbbh);
		intent.putExtra("strxb", strxb);
		intent.putExtra("strnl", strnl);
		intent.putExtra("strcsid", strCsid);
		intent.putExtra("strsfid", strSfid);
		intent.putExtra("stryylx", stryylx);
		intent.putExtra("strpx", strpx);
		intent.putExtra("strgjz", txtgjz.getText().toString());
		setResult(1, intent);
		finish();
	}
}
