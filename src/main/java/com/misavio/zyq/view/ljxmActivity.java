/*
 * Shows a static screen with back and three buttons, where only fun_sdfwms acts, opening
 * ljxmwebActivity. If setup throws, it logs out and restarts at SplashActivity with a cleared
 * task.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.yd.SplashActivity;

public class ljxmActivity extends dicengActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xmsy_ljxm);
		}catch(Exception e){
			httpHelper.logout();
			Intent inte=new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}

	public void back(View v){
		finish();
	}
	
	public void fun_aqbz(View v){
		
	}
	public void fun_sdfwms(View v){
		Intent inta=new Intent(this, ljxmwebActivity.class);
		startActivity(inta);
	}
	public void fun_czlc(View v){
		
	}
}
