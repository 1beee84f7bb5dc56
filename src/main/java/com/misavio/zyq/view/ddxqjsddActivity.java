package com.misavio.zyq.view;

import android.os.Bundle;
import android.view.View;

/**
 * 订单详情（订单状态 1，等待接单）：与 ddxqfwwjActivity 相同的详情（extra "id"，"lx" order/srdz），
 * 只是不显示完成订单、申请中止按钮和其说明。
 */
public class ddxqjsddActivity extends ddxqfwwjActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnfwwj.setVisibility(View.GONE);
		btnzzfw.setVisibility(View.GONE);
		txttxt.setVisibility(View.GONE);
	}
}
