/*
 * Shows the signed-in user's profile from the static fields of versionHelper, lets the user edit
 * each item through dialogs or other screens, and saves the changes to the server. initView copies
 * the versionHelper values into the text views and into the str* id fields. Each edit method then
 * updates both a visible text view and its matching id string. fun_btnbc checks the required
 * items, builds a Base64-encoded JSON request and sends it from a worker thread. The Handler then
 * handles the reply on the main thread, and on success writes the edited values back into
 * versionHelper and closes the screen. onActivityResult takes the region chosen on the region
 * screen and passes the avatar screen's result back to the caller.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.dqxz.xzdqiosActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息详细资料页Activity
 * 1.显示详细资料页各项信息并可修改保存
 * 2.点击"设置城市",显示“城市设置”页；
 */
public class grzxgrzlActivity extends dicengActivity {
	/**
	 * The txtsz* views hold the editable values that fun_btnbc and the Handler read back when
	 * saving; txtnc, txtcsny, txtnl and txtsf are the summary row at the top.
	 */
	private TextView txtnc, txtcsny, txtnl, txtsf, txtsznc,
			txtszsjhm, txtszcsny, txtszdq, txtszzhiye, txtszxl, txtszzhuanye,
			txtszyygj, txtszzwjs;
	/** 点击弹窗中的编辑文本 */
	private EditText edt1;
	/**
	 * Set only inside fun_Login, from the "userInfo" preferences.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	// 声明ProgressDialog对象
	private ProgressDialog pd;
	/**
	 * Row that is hidden when versionHelper.dlrSf is not 1.
	 */
	RelativeLayout yygj;
	/**
	 * These hold the ids sent to the server, not display text; the list-choice methods store the
	 * 1-based list position, so picking the third education entry stores "3".
	 */
	private String strsf = "", strcs = "", strzhiye = "", strxl = "",
			strzhuanye = "", stryygj = "";
	/**
	 * Created as a field, so it is bound to the main thread's looper and handleMessage runs on the
	 * UI thread; what 1 is the save reply and what 2 is the login reply.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭ProgressDialog
			pd.dismiss();
			switch (msg.what) {
			case 1:
				JSONObject retjson = (JSONObject) msg.obj;
				try {
					int returnflag = retjson.getInt("returnflag");
					// Only 200 counts as success; any other flag shows the server's "err" text and
					// leaves the screen open for another try.
					if (returnflag == 200) {
						// 成功后将这些值赋值给全局变量
						versionHelper.realname = txtsznc.getText().toString();
						// Rebuilt from the parts, e.g. strnian "1995", stryue "03", strri "07"
						// gives "1995-03-07".
						versionHelper.birthday = strnian + "-" + stryue + "-"
								+ strri;
						versionHelper.shengfenid = strsf;
						versionHelper.cityid = strcs;
						versionHelper.edu = txtszxl.getText().toString();
						versionHelper.xueliid = strxl;
						versionHelper.jobs = txtszzhiye.getText().toString();
						versionHelper.zhiyeid = strzhiye;
						versionHelper.prof = txtszzhuanye.getText().toString();
						versionHelper.zhuanyeid = strzhuanye;
						versionHelper.proname = strsfmc;
						versionHelper.cityname = strcsmc;
						versionHelper.voicefeel = txtszyygj.getText().toString();
						versionHelper.monolog = txtszzwjs.getText().toString();

						Toast.makeText(grzxgrzlActivity.this, "操作成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(grzxgrzlActivity.this,
								retjson.getString("err"), Toast.LENGTH_SHORT)
								.show();
					}
					try {
						pd.dismiss();
					} catch (Exception e) {
					}
				} catch (JSONException e) {
					try {
						pd.dismiss();
					} catch (Exception es) {
					}
					e.printStackTrace();
				}
				break;
			// Replaces the whole cached user record with the first entry of "userinfo"; a missing
			// key throws JSONException, which leaves the fields assigned before it already
			// overwritten and the screen open.
			case 2:
				JSONObject loginReturn = (JSONObject) msg.obj;
				try {
					int returnflag = loginReturn.getInt("returnflag");
					if (returnflag == 200) {
						Log.e("ddzlog", "loginok");
						JSONArray uerinfo = loginReturn
								.getJSONArray("userinfo");
						JSONObject userxx = uerinfo.getJSONObject(0);
						versionHelper.strUserId = userxx.getString("userid");
						versionHelper.dlrSf = userxx.getInt("usertype");
						versionHelper.checkchar = userxx.getString("checkchar");

						versionHelper.cityid = userxx.getString("cityid");
						versionHelper.shengfenid = userxx
								.getString("provinceid");
						versionHelper.progress = userxx.getString("progress");
						versionHelper.monolog = userxx.getString("monolog");
						versionHelper.birthday = userxx.getString("birthday");
						versionHelper.jobs = userxx.getString("jobs");
						versionHelper.sex = userxx.getString("sex");
						versionHelper.inorder = userxx.getString("inorder");
						versionHelper.proname = userxx.getString("proname");
						versionHelper.hamoney = userxx.getString("hamoney");
						versionHelper.avatar = userxx.getString("avatar");
						versionHelper.solveorder = userxx
								.getString("solveorder");
						versionHelper.prof = userxx.getString("prof");
						versionHelper.username = userxx.getString("username");
						versionHelper.astro = userxx.getString("astro");
						versionHelper.age = userxx.getString("age");
						versionHelper.waitorder = userxx.getString("waitorder");
						versionHelper.edu = userxx.getString("edu");
						versionHelper.cityname = userxx.getString("cityname");
						versionHelper.realname = userxx.getString("realname");
						versionHelper.zhuanyeid = userxx
								.getString("specialty");
						versionHelper.zhiyeid = userxx.getString("jobsid");
						versionHelper.xueliid = userxx.getString("education");
						versionHelper.voicefeel = userxx
								.getString("voicefeel");
						versionHelper.mobile = userxx.getString("mobile");

						try {
							pd.dismiss();
						} catch (Exception e) {
						}
						finish();
					} else {
						Toast.makeText(grzxgrzlActivity.this,
								loginReturn.getString("err"), Toast.LENGTH_SHORT)
								.show();
						try {
							pd.dismiss();
						} catch (Exception e) {
						}
					}
				} catch (JSONException e) {
					try {
						pd.dismiss();
					} catch (Exception es) {
					}
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	// 声明文本
	private String strnian = "", stryue = "", strri = "", strsfmc = "", strcsmc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception here, including a NullPointerException from calling replace on a null
		// versionHelper value in initView, logs the user out and starts SplashActivity instead of
		// showing the screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_grzx_grzl);
			// 赋值控件
			initView();
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存实例状态
		super.onSaveInstanceState(outState);
	}

	// 赋值控件
	private void initView() {
		txtnc = (TextView) findViewById(R.id.user_grzl_nc);
		txtcsny = (TextView) findViewById(R.id.user_grzl_csny);
		txtnl = (TextView) findViewById(R.id.user_grzl_nl);
		txtsf = (TextView) findViewById(R.id.user_grzl_sf);
		txtsznc = (TextView) findViewById(R.id.user_grzl_sznc);
		txtszsjhm = (TextView) findViewById(R.id.user_grzl_szsjhm);
		txtszcsny = (TextView) findViewById(R.id.user_grzl_szcsny);
		txtszdq = (TextView) findViewById(R.id.user_grzl_szszdq);
		txtszzhiye = (TextView) findViewById(R.id.user_grzl_szzhiye);
		txtszxl = (TextView) findViewById(R.id.user_grzl_szxl);
		txtszzhuanye = (TextView) findViewById(R.id.user_grzl_szzhuanye);
		txtszyygj = (TextView) findViewById(R.id.user_grzl_szyygj);
		txtszzwjs = (TextView) findViewById(R.id.user_grzl_szzwjs);
		yygj = (RelativeLayout) findViewById(R.id.yygj);

		// "未设置" is the placeholder for an unset value; removing it turns an unset id into an empty
		// string.
		strzhiye = versionHelper.zhiyeid.replace("未设置", "");
		strzhuanye = versionHelper.zhuanyeid.replace("未设置", "");
		strxl = versionHelper.xueliid.replace("未设置", "");
		// Turns the stored voice label into the code that fun_xgyygj would store: each pair holds
		// the same position in the female and male lists, e.g. "甜美范儿" and "干净范儿" are both second
		// and give "2". Any other label leaves stryygj empty, which blocks saving when dlrSf is 1.
		if (versionHelper.voicefeel.equals("或空不限")) {
			stryygj = "0";
		} else if (versionHelper.voicefeel.equals("萝莉范儿")
				|| versionHelper.voicefeel.equals("低沉范儿")) {
			stryygj = "1";
		} else if (versionHelper.voicefeel.equals("甜美范儿")
				|| versionHelper.voicefeel.equals("干净范儿")) {
			stryygj = "2";
		} else if (versionHelper.voicefeel.equals("知性范儿")
				|| versionHelper.voicefeel.equals("磁性范儿")) {
			stryygj = "3";
		} else if (versionHelper.voicefeel.equals("御姐范儿")
				|| versionHelper.voicefeel.equals("大叔范儿")) {
			stryygj = "4";
		} else if (versionHelper.voicefeel.equals("她的范儿")
				|| versionHelper.voicefeel.equals("他的范儿")) {
			stryygj = "5";
		}
		strsf = versionHelper.shengfenid.replace("未设置", "");
		strcs = versionHelper.cityid.replace("未设置", "");

		txtnc.setText(versionHelper.realname.replace("未设置", ""));
		txtsznc.setText(versionHelper.realname.replace("未设置", ""));
		// A birthday of at least 10 characters is taken as yyyy-MM-dd. Otherwise the default
		// "1990-10-01" is written into versionHelper so the substrings below cannot fail, and the
		// display then blanks that default.
		if (versionHelper.birthday != null && !versionHelper.birthday.equals("")
				&& versionHelper.birthday.length() >= 10) {
			txtcsny.setText("");
		} else {
			versionHelper.birthday = "1990-10-01";
		}
		txtcsny.setText(versionHelper.birthday.replace("1990-10-01", ""));
		// Fixed positions in yyyy-MM-dd: "1995-03-07" gives year "1995", day "07", month "03".
		// These seed the DatePicker in fun_xgcsrq.
		strnian = versionHelper.birthday.substring(0, 4);
		strri = versionHelper.birthday.substring(8, 10);
		stryue = versionHelper.birthday.substring(5, 7);
		txtnl.setText(versionHelper.age + "岁");
		// dlrSf 1 also decides in fun_btnbc whether voicefeel is required and sent, which is why
		// the voice row is hidden for other values.
		if (versionHelper.dlrSf == 1) {
			txtsf.setText("秘书");
		} else {
			txtsf.setText("聘主");
			yygj.setVisibility(View.GONE);
		}
		txtszsjhm.setText(versionHelper.mobile.replace("未设置", ""));
		txtszcsny.setText(versionHelper.birthday.replace("未设置", "").replace(
				"1990-10-01", ""));
		// Region is shown as the province name followed directly by the city name.
		txtszdq.setText(versionHelper.proname.replace("未设置", "")
				+ versionHelper.cityname.replace("未设置", ""));
		strsfmc = versionHelper.proname;
		strcsmc = versionHelper.cityname;
		txtszzhiye.setText(versionHelper.jobs.replace("未设置", ""));
		txtszxl.setText(versionHelper.edu.replace("未设置", ""));
		txtszzhuanye.setText(versionHelper.prof.replace("未设置", ""));
		txtszyygj.setText(versionHelper.voicefeel.replace("未设置", ""));
		txtszzwjs.setText(versionHelper.monolog.replace("未设置", ""));
	}

	// 返回按钮点击事件
	public void back(View v) {
		finish();
	}

	/**
	 * Request code 9 is handled in onActivityResult.
	 */
	public void funTx(View v) {
		Intent inta = new Intent();
		inta.setClass(this, sztxActivity.class);
		startActivityForResult(inta, 9);
	}

	// 修改昵称功能
	public void fun_xgnc(View v) {
		// A fresh dialog view is inflated on each call; edt1 is a shared field that each dialog
		// reassigns to its own EditText.
		final View DialogView = LayoutInflater.from(this).inflate(
				R.layout.activity_alert_dialog, null);
		edt1 = (EditText) DialogView.findViewById(R.id.user_alert_edttxt);
		edt1.setText(txtsznc.getText().toString());
		// Confirming is wired to the negative button, and the dialog has no other button, so
		// closing it any other way leaves the name unchanged.
		new AlertDialog.Builder(this).setTitle("请输入昵称")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(DialogView)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					// 输入完成后点确定事件
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 获取指定控件
						edt1 = (EditText) DialogView
								.findViewById(R.id.user_alert_edttxt);
						// Counts UTF-16 chars and keeps the first five, e.g. "abcdefg" becomes
						// "abcde".
						if (edt1.getText().toString().length() > 5) {
							Toast.makeText(grzxgrzlActivity.this,
									"昵称最长允许5个字，超过部分将抛弃",
									Toast.LENGTH_SHORT).show();
							txtsznc.setText(edt1.getText().toString()
									.substring(0, 5));
						} else {
							// 赋值
							txtsznc.setText(edt1.getText().toString());
						}
					}
				}).show();
	}

	// 修改自我介绍
	public void fun_zwjs(View v) {
		final View dvTsygj = LayoutInflater.from(this).inflate(
				R.layout.activity_alert_dialog, null);
		edt1 = (EditText) dvTsygj.findViewById(R.id.user_alert_edttxt);
		edt1.setText(txtszzwjs.getText().toString());
		new AlertDialog.Builder(this).setTitle("请输入自我介绍")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(dvTsygj)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 获取指定控件
						edt1 = (EditText) dvTsygj
								.findViewById(R.id.user_alert_edttxt);
						// 赋值
						txtszzwjs.setText(edt1.getText().toString());
					}
				}).show();
	}

	// 修改出生日期
	public void fun_xgcsrq(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 将日期选择的布局文件转化成一个 view 对象，将这个view 对象设置给Dialog
		View view = View.inflate(this, R.layout.activity_alert_selectdate,
				null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		builder.setView(view);

		// 获取现在的时间
		Calendar cal = Calendar.getInstance();
		// Builds the latest allowed birth date: today's year minus 10, with month and day, as an
		// 8-digit yyyyMMdd string. The %02d padding makes numeric order match calendar order.
		cal.setTimeInMillis(System.currentTimeMillis());
		StringBuffer sb2 = new StringBuffer();
		sb2.append(String.format("%d%02d%02d", cal.get(Calendar.YEAR) - 10,
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		final String strddsj = sb2.toString();
		// 初始化时间，设定默认初始化的时间
		datePicker.init(Integer.parseInt(strnian), Integer.parseInt(stryue) - 1,
				Integer.parseInt(strri), null);

		builder.setTitle("选取出生日期");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				datePicker.clearFocus();
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker
								.getDayOfMonth()));

				// 将所选日期改成8位整数，用于和上面的现在时间对比，少部分人可能是1位数月份或日期，所以都加了%02d，所以同值8位整数
				StringBuffer sb1 = new StringBuffer();
				sb1.append(String.format("%d%02d%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker
								.getDayOfMonth()));
				String strxzrq = sb1.toString();
				// 如果大于，提示
				if (Integer.parseInt(strxzrq) > Integer.parseInt(strddsj)) {
					Toast.makeText(grzxgrzlActivity.this, "请认真选择出生日期",
							Toast.LENGTH_SHORT).show();
				} else {
					// 如果合格，赋值
					txtszcsny.setText(sb);
					// stryue and strri get a leading zero so they match the two-digit form from
					// initView, which the Handler joins into the birthday.
					strnian = String.valueOf(datePicker.getYear());
					stryue = String.valueOf(datePicker.getMonth() + 1);
					strri = String.valueOf(datePicker.getDayOfMonth());
					if (strri.length() == 1) {
						strri = "0" + strri;
					}
					if (stryue.length() == 1) {
						stryue = "0" + stryue;
					}
					dialog.cancel();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		Dialog dialog = builder.create();
		dialog.show();
	}

	// 修改我的专业
	public void fun_xgwdzhuanye(View v) {
		// The id saved is the 1-based position in this array, so reordering it changes which id
		// each label sends.
		final String[] para = { "计算机类", "电子信息类", "中文类", "外文类", "经济学类", "金融学类",
				"管理类", "市场营销类", "法学类", "教育类", "社会学类", "历史类", "哲学类", "艺术类",
				"图书馆类", "情报档案类", "政治类", "数学类", "统计类", "物理类", "化学类", "生物类",
				"食品类", "医学类", "环境类", "地理类", "建筑类", "测绘类", "电气类", "机械类",
				"其他类" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						txtszzhuanye.setText(para[which]);
						strzhuanye = String.valueOf(which + 1);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	// 修改我的学历
	public void fun_xgwdxl(View v) {
		final String[] para = { "中专以下学历", "中专", "大专", "本科", "硕士", "博士", "博士后" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						txtszxl.setText(para[which]);
						strxl = String.valueOf(which + 1);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	// 修改语音感觉
	public void fun_xgyygj(View v) {
		final String[] para;
		// sex "2" gets the first list. The two lists line up by position, matching the mapping in
		// initView.
		if (versionHelper.sex.equals("2")) {
			para = new String[] { "萝莉范儿", "甜美范儿", "知性范儿", "御姐范儿", "她的范儿" };
		} else {
			para = new String[] { "低沉范儿", "干净范儿", "磁性范儿", "大叔范儿", "他的范儿" };
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						txtszyygj.setText(para[which]);
						stryygj = String.valueOf((which + 1));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	// 修改我的职业
	public void fun_xgwdzy(View v) {
		final String[] para = { "在校学生", "自由职业", "计算机/网络", "科研/教育", "公关/广告",
				"传媒/出版", "营销/市场/策划", "金融/证券/保险", "房地产/建筑业", "装饰/装潢", "邮电通信",
				"电子/电器", "美容/形体", "警察/消防", "食品业", "消费品业", "制药业", "商业/贸易",
				"咨询业", "汽车", "航天", "社会服务", "旅游", "餐饮", "健康/医疗", "交通运输",
				"文化/娱乐/体育", "政府机关", "法律/司法", "制造业", "农林牧渔业", "其他" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(para, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						txtszzhiye.setText(para[which]);
						strzhiye = String.valueOf(which + 1);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	// 修改所在地区
	public void fun_xgszdq(View v) {
		Intent inta = new Intent();
		// 跳转城市选择页
		inta.setClass(this, xzdqiosActivity.class);
		// The shared versionHelper field is set to mark this screen as the source before the
		// picker opens with request code 1.
		versionHelper.dqxzly = "grzl";
		// 城市选择后反馈
		startActivityForResult(inta, 1);
	}

	// 保存变化
	public void fun_btnbc(View v) {
		// pd is created here and later dismissed either by the worker thread (validation or
		// network failure) or by the Handler.
		pd = ProgressDialog.show(grzxgrzlActivity.this, "",
				getString(R.string.jdttsyy));
		// 设置cancelable为true，表示ProgressDialog可以取消
		pd.setCancelable(true);
		// 开启一个新线程，在新线程里执行耗时的方法
		new Thread(new Runnable() {
			@Override
			public void run() {
				strzhuanye = strzhuanye.replace("未设置", "");
				strxl = strxl.replace("未设置", "");
				stryygj = stryygj.replace("未设置", "");
				strzhiye = strzhiye.replace("未设置", "");
				strnian = strnian.replace("未设置", "");

				// dlrSf 1 needs both the voice code and the birth year; every other value needs
				// only the year.
				if (versionHelper.dlrSf == 1) {
					if (stryygj.equals("") || strnian.equals("")) {
						pd.dismiss();
						// Looper.prepare gives this worker thread a message queue so a Toast can
						// be shown from it; Looper.loop then blocks to run that queue.
						Looper.prepare();
						Toast.makeText(grzxgrzlActivity.this,
								"资料填写不完整，请认真填写", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
						return;
					}
				} else {
					// 检查必填项
					if (strnian.equals("")) {
						pd.dismiss();
						Looper.prepare();
						Toast.makeText(grzxgrzlActivity.this,
								"资料填写不完整，请认真填写", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
						return;
					}
				}
				// 组装保存资料的请求
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberProfileSave");
					jsonObj.put("userid", versionHelper.strUserId);
					jsonObj.put("realname", txtsznc.getText().toString());
					jsonObj.put("year", strnian);
					jsonObj.put("month", stryue);
					jsonObj.put("day", strri);
					jsonObj.put("proid", strsf);
					jsonObj.put("cityid", strcs);
					jsonObj.put("jobsid", strzhiye);
					jsonObj.put("education", strxl);
					jsonObj.put("specialty", strzhuanye);
					if (versionHelper.dlrSf == 1) {
						jsonObj.put("voicefeel", stryygj);
					}
					jsonObj.put("monolog", txtszzwjs.getText().toString()
							.trim());
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject yzm = null;
				// The whole JSON text is Base64-encoded without line breaks, using the platform
				// default charset for getBytes.
				String src = new String(Base64.encode(jsonObj.toString()
						.getBytes(), Base64.NO_WRAP));
				yzm = httpHelper.getOneData(src, "");
				// A null or empty reply is treated as a network failure; any other reply goes to
				// the Handler as what 1.
				if (yzm != null && !yzm.toString().equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 1;// 标志消息的标志
					msg.obj = yzm;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grzxgrzlActivity.this, "网络连接错误，请重试",
							Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}).start();
	}

	// 登录
	private void fun_Login() {
		// 启动一个线程，进行登录
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 组装登录信息
				JSONObject jsonObj = new JSONObject();
				try {
					// Logs in again with the stored user name and the MD5 of the stored password,
					// and sends the reply to the Handler as what 2.
					sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					editor = sp.edit();
					jsonObj.put("action", "getLoginPost");
					jsonObj.put("username", sp.getString("username", ""));
					jsonObj.put("password",
							httpHelper.MD5(sp.getString("userpass", "")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject yzm = null;
				String src = new String(Base64.encode(jsonObj.toString()
						.getBytes(), Base64.NO_WRAP));
				// Unlike the save request, this call passes "userinfo" as the second argument.
				yzm = httpHelper.getOneData(src, "userinfo");
				if (yzm != null && !yzm.toString().equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 2;// 标志消息的标志
					msg.obj = yzm;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grzxgrzlActivity.this, "网络连接错误，请重试",
							Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}).start();
	}

	// 消息反馈对应请示码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Main", "requestCode:" + requestCode + "resultCode:" + resultCode);
		// Request 1 is the region picker. Only result code 2 carries the names ("sf", "cs") and
		// ids ("sfid", "csid"), so backing out keeps the old region.
		if (requestCode == 1) {
			if (resultCode == 2) {
				Bundle b = data.getExtras();
				txtszdq.setText(b.getString("sf") + b.getString("cs"));
				strsf = b.getString("sfid");
				strcs = b.getString("csid");
				strsfmc = b.getString("sf");
				strcsmc = b.getString("cs");

			}
		} else if (requestCode == 9) {
			// Request 9 with result 2 passes result 2 and an empty intent back to this screen's
			// caller, then closes.
			if (resultCode == 2) {
				Intent intent = new Intent();
				setResult(2, intent);
				finish();
			}
		}
	}
}
