/*
 * Lets the user pick a category and returns it to the caller. fun_sel records the chosen top-level
 * code and label (tags "99", "100", "101") or a sub-category code and label, and highlights the
 * matching views. For a sub-category it finds the parent through three comma-separated code lists.
 * fun_ok returns all four values with result code 1 and closes. When the "com" extra is "fb",
 * fun_ok first requires a sub-category.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.yd.SplashActivity;

public class lbxzActivity extends dicengActivity{

	private TextView txtmrbb;
	private TextView txtxxfw;
	private TextView txtgzxg;
	private TextView txtxz;
	private String strcom;
	/**
	 * Sub-category codes grouped by parent: flmrbb maps to txtmrbb, flgzxg to txtxxfw and flxxsh
	 * to txtgzxg. Each code ends with a comma, so the last one matches too.
	 */
	private String flmrbb="102,103,104,105,106,107,108,109,110,111,";
	private String flgzxg="112,113,114,115,116,117,118,119,120,130,";
	private String flxxsh="121,122,123,124,125,126,127,128,129,131,";
	private int bsan=0;
	
	private String strdlbbh;
	private String strdlbmc;
	private String strxlbbh;
	private String strxlbmc;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lbxz);
		txtmrbb=(TextView) findViewById(R.id.user_lbxz_mrbb);
		txtxxfw=(TextView) findViewById(R.id.user_lbxz_xxsh);
		txtgzxg=(TextView) findViewById(R.id.user_lbxz_gzxg);
		
		// Only the value "fb" changes behaviour, making fun_ok require a sub-category.
		strcom=this.getIntent().getStringExtra("com");
		
		}catch(Exception e){
			httpHelper.logout();
			Intent inte=new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	
	public void back(View v){
		finish();
	}
	
	public void fun_ok(View v){
		try{
			// A null strcom throws here; the empty catch then lets the result be returned without
			// the check.
			if(strcom.equals("fb")){
				if(strxlbbh==null||strxlbbh.equals("")){
					Toast.makeText(this, "请选择具体类别", Toast.LENGTH_SHORT).show();	
					return;
				}	
			}
					
		}catch(Exception e){
			
		}
		
		// The caller reads strdlbmc, strdlbbh, strxlbmc and strxlbbh; any of them may be null or
		// "" if not chosen.
		Intent intent = new Intent();
		intent.putExtra("strdlbmc", strdlbmc);
		intent.putExtra("strdlbbh", strdlbbh);
		intent.putExtra("strxlbmc", strxlbmc);
		intent.putExtra("strxlbbh", strxlbbh);
		setResult(1,intent);
		finish();
	}
	
	public void fun_sel(View v){
		txtmrbb.setBackgroundResource(R.drawable.btn_dlbmr);
		txtxxfw.setBackgroundResource(R.drawable.btn_dlbmr);
		txtgzxg.setBackgroundResource(R.drawable.btn_dlbmr);
		txtmrbb.setTextColor(Color.parseColor("#666666"));
		txtxxfw.setTextColor(Color.parseColor("#666666"));
		txtgzxg.setTextColor(Color.parseColor("#666666"));
		
		// txtxz is the previously picked sub-category; it is null before the first pick, so the
		// reset is wrapped.
		try{
		txtxz.setBackgroundResource(R.drawable.btn_nopadding);
		}catch(Exception e){
			
		}
		TextView seltxt=(TextView) v;
		seltxt.setBackgroundResource(R.drawable.btn_nopaddingfenhong);
		
		
		// A top-level pick clears the sub-category to "", so fun_ok under "fb" rejects it until a
		// sub-category is chosen.
		if(seltxt.getTag().equals("99")){
			strdlbbh=seltxt.getTag().toString();
			strdlbmc=seltxt.getText().toString();
			seltxt.setBackgroundResource(R.drawable.btn_lbxzdlb);
			seltxt.setTextColor(Color.parseColor("#FFFFFF"));
			strxlbbh="";
			strxlbmc="";
		}else if(seltxt.getTag().equals("100")){
			strdlbbh=seltxt.getTag().toString();
			strdlbmc=seltxt.getText().toString();
			seltxt.setBackgroundResource(R.drawable.btn_lbxzdlb);
			seltxt.setTextColor(Color.parseColor("#FFFFFF"));
			strxlbbh="";
			strxlbmc="";
		}else if(seltxt.getTag().equals("101")){
			strdlbbh=seltxt.getTag().toString();
			strdlbmc=seltxt.getText().toString();
			seltxt.setBackgroundResource(R.drawable.btn_lbxzdlb);
			seltxt.setTextColor(Color.parseColor("#FFFFFF"));
			strxlbbh="";
			strxlbmc="";
		}else{		
			txtxz=seltxt;
			strxlbbh=seltxt.getTag().toString();
			strxlbmc=seltxt.getText().toString();
			// Example: tag "112" matches "112," in flgzxg, so txtxxfw's tag and text become the
			// top-level choice and txtxxfw is highlighted.
			if(flmrbb.contains(strxlbbh+",")){
				strdlbbh=txtmrbb.getTag().toString();
				strdlbmc=txtmrbb.getText().toString();
				txtmrbb.setBackgroundResource(R.drawable.btn_lbxzdlb);
				txtmrbb.setTextColor(Color.parseColor("#FFFFFF"));
				txtxxfw.setTextColor(Color.parseColor("#666666"));
				txtgzxg.setTextColor(Color.parseColor("#666666"));
			}else if(flgzxg.contains(strxlbbh+",")){
				strdlbbh=txtxxfw.getTag().toString();
				strdlbmc=txtxxfw.getText().toString();
				txtxxfw.setBackgroundResource(R.drawable.btn_lbxzdlb);
				txtmrbb.setTextColor(Color.parseColor("#666666"));
				txtxxfw.setTextColor(Color.parseColor("#FFFFFF"));
				txtgzxg.setTextColor(Color.parseColor("#666666"));
			}else if(flxxsh.contains(strxlbbh+",")){
				strdlbbh=txtgzxg.getTag().toString();
				strdlbmc=txtgzxg.getText().toString();
				txtgzxg.setBackgroundResource(R.drawable.btn_lbxzdlb);
				txtmrbb.setTextColor(Color.parseColor("#666666"));
				txtxxfw.setTextColor(Color.parseColor("#666666"));
				txtgzxg.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
		
		
		
		
	}

	
}
