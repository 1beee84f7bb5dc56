/*
 * Opens an activity showing the dialog layout; its fun_1 click handler does nothing.
 */
package com.misavio.zyq.view;

import android.os.Bundle;
import android.view.View;

import com.misavio.zyq.R;

/**
 * 
 * 功能: 对话框<br>
 * 说明：<br>
 */
public class alertdialogActivity extends dicengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msszjl_alertdialog);
	}

	public void fun_1(View v) {
		
	}
}
