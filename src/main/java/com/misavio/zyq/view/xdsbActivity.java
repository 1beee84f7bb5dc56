/*
 * Shows the activity_yykp_xdsb layout, and if setup throws, it logs out and restarts at
 * SplashActivity. fun_dl opens pzzhczActivity and leaves this screen open behind it, while back
 * only closes this screen.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.yd.SplashActivity;

public class xdsbActivity extends dicengActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_yykp_xdsb);
		}catch(Exception e){

			httpHelper.logout();
			Intent inte = new Intent(this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			this.finish();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * No finish call follows, so pressing back from pzzhczActivity returns to this screen.
	 */
	public void fun_dl(View view){
		Intent intent = new Intent();
    	intent.setClass(this, pzzhczActivity.class);
    	startActivity(intent);
	}
	public void back(View view){
		finish();
	}
}
