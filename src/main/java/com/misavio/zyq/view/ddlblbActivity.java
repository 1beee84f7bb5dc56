/*
 * A menu screen that opens one of two order lists, kpddlbActivity or srdzddlbActivity, and passes
 * each an empty "state" extra. If the layout fails to load, the user is logged out and returned to
 * SplashActivity with the task cleared.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.yd.SplashActivity;

public class ddlblbActivity extends dicengActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_ddlb_xzlb);
        } catch (Exception e) {
            httpHelper.logout();
            Intent inte = new Intent(ddlblbActivity.this, SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            finish();
        }
    }
    public void back(View v) {
        finish();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Both buttons start their list screen on top of this one, so back returns here.
     */
    public void fun_kpdd(View v){
        Intent intent = new Intent();
        intent.setClass(ddlblbActivity.this, kpddlbActivity.class);
        intent.putExtra("state", "");
        startActivity(intent);
    }
    public void fun_srdz(View v){
        Intent intent = new Intent();
        intent.setClass(ddlblbActivity.this, srdzddlbActivity.class);
        intent.putExtra("state", "");
        startActivity(intent);
    }

}
