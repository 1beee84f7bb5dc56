/*
 * Collects search criteria (sex, sort order, category, region and a keyword) and returns them to
 * the calling screen. Sex and order are picked in single-choice dialogs and stored as the chosen
 * index in text form. Category comes back from lbxzActivity on request 2 and region from
 * xzdqiosActivity on request 1, both through onActivityResult. returnSelect puts every value into
 * an intent, sets result code 1 and finishes.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.dqxz.xzdqiosActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

public class xqssActivity extends dicengActivity {

	private EditText txtgjz;
	private TextView txtxb;
	private TextView txtlb;
	private TextView txtpx;
	private TextView txtdq;
	private EditText strgjz;
	
	
	/**
	 * Category and region values start empty and stay that way unless the picker screens return
	 * them; returnSelect sends them as they are.
	 */
	private String strdlbbh = "";
	private String strdlbmc = "";
	private String strxlbmc = "";
	private String strxlbbh = "";
	private String strxb = "";
	private String strpx = "";
	private String strSfid = "";
	private String strCsid = "";
	
	//选择性别时的下标
	private int xbwhich = 0;
	/**
	 * Checked item for the sort dialog, kept so that reopening the dialog shows the last choice.
	 */
	private int pxwhich = 0;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_xqss);

			txtlb = (TextView) findViewById(R.id.user_xqss_lb);
			txtxb = (TextView) findViewById(R.id.user_xqss_xb);
			txtpx = (TextView) findViewById(R.id.user_xqss_px);
			txtdq = (TextView) findViewById(R.id.user_xqss_dq);
			txtgjz = (EditText) findViewById(R.id.user_xqss_gjz);
			
		}catch(Exception ex){
			httpHelper.logout();
			Intent inte = new Intent(this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	
	//选择性别
	public void selectxb(View view){
		// Choosing item which shows its text and stores which as a string, so the third item gives
		// "2". Confirming with nothing chosen selects item 0.
		final String[] para = {"不限","男","女"};
		new  AlertDialog.Builder(this).setTitle("请选择").setIcon(
				android.R.drawable.ic_dialog_info).setSingleChoiceItems(
				para,xbwhich,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						txtxb.setText(para[which]);
						strxb = String.valueOf(which);
						xbwhich = which;
					}
				}).setNegativeButton("确定",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						if(strxb.equals("")){
							txtxb.setText(para[0]);
							strxb = String.valueOf(0);
							xbwhich = 0;
						}
						dialog.dismiss();
					}
				}).show();
	}
	
	//选择排序
	public void selectpx(View view){
		// Follows the same pattern as selectxb over five options, storing an index from 0 to 4 as
		// text.
		final String[] para ={"默认","最近登陆","最新注册","价格从低到高","价格从高到低"};
		new AlertDialog.Builder(this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(
				para,pxwhich,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						
						txtpx.setText(para[which]);
						strpx = String.valueOf(which);
						pxwhich = which;
					}
		}).setNegativeButton("确定",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				if(strpx.equals("")){
					txtpx.setText(para[0]);
					strpx = String.valueOf(0);
					pxwhich = 0;
				}
				dialog.dismiss();
			}
		}).show();
	}
	

	//选择类别
	public void selectfl(View v) {
		Intent inta = new Intent();
		inta.setClass(xqssActivity.this, lbxzActivity.class);
		startActivityForResult(inta, 2);

	}
	
	//选择地区
	public void selectdq(View v) {
		Intent inta = new Intent();
		inta.setClass(xqssActivity.this, xzdqiosActivity.class);
		// Sets the shared versionHelper.dqxzly to fbsrdz before the region picker starts.
		versionHelper.dqxzly = "fbsrdz";
		startActivityForResult(inta, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Main", "requestCode:" + requestCode + "resultCode:"+ resultCode);

		// Region results arrive with result code 2 on request 1, and category results with code 1
		// on request 2; any other combination, such as a cancelled picker, changes nothing.
		if (resultCode == 2) {
			if (requestCode == 1) {
				Bundle b = data.getExtras();
				// Shows the sf and cs strings joined with no separator and keeps the sfid and csid
				// values for returnSelect.
				txtdq.setText(b.getString("sf") + b.getString("cs"));

				strSfid = b.getString("sfid");
				strCsid = b.getString("csid");
				
			}
		} else if (resultCode == 1) {
			if (requestCode == 2) {
				Bundle b = data.getExtras();
				txtlb.setText(b.getString("strdlbmc") + "-" + b.getString("strxlbmc"));
				strdlbbh = b.getString("strdlbbh");
				strxlbbh = b.getString("strxlbbh");
				strdlbmc = b.getString("strdlbmc");
				strxlbmc = b.getString("strxlbmc");

			}
		}
	}
	
	
	
	public void back(View v) {
		this.finish();
	}
	
	
	/**
	 * Returns with result code 1. The keyword is read from its field at this moment, and sex and
	 * order are empty strings if they were never chosen.
	 */
	public void returnSelect(View view){
		Intent intent = new Intent();
		intent.putExtra("strdlbbh", this.strdlbbh);
		intent.putExtra("strxlbbh", this.strxlbbh);
		intent.putExtra("strxb", this.strxb);
		intent.putExtra("strcsid", this.strCsid);
		intent.putExtra("strsfid", this.strSfid);
		intent.putExtra("strpx", this.strpx);
		intent.putExtra("strgjz", this.txtgjz.getText().toString());
		setResult(1,intent);
		finish();
	}
}
