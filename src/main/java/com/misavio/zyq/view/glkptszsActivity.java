/*
 * Shows a paged list of cards fetched from the server and lets the user delete or edit entries.
 * loadData builds a JSON request on a worker thread, Base64-encodes it and passes it to
 * httpHelper.getListData. The result goes back as a Message to handler, which either replaces or
 * appends to the list the adapter reads, then refreshes the view. Deletion runs through a confirm
 * dialog and fun_del, whose server reply handler1 handles on the main thread by reloading from
 * page one.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.glyykpmrbbAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.widget.OnDeleteListioner;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class glkptszsActivity extends dicengActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener, OnDeleteListioner{

	private AutoListView listView;

	private glyykpmrbbAdapter adapter;

	private ProgressDialog progressDialog;

	/**
	 * Next page to request: a refresh resets it to 1, and each request increments it after
	 * building, so a refresh sends page 1 and the following onLoad sends page 2. It is read and
	 * written on worker threads.
	 */
	private int pageNum = 1;   //页数

	/**
	 * Backing data shared with the adapter; it is changed only inside handler, on the main thread,
	 * followed by notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();

	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the activity and
	 * runs these updates on the UI thread. msg.what selects replace (0), append (1) or no data
	 * (2).
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Refresh result: the whole list is replaced by the first page.
				case 0:
				{
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
					listView.onRefreshComplete();
					list.clear();
					list.addAll(result);
					listView.setResultSize(result.size());
					break;
				}
				// Load-more result: the page is appended after the entries already shown.
				case 1:
				{
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
					listView.onLoadComplete();
					list.addAll(result);
					listView.setResultSize(result.size());
					break;
				}
				// No data came back, so both the refresh and load-more indicators are ended and a
				// result size of 0 is reported.
				case 2:
					listView.onRefreshComplete();
					listView.onLoadComplete();
					listView.setResultSize(0);
					break;
			}
			// Every branch, including what values that match no case, refreshes the adapter and
			// closes the progress dialog.
			adapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_glyykp_tszs);
			listView = (AutoListView) findViewById(R.id.user_glyykplist_tszs);
			adapter = new glyykpmrbbAdapter(this,list);

			listView.setAdapter(adapter);
			listView.setOnRefreshListener(this);
			listView.setOnLoadListener(this);
			listView.setOnItemClickListener(this);
			adapter.setOnDeleteListioner(this);
			progressDialog = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
			progressDialog.setCancelable(true);
			// initData only starts a thread and returns at once, so the dismiss on the next line
			// closes the dialog almost immediately; handler dismisses it again when data arrives.
			initData();
			progressDialog.dismiss();
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The first onResume follows onCreate, which has already loaded data, so it only sets the
		// flag. Later resumes, such as returning from the edit screen, reload from page one.
		if(isfirst){
			progressDialog = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
			progressDialog.setCancelable(true);
			initData();
			progressDialog.dismiss();
		}else{
			isfirst=true;
		}
		
	}

	public void initData()
	{
		loadData(0); // 刷新数据
	}

	private void loadData(final int what)
	{
		new Thread(
				new Runnable() {
					@Override
					public void run()
					{
						if(what==0)
						{
							pageNum=1;   //刷新时页数重置为第一页
						}
						JSONObject jsonObj = new JSONObject();
						try
						{
							jsonObj.put("action", "getMemberCardList");
							jsonObj.put("userid", versionHelper.strUserId);
							String[] para = httpHelper.fun_getR2();
							jsonObj.put("r2", para[0]);
							jsonObj.put("s3", para[1]);
							jsonObj.put("category", "3");
							// The page is sent before the increment, so the counter always points
							// at the page the next load-more will request.
							jsonObj.put("page", pageNum);
							pageNum++;
						}
						catch (JSONException e)
						{
							// A JSONException is only logged; the request is still encoded and
							// sent with whatever fields were already put.
							e.printStackTrace();
						}
						String strKey = new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP));
						List<Map<String, Object>> pzList = httpHelper.getListData(strKey, "avatar");
						// A null result is reported as message 2, so the list is left unchanged
						// and the indicators are stopped.
						if (pzList ==null||pzList.toString().equals(""))
						{
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = "";
							handler.sendMessage(msg);
						}
						else
						{
							Message msg = handler.obtainMessage();
							// The caller's what value is passed through unchanged, so handler
							// knows whether to replace or append.
							msg.what = what;
							msg.obj = pzList;
							handler.sendMessage(msg);
						}
					}
				}
				).start();
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private List<Map<String, Object>> getData() {
		return null;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position,
							long id)
	{
	}
	/**
	 * False until the first onResume, which is what lets onResume skip the duplicate load right
	 * after onCreate.
	 */
	private boolean isfirst=false;
	@Override
	public boolean isCandelete(int position) {
		return false;
	}
	@Override
	public void onDelete(int ID) {
		// ID is used as an index into list. The positive button closes the dialog without action,
		// and only the negative button starts the deletion.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认将该卡片删除？");
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.setNegativeButton("是",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Sends the entry's "id" value from the map at that position, not the
						// position itself.
						fun_del(list.get(ID).get("id").toString());
					}
				});
		builder.show();
	}
	private void fun_del(final String delid)
	{
		new Thread(
				new Runnable() {
					@Override
					public void run()
					{
						JSONObject jsonObj = new JSONObject();
						try
						{
							// The delete request reuses the card action with job set to "del" and
							// the id of the entry.
							jsonObj.put("action", "getMemberCardAdd");
							jsonObj.put("id", delid);
							jsonObj.put("job", "del");
							jsonObj.put("userid", versionHelper.strUserId);
							String[] para = httpHelper.fun_getR2();
							jsonObj.put("r2", para[0]);
							jsonObj.put("s3", para[1]);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						String strBase64 = new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP));
						String strResponse = httpHelper.uploadwithpost("12", strBase64, "", "");
						// A null or empty response shows a Toast from this worker thread, which is
						// why a Looper is prepared here.
						if (strResponse ==null||strResponse.equals(""))
						{
							Looper.prepare();  //子线程中显示Toast需要Looper
							Toast.makeText(glkptszsActivity.this, "网络连接返回错误，请重试", Toast.LENGTH_SHORT).show();
							httpHelper.fun_endLoop();
							Looper.loop();
						}
						else
						{
							// handler1 belongs to the main thread, so the reply is handled there.
							// Looper.loop() does not return until httpHelper.fun_endLoop quits the
							// looper; then this worker thread ends.
							Message msg = handler1.obtainMessage();
							msg.what = 2;
							msg.obj = strResponse;
							Looper.prepare();
							handler1.sendMessage(msg);
							httpHelper.fun_endLoop();
							Looper.loop();
						}
					}
				}
				).start();
	}
	@Override
	public void onSend(int ID) {

	}
	@Override
	public void onBack() {

	}
	private Handler handler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 2:
					try
					{
						JSONObject jsonobj = new JSONObject(msg.obj.toString());
						// Only a returnflag of "200" counts as success and reloads the list from
						// page one; any other value shows the server's "err" text.
						if (jsonobj.getString("returnflag").equals("200"))
						{
							initData();    //刷新数据列表
						}
						else
						{
							Toast.makeText(glkptszsActivity.this, jsonobj.getString("err"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e)
					{
						// Unparseable replies or missing keys are only logged, so the user sees no
						// change.
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};
	@Override
	public void onPlay(int ID) {
		try
		{
			// ID is a list position; any exception, such as an index out of range or a missing id,
			// is swallowed, so a bad position does nothing.
			String strId=list.get(ID).get("id").toString();
			Intent intent=new Intent();
			intent.putExtra("id", strId);
			intent.putExtra("job", "edit");
			intent.setClass(this, fbkptszsActivity.class);
			startActivity(intent);
		}
		catch (Exception e)
		{
		}

	}
	@Override
	public void onEdit(int ID) {

	}
	@Override
	public void onLook(View view, int ID) {

	}
}
