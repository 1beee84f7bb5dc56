/*
 * Shows the categories for the card type passed in the "kplx" extra, lets the user add, edit or
 * delete one, and returns a picked one to the caller. Each onResume runs loadData on a worker
 * thread, which posts the server reply to handler as message 1; handler rebuilds mlist and
 * refreshes the adapter. Swipe and row-button callbacks arrive as onDelete, onEdit and onPlay with
 * a row position. onEdit stores that position in delID before showing the action sheet, whose
 * first button runs DeleteData, and handler message 2 then removes that same position. Add and
 * edit open tjfwlbActivity, and the list reloads when this activity resumes.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.fwlbAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.DelSlideListView;
import com.misavio.zyq.widget.ListViewonSingleTapUpListenner;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务类型
 */
public class fwlbActivity extends dicengActivity implements OnDeleteListioner,
		ListViewonSingleTapUpListenner, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	/**
	 * Rows backing fwlbAdapter; each map holds "id", "title", "sys" and "xzzt", and "xzzt" is set
	 * to "0" on every load. Only handler changes it, while DeleteData reads a row from its worker
	 * thread.
	 */
	List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	DelSlideListView mDelSlideListView;
	fwlbAdapter mMyAdapter;
	private ProgressDialog pd;
	/**
	 * List position of the row last passed to onEdit or onDelete. DeleteData sends that row's "id", and
	 * a successful delete reply removes that position from mlist.
	 */
	int delID=0;
	int sendID=0;
	/**
	 * Card category read from the "kplx" extra in onCreate; sent as "category" with every request
	 * and passed to tjfwlbActivity as "lx".
	 */
	public String strKplx = "";
	/**
	 * Id and title of the row picked in onPlay, returned under "selectLx" and "SelectLxmc"; both
	 * stay empty strings until a row is picked.
	 */
	private String selectLx = "";
	private String SelectLxmc = "";
	/**
	 * Created on the main thread, so messages run there. Message 1 carries the list reply from
	 * loadData and message 2 the delete reply from DeleteData. Both are JSONObjects in which
	 * "returnflag" 200 means success; otherwise "err" holds the text to toast.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {// 判断标志位
			case 1:
				try {
					// Cleared before parsing so a reload replaces rows instead of appending to the
					// previous ones.
					mlist.clear();
					pd.dismiss();
					JSONObject jsonobj = new JSONObject(msg.obj.toString());
					if (jsonobj.getInt("returnflag") == 200) {
						JSONArray jsonarr = jsonobj.getJSONArray("data");
						for (int i = 0; i < jsonarr.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jsonarr.getJSONObject(i)
									.getString("id"));
							map.put("title", jsonarr.getJSONObject(i)
									.getString("title"));
							map.put("xzzt", "0");
							map.put("sys", jsonarr.getJSONObject(i)
									.getString("sys"));
							
							mlist.add(map);
						}
						mMyAdapter.notifyDataSetChanged();
						pd.dismiss();
					} else {
						Toast.makeText(fwlbActivity.this,
								jsonobj.getString("err"), Toast.LENGTH_SHORT)
								.show();
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 2:
				pd.dismiss();
				try {
					JSONObject jsonobj1 = new JSONObject(msg.obj.toString());
					if (jsonobj1.getInt("returnflag") == 200) {
						// delID still holds the position chosen in onEdit, so the row removed is
						// the one whose id DeleteData sent.
						mlist.remove(delID);
						mDelSlideListView.deleteItem();
						mMyAdapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(fwlbActivity.this,
								jsonobj1.getString("err"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grzx_fwlb);

		mDelSlideListView = (DelSlideListView) findViewById(R.id.user_fwlb_list);

		mMyAdapter = new fwlbAdapter(this, mlist);
		mDelSlideListView.setAdapter(mMyAdapter);
		// This activity takes both the list view's swipe callbacks and the adapter's row
		// callbacks, so row positions reach onDelete, onEdit and onPlay from either source.
		mDelSlideListView.setDeleteListioner(this);
		mDelSlideListView.setSingleTapUpListenner(this);
		mMyAdapter.setOnDeleteListioner(this);
		strKplx = this.getIntent().getStringExtra("kplx");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list on first start and again after tjfwlbActivity returns,
		// since onActivityResult only calls super.
		loadData();
	}

	private void loadData() {
		// Cancelable, so the user can close the dialog while the request still runs; a reply that
		// arrives later is still applied by handler.
		pd = ProgressDialog.show(this, "", this.getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 拼Json数据
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCardCategoryList");
					jsonObj.put("userid", versionHelper.strUserId);
					// fun_getR2 supplies the first two array values, sent as "r2" and "s3" with
					// every request.
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("category", strKplx);
					jsonObj.put("job", "index");
				} catch (JSONException e) {
					pd.dismiss();
					e.printStackTrace();
				}
				// The request JSON is Base64 encoded with NO_WRAP, so the text has no line breaks.
				// A null reply or one whose text is empty takes the network-error branch.
				JSONObject grzxjson = httpHelper.getOneData(new String(
						Base64.encode(jsonObj.toString().getBytes(),
								Base64.NO_WRAP)), "");
				if (grzxjson != null && !grzxjson.toString().equals("")) {// 请求成功
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = grzxjson;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					// Toast needs a Looper on the calling thread, so this worker prepares one
					// before showing the network error and then stays in Looper.loop.
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(fwlbActivity.this, "网络连接错误，请重试",
							Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}).start();
	}

	/**
	 * Bound from the layout; opens tjfwlbActivity in add mode for the current category with
	 * request code 1.
	 */
	public void fun_addfwlb(View v) {
		Intent intent = new Intent();
		intent.setClass(this, tjfwlbActivity.class);
		intent.putExtra("lx", strKplx);
		intent.putExtra("czlx", "add");
		startActivityForResult(intent, 1);
	}

	/**
	 * Sends the same action as loadData but with job "del" and the "id" of row delID. A reply goes
	 * to handler as message 2, which removes the row only if returnflag is 200.
	 */
	private void DeleteData() {
		pd = ProgressDialog.show(this, "", this.getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 拼Json数据
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCardCategoryList");
					jsonObj.put("userid", versionHelper.strUserId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("category", strKplx);
					jsonObj.put("job", "del");
					jsonObj.put("id", mlist.get(delID).get("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject grzxjson = httpHelper.getOneData(new String(
						Base64.encode(jsonObj.toString().getBytes(),
								Base64.NO_WRAP)), "");
				if (grzxjson != null && !grzxjson.toString().equals("")) {// 请求成功
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = grzxjson;
					handler.sendMessage(msg);
				} else {
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(fwlbActivity.this, "网络连接错误，请重试",
							Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}
		}).start();
	}

	@Override
	public void onSingleTapUp() {
	}

	/**
	 * Every row may show the swipe actions; the "sys" check happens later, in onDelete and onEdit.
	 */
	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	/**
	 * Opens tjfwlbActivity in edit mode with the row's id and title. If the row's "sys" is "0",
	 * only a toast saying system categories cannot be edited appears. delID is set in both cases.
	 */
	@Override
	public void onDelete(int ID) {
		delID=ID;
		if (mlist.get(ID).get("sys").equals("0")) {
			Toast.makeText(this, "系统类别不允许编辑", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, tjfwlbActivity.class);
			intent.putExtra("id", mlist.get(ID).get("id").toString());
			intent.putExtra("lx", strKplx);
			intent.putExtra("title",mlist.get(ID).get("title").toString());
			intent.putExtra("czlx", "edit");
			startActivityForResult(intent, 1);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSend(int ID) {
	}

	@Override
	public void onBack() {
	}

	/**
	 * Picking a row returns its id and title with result code 1 and closes the screen.
	 */
	@Override
	public void onPlay(int ID) {
		this.selectLx=mlist.get(ID).get("id").toString();
      	this.SelectLxmc=mlist.get(ID).get("title").toString();
    	Intent inte = new Intent();
		inte.putExtra("selectLx", selectLx);
		inte.putExtra("SelectLxmc", SelectLxmc);
		setResult(1, inte);
		finish();
	}

	/**
	 * Also returns result code 1 when nothing was picked; both extras are then empty strings.
	 */
	public void back(View v)
	{
		Intent inte = new Intent();
		inte.putExtra("selectLx", selectLx);
		inte.putExtra("SelectLxmc", SelectLxmc);
		setResult(1, inte);
		finish();
	}

	
	
	/**
	 * Shows ActionSheet, whose choice comes back through onClick. If the row's "sys" is "0", only
	 * a toast saying system categories cannot be deleted appears. delID is set before the check,
	 * so it names the last row acted on.
	 */
	@Override
	public void onEdit(int ID) {
		delID=ID;
		if (mlist.get(ID).get("sys").equals("0")) {
			Toast.makeText(this, "系统类别不允许删除", Toast.LENGTH_SHORT).show();
		}
		else
		{
			ActionSheet.showSheet(this, this, this);
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public void onLook(View v, int ID) {
	}

	/**
	 * Button index 0 of the action sheet confirms the delete of row delID; any other index does
	 * nothing.
	 */
	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
        case 0:
        	DeleteData();
            break;
        default:
            break;
		}
	}

}
