package com.misavio.zyq;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class regActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private Button btn_ok;
	private Button btn_cancel;
	private EditText txt_phone;
	private EditText txt_Mm;
	private EditText txt_Qrmm;
	private EditText txt_nc;
	private RadioGroup rad_nan;
	private TextView txt_zctsxx;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String strXb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.desktop, menu);
		return true;
	}

	private void initView() {
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE); // 取得对象
		editor = sp.edit(); // 获得编辑对象
		txt_phone = (EditText) this.findViewById(R.id.txtsjh);
		txt_Mm = (EditText) this.findViewById(R.id.txtMm);
		txt_Qrmm = (EditText) this.findViewById(R.id.txtQrmm);
		txt_nc = (EditText) this.findViewById(R.id.txtNc);

		btn_ok = (Button) this.findViewById(R.id.btnZc);
		btn_cancel = (Button) this.findViewById(R.id.btnQxzc);
		rad_nan = (RadioGroup) this.findViewById(R.id.radioGroup1);
		txt_zctsxx = (TextView) this.findViewById(R.id.txtZctsxx);

		rad_nan.setOnCheckedChangeListener(this);

		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
	
		case R.id.btnZc:

			if (!txt_Mm.getText().toString().equals(txt_Qrmm.getText().toString())) {
				txt_zctsxx.setText("两次密码输入不一致");
			} else {
				// 注册用户
				editor.putString("username", txt_phone.getText().toString());
				editor.putString("userpass", txt_Mm.getText().toString());
				editor.putString("xb", strXb);
				editor.putString("nc", txt_nc.getText().toString());
				
				
				editor.commit();
				finish();
			}

			break;
		case R.id.btnQxzc:
			txt_phone.setText("");
			txt_Mm.setText("");
			txt_Qrmm.setText("");
			txt_nc.setText("");
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) this.findViewById(group
				.getCheckedRadioButtonId());
		strXb=rb.getText().toString().trim();
		txt_zctsxx.setText(strXb);
	}
}
