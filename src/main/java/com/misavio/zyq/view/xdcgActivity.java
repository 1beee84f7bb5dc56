/*
 * Shows the activity_yykp_xdcg layout, and if setup throws, it logs out and restarts at
 * SplashActivity. funTx opens kpddlbActivity with the "state" extra set to "1" and then finishes,
 * so going back skips this screen.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.yd.SplashActivity;

public class xdcgActivity extends dicengActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_yykp_xdcg);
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
	public void back(View view){
		this.finish();
	}
	
	/**
	 * finish runs after startActivity, which drops this screen from the back stack.
	 */
	public void funTx(View view){	
		Intent inta = new Intent(this,kpddlbActivity.class);
		inta.putExtra("state", "1"); 
		this.startActivity(inta);
		this.finish();
	}

}
