/*
 * Runs an advanced search form whose choices are written straight into static fields on
 * versionHelper rather than into result extras. Each list dialog stores its picked index as text
 * as soon as a row is tapped. Region ids are stored when the region screen answers with code 2.
 * returnSelect adds the two flags from the radio group and the gender switch, marks strSelect as
 * "gjss" and finishes with result code 2 and an empty intent. The radio group drives the gender
 * switch and the visibility of the voice-type row, so gender follows the radio choice.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.dqxz.xzdqiosActivity;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.Switch;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class gjssActivity extends dicengActivity implements
		RadioGroup.OnCheckedChangeListener {

	private TextView txtAge, txtdq, txtyylx, txtzhuanye, txtzhiye, txtxueli,
			txtnicheng;

	private Switch btnXb;

	private RadioGroup btnmspz;

	private JSONObject selectobj = new JSONObject();

	private String strSfid = "";

	private String strCsid = "";

	private EditText edtnicheng;

	/**
	 * Voice-type row; onCheckedChanged shows or hides it.
	 */
	RelativeLayout gjssyygj;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xmsy_gjss);

		txtAge = (TextView) findViewById(R.id.user_gjss_age1);
		txtdq = (TextView) findViewById(R.id.user_gjss_dq1);
		btnXb = (Switch) findViewById(R.id.user_gjss_xb);
		btnmspz = (RadioGroup) findViewById(R.id.user_gjss_sf);
		txtyylx = (TextView) findViewById(R.id.user_gjss_yylx1);
		txtzhiye = (TextView) findViewById(R.id.user_gjss_zy1);
		txtxueli = (TextView) findViewById(R.id.user_gjss_xl1);
		txtzhuanye = (TextView) findViewById(R.id.user_gjss_zhuanye1);
		txtnicheng = (TextView) findViewById(R.id.user_gjss_nc1);
		gjssyygj = (RelativeLayout) findViewById(R.id.user_gjss_yygjjjj);
		// With the listener attached, a radio change also flips btnXb, so the two controls stay
		// matched.
		btnmspz.setOnCheckedChangeListener(this);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.desktop, menu);
		return true;
	}

	/**
	 * Asks for a nickname in an inflated layout. Only the confirm button writes anything; closing
	 * the dialog another way keeps the old value. An empty field stores "".
	 */
	public void selectByNc(View v) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View DialogView = factory.inflate(R.layout.activity_alert_dialog,
				null);
		new AlertDialog.Builder(this)
				.setTitle("请输入要搜索的昵称")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(DialogView)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The EditText is looked up inside the dialog view, not the activity,
						// because the layout was inflated just for this dialog.
						edtnicheng = (EditText) DialogView
								.findViewById(R.id.user_alert_edttxt);
						txtnicheng.setText(edtnicheng.getText().toString());
						versionHelper.strSelectnc = edtnicheng.getText().toString();
					}
				}).show();
	}

	public void selectByZhuanye(View v) {
		final String[] para = new String[] { "空或不限", "计算机类", "电子信息类",
				"中文类", "外文类", "经济学类", "金融学类", "管理类", "市场营销类", "法学类", "教育类",
				"社会学类", "历史类", "哲学类", "艺术类", "图书馆类", "情报档案类", "政治类",
				"数学类", "统计类", "物理类", "化学类", "生物类", "食品类", "医学类", "环境类",
				"地理类", "建筑类", "测绘类", "电气类", "机械类", "其他类" };
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, 0,
						new DialogInterface.OnClickListener() {
							// Each list dialog closes on the first tap and stores the row index at
							// once. These dialogs always open on row 0, whatever was picked
							// before.
							public void onClick(DialogInterface dialog, int which) {
								txtzhuanye.setText(para[which]);
								versionHelper.strSelectzhuanye = String
										.valueOf(which);
								dialog.dismiss();
							}

						}).setNegativeButton("取消", null).show();
	}

	public void selectByXl(View v) {
		final String[] para = { "空或不限", "中专以下学历", "中专", "大专", "本科", "硕士", "博士",
				"博士后" };
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								txtxueli.setText(para[which]);
								versionHelper.strSelectxueli = String
										.valueOf(which);
								dialog.dismiss();
							}

						}).setNegativeButton("取消", null).show();
	}

	/**
	 * The list depends on the switch: unchecked gives the first list, checked the second. Both
	 * have six entries.
	 */
	public void selectByYylx(View v) {
		String[] para;
		if (!btnXb.isChecked()) {
			para = new String[] { "或空不限", "萝莉范儿", "甜美范儿", "知性范儿", "御姐范儿",
					"她的范儿" };
		} else {
			para = new String[] { "或空不限", "低沉范儿", "干净范儿", "磁性范儿", "大叔范儿",
					"他的范儿" };
		}
		final String[] ss = para;
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								txtyylx.setText(ss[which]);
								versionHelper.strSelectyylx = String
										.valueOf(which);
								dialog.dismiss();
							}

						}).setNegativeButton("取消", null).show();
	}

	public void selectByZhiye(View v) {
		final String[] para = new String[] { "或空不限", "在校学生", "计算机/互联网/IT",
				"电子/半导体/仪表仪器", "通信技术", "销售", "市场拓展", "公关/商务", "采购/贸易",
				"客户服务/技术支持", "人力资源/行政管理", "高级管理", "生产/加工/制造", "质控/安检",
				"工程机械", "技工", "会计/审计/统计", "金融/证券/投资", "房地产/装修/物业",
				"仓储/物流", "交通/运输", "普通劳动力/家政服务", "普通服务行业", "航空服务行业",
				"教育/培训", "咨询/顾问", "学术/科研", "法律", "设计/创意", "文学/传媒/影视",
				"餐饮/旅游", "化工", "能源/地质勘查", "医疗/护理", "保健/美容",
				"生物/制药/医疗器械", "体育工作者", "翻译", "公务员/国家干部", "私营业主",
				"农/林/牧/渔业", "警察/其他", "自由职业者", "其他" };
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								txtzhiye.setText(para[which]);
								versionHelper.strSelectzhiye = String
										.valueOf(which);
								dialog.dismiss();
							}

						}).setNegativeButton("取消", null).show();
	}

	public void selectByNl(View view) {
		final String[] para = { "年龄不限", "18~23岁", "23~28岁", "28~33岁", "33~38岁",
				"38~43岁", "43~48岁", "48~53岁", "52岁以上" };
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								txtAge.setText(para[which]);
								versionHelper.strSelectnl = String
										.valueOf(which);
								dialog.dismiss();
							}

						}).setNegativeButton("取消", null).show();
	}

	/**
	 * The region screen is opened under request code 1. versionHelper.dqxzly is static, so "gjss"
	 * stays there until another caller, such as fwssActivity, overwrites it.
	 */
	public void selectByDq(View v) {
		Intent inta = new Intent();
		inta.setClass(this, xzdqiosActivity.class);
		versionHelper.dqxzly = "gjss";
		startActivityForResult(inta, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Main", "requestCode:" + requestCode + "resultCode:" + resultCode);

		// Only code 2 is handled here, so RESULT_OK (-1), RESULT_CANCELED (0) or code 1 leaves the
		// region unchanged. The ids are copied to versionHelper so they outlive this screen.
		if (resultCode == 2) {
			switch (requestCode) {
			case 1:
				txtdq.setText(data.getStringExtra("sf")
						+ data.getStringExtra("cs"));
				strSfid = data.getStringExtra("sfid");
				strCsid = data.getStringExtra("csid");
				versionHelper.strSelectsfid = strSfid;
				versionHelper.strSelectcsid = strCsid;
				break;
			}
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Dialog choices are already in versionHelper, so this adds only the two toggle values and the
	 * source tag. The returned intent carries no extras.
	 */
	public void returnSelect(View view) {
		Intent intent = new Intent();
		// Any state other than user_gjss_radioms, including no button checked (id -1), stores "2".
		if (btnmspz.getCheckedRadioButtonId() == R.id.user_gjss_radioms) {
			versionHelper.strSelectsf = "1";
		} else {
			versionHelper.strSelectsf = "2";
		}
		// A checked switch stores "1", the same state that gives the second voice-type list in
		// selectByYylx.
		if (btnXb.isChecked()) {

			versionHelper.strSelectxb = "1";
		} else {
			versionHelper.strSelectxb = "2";
		}
		// Tags the stored filters as coming from this screen.
		versionHelper.strSelect = "gjss";
		setResult(2, intent);
		finish();
	}

	/**
	 * user_gjss_radioms clears the switch and shows the voice-type row. user_gjss_radiopz sets the
	 * switch and hides the row. Other ids change nothing.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.user_gjss_radioms:
			btnXb.setChecked(false);
			gjssyygj.setVisibility(View.VISIBLE);
			break;
		case R.id.user_gjss_radiopz:
			btnXb.setChecked(true);
			gjssyygj.setVisibility(View.GONE);
			break;
		}
	}
}
