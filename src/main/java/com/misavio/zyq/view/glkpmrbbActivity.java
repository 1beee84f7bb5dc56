/*
 * Shows a paged, pull-to-refresh list of the current user's member cards and lets the user add,
 * edit or delete them, using fbkpmrbbActivity as the add and edit screen. Loading runs on a worker
 * thread: loadData builds a JSON request, Base64-encodes it for httpHelper.getListData, and posts
 * the rows to handler, which updates the shared list and notifies the adapter on the UI thread. A
 * refresh resets pageNum to 1 and a load-more continues from where it stopped. Deleting goes from
 * onDelete's confirmation to fun_del's POST, whose reply reaches handler1, which reloads page 1 on
 * success.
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

public class glkpmrbbActivity extends dicengActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener, OnDeleteListioner {
	private AutoListView listView;
	private ProgressDialog progressDialog;

	/**
	 * Next page to request; loadData sends the current value and then increments it, so after a
	 * refresh has fetched page 1 the next onLoad asks for page 2.
	 */
	private int pageNum = 1;
	/**
	 * Rows shared with the adapter; handler replaces or extends them, while onDelete and onPlay
	 * read rows by position.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private glyykpmrbbAdapter adapter;
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup logs the user out, clears the task, starts SplashActivity and
		// finishes this screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_glyykp_mrbb);
			listView = (AutoListView) findViewById(R.id.user_glyykplist_mrbb);
			adapter = new glyykpmrbbAdapter(glkpmrbbActivity.this, list);
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(this);
			listView.setOnLoadListener(this);
			listView.setOnItemClickListener(this);
			adapter.setOnDeleteListioner(this	);
			// initData returns as soon as the worker thread starts, so the dialog is dismissed
			// here and again by the worker when its request ends.
			progressDialog = ProgressDialog.show(glkpmrbbActivity.this, "", getString(R.string.jdttsyy));
			progressDialog.setCancelable(true);
			initData();
			progressDialog.dismiss();
		} catch (Exception ex) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	/**
	 * False until the first onResume, so the load started in onCreate is not repeated at once;
	 * later resumes, such as returning from the add or edit screen, reload page 1.
	 */
	private boolean isfirst = false;

	@Override
	public void onResume() {
		super.onResume();
		if (isfirst) {
			progressDialog = ProgressDialog.show(glkpmrbbActivity.this, "", getString(R.string.jdttsyy));
			progressDialog.setCancelable(true);
			initData();
			progressDialog.dismiss();
		} else {			
			isfirst = true;
		}
	}

	public void initData() {
		loadData(0);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Opens fbkpmrbbActivity in add mode with type "1" and request code 1; the new card appears
	 * after onResume reloads page 1 when this screen returns to the front.
	 */
	public void selectBy(View v) {
		Intent inta =  new Intent();
		inta.setClass(glkpmrbbActivity.this,fbkpmrbbActivity.class);
		inta.putExtra("job", "add");
		inta.putExtra("type", "1");
		startActivityForResult(inta, 1);
		
	}
	

	// what: 0 = refresh from the first page, 1 = load the next page
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				List<Map<String, Object>> pzList = null;

				// A refresh restarts at page 1; a load-more keeps the pageNum left by the previous
				// request.
				if (what == 0) {
					pageNum = 1;
				}

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberCardList");
					jsonObj.put("userid", versionHelper.strUserId);
					// fun_getR2 supplies two values, sent as r2 and s3; unlike the category list,
					// this request carries no category field.
					String[] para = httpHelper.fun_getR2();
				 	jsonObj.put("r2",para[0]);
					jsonObj.put("s3",para[1]);
					jsonObj.put("page", pageNum);
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pzList = httpHelper.getListData(new String(Base64
						.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)),"");
				// The dialog is dismissed before the result is examined, whether or not rows came
				// back.
				progressDialog.dismiss();
				// A null result, or one whose toString is empty, is reported as what 2, which ends
				// both the refresh and the load-more state with a result size of 0.
				if (pzList == null || pzList.toString().equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = "";
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					// The request kind is passed through as msg.what, so handler replaces the rows
					// (0) or appends to them (1).
					msg.what = what;
					msg.obj = pzList;
					handler.sendMessage(msg);
					progressDialog.dismiss();
				}
			}
		}).start();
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

	/**
	 * Created on the UI thread during activity construction, so list, listView and the adapter are
	 * changed on that thread; every case ends with notifyDataSetChanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
				listView.onRefreshComplete();
				// Clearing before adding leaves only the first page; setResultSize receives the
				// number of rows that came back.
				list.clear();
				list.addAll(result);
				listView.setResultSize(result.size());
				break;
			case 1:
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> result2 = (List<Map<String, Object>>) msg.obj;
				listView.onLoadComplete();
				// Load-more appends without clearing: a 10-row list plus a 10-row page becomes 20
				// rows.
				list.addAll(result2);
				listView.setResultSize(result2.size());
				break;
			case 2:
				listView.onRefreshComplete();
				listView.onLoadComplete();
				listView.setResultSize(0);
			}
			adapter.notifyDataSetChanged();
		}
	};
	

		private List<Map<String, Object>> getData() {
			return null;
		}


		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}


		public boolean isCandelete(int position) {
			return false;
		}


		/**
		 * ID is a position in list. The "否" button closes the dialog without acting; the "是"
		 * button, set as the negative button, deletes the card using that row's "id".
		 */
		public void onDelete(final int ID) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	        builder.setTitle("提示"); 
	        builder.setMessage("确认将该卡片删除？"); 
	        
	        builder.setPositiveButton("否", new    DialogInterface.OnClickListener()   
	        { 
	            public    void    onClick(DialogInterface    dialog, int    whichButton)   
	            { 
	            } 
	        }); 
	      
	        builder.setNegativeButton("是",    new    DialogInterface.OnClickListener()   
	        { 
	            public    void    onClick(DialogInterface    dialog,    int    whichButton) 
	            { 
	            	fun_del(list.get(ID).get("id").toString());
	            } 
	        }); 
	      
	        builder.show(); 
		}
		
		/**
		 * Sends the delete (job "del") on a new thread. That thread prepares its own Looper so it
		 * can show a Toast, and calls httpHelper.fun_endLoop before entering Looper.loop.
		 */
		private void fun_del(final String delid){
			 new Thread(new Runnable() {
					public void run() {
						 
						String strBase64 ="";
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("action", "getMemberCardAdd");
							jsonObj.put("id", delid);
							jsonObj.put("userid", versionHelper.strUserId);
							jsonObj.put("job", "del");
							String[] para = httpHelper.fun_getR2();
						 	jsonObj.put("r2",para[0]);
							jsonObj.put("s3",para[1]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						strBase64 = new String(Base64
								.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP));
						String strResponse = httpHelper.uploadwithpost("12",
								strBase64,
								"", "");
						if (strResponse == null
								|| strResponse.equals("")) {
							Looper.prepare();
							Toast.makeText(glkpmrbbActivity.this,
									"网络连接返回错误，请重试",
									Toast.LENGTH_SHORT).show();
							httpHelper.fun_endLoop();
							Looper.loop();

						} else {
							// handler1 belongs to the UI thread, so sending to it moves the
							// response back there for parsing.
							Message msg = handler1.obtainMessage();
							msg.what = 2;
							msg.obj = strResponse;
							Looper.prepare();
							handler1.sendMessage(msg);
							httpHelper.fun_endLoop();
							Looper.loop();

						}
						 
					}
					 
				}).start();
		}

		
		/**
		 * Parses the delete reply: a returnflag of "200" reloads from page 1 through initData, any
		 * other flag shows the server's err text, and malformed JSON is only printed.
		 */
		private Handler handler1 = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 2:
					JSONObject jsonobj;
					try {
						jsonobj = new JSONObject(msg.obj
								.toString());
						if(jsonobj.getString("returnflag").equals("200")){
							initData();
						}else{
							 Toast.makeText(glkpmrbbActivity.this,
										jsonobj.getString("err"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};


		public void onSend(int ID) {
			
		}


		public void onBack() {
			
		}


		/**
		 * Opens fbkpmrbbActivity in edit mode for the row at ID; if the row or its id is missing,
		 * the resulting exception is swallowed and nothing opens.
		 */
		public void onPlay(int ID) {
			try {
				String strId = list.get(ID).get("id")
						.toString();
				Intent intent = new Intent();
				intent.putExtra("id", strId);
				intent.putExtra("job", "edit");
				intent.setClass(glkpmrbbActivity.this,
						fbkpmrbbActivity.class);
				startActivity(intent);
			} catch (Exception ex) {
			}
			
		}


		public void onEdit(int ID) {
			
		}


		public void onLook(View v, int ID) {
			
		}

}
