/*
 * Shows reviews for the user whose id arrives in the "userid" extra, filtered by a review state
 * picked with six tab buttons, with pull-to-refresh and load-more paging. Each tab handler sets
 * strState, repaints the tabs with fun_setselect and reloads from page one through initData.
 * loadData builds the request on a worker thread and posts the resulting list to handler. There,
 * message 0 replaces list and message 1 appends to it. Tapping a row opens a profile screen chosen
 * by the "strsf" extra.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.fwpjckAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.widget.OnDeleteListioner;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看评价
 * 
 */
public class fwpjckActivity extends dicengActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener,
		OnDeleteListioner {

	/**
	 * Next page to request; loadData sends the current value, then increments it. A refresh sends
	 * 1 and leaves 2, and the next onLoad sends 2 and leaves 3.
	 */
	private int pageNum = 1;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private fwpjckAdapter adapter;
	private TextView txtckqb, txtfcmy, txtmy, txtyb, txtbmy;
	/**
	 * Read from the "strsf" extra; onPlay opens one activity for "2" and another for "1".
	 */
	private String strSf = "";
	private String strUserId = "";
	private ProgressDialog pd;
	/**
	 * Message 0 comes from a refresh and replaces the rows; message 1 comes from a page load and
	 * appends them. A null or empty obj counts as an empty page. setResultSize gets this page's
	 * size, not the whole list's. The progress dialog is dismissed for any what.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Map<String, Object>> result;
				if (msg.obj != null && !msg.obj.toString().equals(""))
					result = (List<Map<String, Object>>) msg.obj;
				else
					result = new ArrayList<Map<String, Object>>();
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				lstv.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				break;
			case 1:
				List<Map<String, Object>> result1;
				if (msg.obj != null && !msg.obj.toString().equals(""))
					result1 = (List<Map<String, Object>>) msg.obj;
				else
					result1 = new ArrayList<Map<String, Object>>();
				lstv.onLoadComplete();
				list.addAll(result1);
				lstv.setResultSize(result1.size());
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			pd.dismiss();
		};
	};
	private AutoListView lstv;
	private TextView txtfcbmy;
	/**
	 * Review filter sent as "review": "" means all, and the tabs set "2", "1", "0", "-1" and "-2".
	 * fun_setselect highlights the tab matching this value.
	 */
	private String strState = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// 返回
	public void back(View v) {
		finish();
	}

	// 查看全部
	public void fun_ckqb(View v) {
		// Each tab handler follows the same order: set the filter, repaint the tabs, then reload
		// from page one so pages of the previous filter are replaced.
		strState = "";
		fun_setselect();
		initData();
	}

	// 付出满意
	public void fun_fcmy(View v) {
		strState = "2";
		fun_setselect();
		initData();
	}

	// 获得满意
	public void fun_my(View v) {
		strState = "1";
		fun_setselect();
		initData();
	}

	// 有保留评论
	public void fun_yb(View v) {
		strState = "0";
		fun_setselect();
		initData();
	}

	// 不满意
	public void fun_bmy(View v) {
		strState = "-1";
		fun_setselect();
		initData();
	}

	// 付出不满意评价
	public void fun_fcbmy(View v) {
		strState = "-2";
		fun_setselect();
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup logs the user out and opens SplashActivity instead of this
		// screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_fwpjck);
			lstv = (AutoListView) findViewById(R.id.user_fwpjck_fwpjlist);
			txtckqb = (TextView) findViewById(R.id.user_fwpjck_ckqb);
			txtfcmy = (TextView) findViewById(R.id.user_fwpjck_fcmy);
			txtmy = (TextView) findViewById(R.id.user_fwpjck_my);
			txtyb = (TextView) findViewById(R.id.user_fwpjck_yb);
			txtbmy = (TextView) findViewById(R.id.user_fwpjck_bmy);
			txtfcbmy = (TextView) findViewById(R.id.user_fwpjck_fcbmy);

			adapter = new fwpjckAdapter(this, list);
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(fwpjckActivity.this);
			lstv.setOnLoadListener(fwpjckActivity.this);
			lstv.setOnItemClickListener(fwpjckActivity.this);
			adapter.setOnDeleteListioner(fwpjckActivity.this);

			Intent inta = getIntent();
			strSf = inta.getStringExtra("strsf");
			strUserId = inta.getStringExtra("userid");
			// strState is still "" here, so the first load shows all reviews with the first tab
			// highlighted.
			fun_setselect();
			initData();
		} catch (Exception e) {
			httpHelper.logout();//重新登录
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	// 设置颜色
	@SuppressLint("NewApi")
	private void fun_setselect() {
		// Resets all six tabs to the plain background and grey text, then highlights only the tab
		// for strState; an unmatched value leaves none highlighted.
		txtckqb.setBackgroundResource(R.drawable.txt_white_wxbk);
		txtfcmy.setBackgroundResource(R.drawable.txt_white_wxbk);
		txtmy.setBackgroundResource(R.drawable.txt_white_wxbk);
		txtyb.setBackgroundResource(R.drawable.txt_white_wxbk);
		txtbmy.setBackgroundResource(R.drawable.txt_white_wxbk);
		txtfcbmy.setBackgroundResource(R.drawable.txt_white_wxbk);

		txtckqb.setTextColor(Color.parseColor("#666666"));
		txtfcmy.setTextColor(Color.parseColor("#666666"));
		txtmy.setTextColor(Color.parseColor("#666666"));
		txtyb.setTextColor(Color.parseColor("#666666"));
		txtbmy.setTextColor(Color.parseColor("#666666"));
		txtfcbmy.setTextColor(Color.parseColor("#666666"));
		if (strState.equals("")) {
			txtckqb.setBackgroundResource(R.drawable.txt_white_xbk);
			txtckqb.setTextColor(Color.parseColor("#FF3366"));
		} else if (strState.equals("2")) {
			txtfcmy.setBackgroundResource(R.drawable.txt_white_xbk);
			txtfcmy.setTextColor(Color.parseColor("#FF3366"));
		} else if (strState.equals("1")) {
			txtmy.setBackgroundResource(R.drawable.txt_white_xbk);
			txtmy.setTextColor(Color.parseColor("#FF3366"));
		} else if (strState.equals("0")) {
			txtyb.setBackgroundResource(R.drawable.txt_white_xbk);
			txtyb.setTextColor(Color.parseColor("#FF3366"));
		} else if (strState.equals("-1")) {
			txtbmy.setBackgroundResource(R.drawable.txt_white_xbk);
			txtbmy.setTextColor(Color.parseColor("#FF3366"));
		} else if (strState.equals("-2")) {
			txtfcbmy.setBackgroundResource(R.drawable.txt_white_xbk);
			txtfcbmy.setTextColor(Color.parseColor("#FF3366"));
		}
	}

	// 加载数据
	public void initData() {
		loadData(0);
	}

	private void loadData(final int what) {

		// Each request shows a new dialog and overwrites pd, so handler dismisses the most recent
		// one.
		pd = ProgressDialog.show(this, "", this.getString(R.string.jdttsyy));
		pd.setCancelable(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The page is reset on the worker thread, just before it is read into the request.
				if (what == 0)// 刷新，将页数设置为1
					pageNum = 1;

				// 拼Json数据
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getUserReview");
					jsonObj.put("page", pageNum);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("review", strState);
					jsonObj.put("userid", strUserId);
					// Incremented only after every put succeeds; on a JSONException the page
					// number does not advance.
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A null result is still posted; handler treats it as an empty page.
				List<Map<String, Object>> pzList = httpHelper
						.getListData(new String(Base64.encode(jsonObj
								.toString().getBytes(), Base64.NO_WRAP)),
								"avatar");
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		loadData(0);
	}

	// 底部加载
	@Override
	public void onLoad() {
		loadData(1);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Always false, so no row offers delete.
	 */
	@Override
	public boolean isCandelete(int position) {// 是否可以删除
		return false;
	}

	@Override
	public void onDelete(int ID) {

	}

	@Override
	public void onSend(int ID) {
	}

	@Override
	public void onBack() {
	}

	@Override
	public void onPlay(int ID) {
		// A strSf of "2" opens xmsymsgrzyActivity and "1" opens xmsypzgrzyActivity, passing the
		// tapped row's "userid". Any exception, such as a row without that key, is swallowed, so
		// the tap does nothing.
		try {
			Intent intent = new Intent();
			if (strSf.equals("2")) {
				intent.setClass(this, xmsymsgrzyActivity.class);
			} else if (strSf.equals("1")) {
				intent.setClass(this, xmsypzgrzyActivity.class);
			}
			intent.putExtra("userid", list.get(ID).get("userid").toString());
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onEdit(int ID) {
	}

	@Override
	public void onLook(View v, int ID) {
	}

}
