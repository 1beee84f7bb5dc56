/*
 * Shows a paged list of users fetched from the server, where a row can be tapped to open a profile
 * screen or toggled to add or cancel a relation through the getToFriend action. loadData runs on a
 * worker thread. It builds a JSON request from the shared values in versionHelper, Base64-encodes
 * it, calls httpHelper.getListData and posts the rows to handler. handler runs on the main thread
 * and either replaces or extends list before redrawing through the adapter. The toggle in onDelete
 * takes a second path through its own thread and handler1, which flips the row's atten value on
 * success.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.LoginActivity;
import com.misavio.zyq.R;
import com.misavio.zyq.adapter.xmsyXpzAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.widget.OnDeleteListioner;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class xmsyxpzActivity extends dicengActivity  implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,AdapterView.OnItemClickListener,OnDeleteListioner {
	
	/**
	 * Page that the next request will ask for; loadData sends it and then increments it, and a
	 * refresh first resets it to 1.
	 */
	private int pageNum = 1;
	private AutoListView lstv;
	private xmsyXpzAdapter adapter;
	/**
	 * Rows the adapter was built with, each a map of server fields such as userid, username and
	 * atten; handler and handler1 change it and then call notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private TextView mcmc;
	/**
	 * Loading dialog shown on create; it can be cancelled by the user and is dismissed by handler
	 * after each list response.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_xmsy_xpz);

			this.pd =ProgressDialog.show(this, "", "加载中，请稍后……");
			this.pd.setCancelable(true);
			
			// The hubs reload this list through instance after a filter. It is set to null in
			// onDestroy.
			instance = this;
			mcmc = (TextView)findViewById(R.id.user_web_name);

			lstv = (AutoListView) findViewById(R.id.lstv);

			Drawable drlegz = getResources().getDrawable(R.drawable.add_gz);
			Drawable drleqx = getResources().getDrawable(R.drawable.cancel_gz);
			Drawable nan = getResources().getDrawable(R.drawable.ic_man);
			Drawable nv = getResources().getDrawable(R.drawable.ic_woman);
			adapter = new xmsyXpzAdapter(this, list,drlegz,drleqx,nan,nv);
			lstv.setAdapter(adapter);

			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			lstv.setOnItemClickListener(this);
			adapter.setOnDeleteListioner(this);
			
			// The title depends on versionHelper.acly: 1 shows the first title and any other value
			// the second; onItemClick and onPlay test the same flag against 2 to pick a profile
			// screen.
			if(versionHelper.acly==1){
				mcmc.setText("秘书列表");
			}else{
				mcmc.setText("聘主列表");
			}
			
			// The first fetch runs as a refresh (what 0), so it starts at page 1 and fills an
			// empty list.
			initData();
		}catch(Exception ex){
			httpHelper.logout();
			Intent inte = new Intent(this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	
	public void back(View v) {
		this.finish();
	}

	
	public void initData() {
		loadData(0);
	}
	
	public static xmsyxpzActivity instance;
	/**
	 * Fetches one page on a new thread and posts it to handler. what 0 is a refresh that restarts
	 * at page 1 and replaces the rows; what 1 is a load-more that appends. Example: the first call
	 * sends page 1 and leaves pageNum at 2, onLoad then sends page 2 and leaves 3, and onRefresh
	 * sends page 1 again.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 下拉刷新时从第一页重新开始
				if (what == 0) {
					pageNum = 1;
				}
				JSONObject jsonObj = new JSONObject();
				try {
					// The request carries the getUserlist action, utype from versionHelper.acly
					// and the page; userid is added only when a user id is stored.
					jsonObj.put("action", "getUserlist");
					jsonObj.put("utype",versionHelper.acly);
					jsonObj.put("page", pageNum);
					if(!versionHelper.strUserId.equals("")){
						jsonObj.put("userid", versionHelper.strUserId);
					}
					// The advanced search's values while strSelect is "gjss", the filter's while it is
					// "tjss"; each is sent only when it is set and not empty.
					String[][] filter = {};
					if(versionHelper.strSelect.equals("gjss")){
						filter = new String[][] { { "nickname", versionHelper.strSelectnc }, { "sex", versionHelper.strSelectxb },
								{ "age", versionHelper.strSelectnl }, { "proid", versionHelper.strSelectsfid }, { "cityid", versionHelper.strSelectcsid },
								{ "viocefeel", versionHelper.strSelectyylx }, { "jobsid", versionHelper.strSelectzhiye },
								{ "education", versionHelper.strSelectxueli }, { "specialty", versionHelper.strSelectzhuanye } };
					}else if(versionHelper.strSelect.equals("tjss")){
						filter = new String[][] { { "sex", versionHelper.strtjssXb }, { "proid", versionHelper.strtjssdq },
								{ "order", versionHelper.strtjsspx } };
					}
					for(String[] f : filter){
						if(f[1] != null && !f[1].equals("")){
							jsonObj.put(f[0], f[1]);
						}
					}
					// Incremented after page has been put, so pageNum names the page that follows
					// the one just requested.
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON text is Base64-encoded without line breaks before it goes to
				// httpHelper.getListData, with avatar as the second argument.
				List<Map<String, Object>> pzList = httpHelper.getListData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)),
						"avatar");

				if (pzList.toString().equals("")) {
					pageNum--;
				}
				
				// The rows return to the main thread through handler, and msg.what tells it
				// whether this was a refresh or a load-more.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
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
		instance = null;
	}
	
	/**
	 * A null or empty result, or one that fails the cast, becomes an empty list, so the list view
	 * still completes its refresh or load and the dialog is still dismissed. Example: a load-more
	 * that returns 10 rows appends them and reports 10 to setResultSize. what 99 closes the
	 * screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> result;
			try{
				if (msg.obj == null || msg.obj.toString().equals("")){
					result = new ArrayList<Map<String, Object>>();
				}else{
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> loadResult = (List<Map<String, Object>>)msg.obj;
					result = loadResult;
				}
			}catch(Exception ex){
				 result = new ArrayList<Map<String, Object>>();
			}

			switch (msg.what) {
			case 0:
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			case 1:
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			case 99:
				finish();
				break;
			default:
				break;
			}
			// Reports only this batch's row count, not the size of the whole list.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
			pd.dismiss();
		}
	};
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			
			// One is subtracted from position to index list, so position 1 opens list.get(0);
			// position 0 gives index -1, and the exception it throws is caught, so nothing opens.
			String str=this.list.get(position-1).get("userid").toString();
			Intent intent=new Intent();
		    // acly 2 opens xmsypzgrzyActivity and any other value opens xmsymsgrzyActivity; both
		    // receive the row's userid.
		    if(versionHelper.acly==2){	
		    	intent.setClass(this, xmsypzgrzyActivity.class);
		    }else{
		    	intent.setClass(this, xmsymsgrzyActivity.class);
		    }
			intent.putExtra("userid",str);
			startActivity(intent);
		}catch(Exception ex){
			
		}
	}
	
	@Override
	public boolean isCandelete(int position) {
		// Answers false for every row.
		return false;
	}
	
	/**
	 * Asks a user with no stored id to log in. The positive button only closes the dialog; the
	 * negative one opens LoginActivity and finishes this screen.
	 */
	private void openLogin(){		
        AlertDialog.Builder builder = new AlertDialog.Builder(this );   
        builder.setTitle("提示");    
        builder.setMessage("您还没有登陆，是否登录");    
        builder.setPositiveButton("先看看", new DialogInterface.OnClickListener() {    
            @Override  
            public void onClick(DialogInterface dialog, int whichButton) {	
            	
            }   
        });   
        builder.setNegativeButton("去登录",new DialogInterface.OnClickListener() {    
            @Override  
            public void onClick(DialogInterface dialog, int whichButton) {	
            	Intent intlogin = new Intent();
            	intlogin.setClass(xmsyxpzActivity .this, LoginActivity .class);
            	startActivity(intlogin);
            	finish();
            }   
        });  	        
        builder.show();
	}
	
	
	@Override
	public void onDelete(int ID) {
        String strchakanid = list.get(ID).get("userid").toString();
        if(versionHelper.strUserId.equals("")){
        	openLogin();
        }else{
			String strUserId = list.get(ID).get("userid").toString();
			// Kept in a field for handler1, which reads it when the reply arrives, so the field
			// holds the username of the latest toggle started.
			strgzusername = list.get(ID).get("username").toString();
			final int pos = ID;
			final Thread thgz = new Thread(new Runnable() {			
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try{
						jsonObj.put("action", "getToFriend");
						jsonObj.put("friendid", strUserId);
						jsonObj.put("userid", versionHelper.strUserId);
						if(list.get(pos).get("atten").toString().equals("0")){
							jsonObj.put("p", "add");
						}else{
							jsonObj.put("p", "cancel");
						}	
						// r2 and s3 come from the first two entries of the array that
						// httpHelper.fun_getR2 returns.
						String[] para = httpHelper.fun_getR2();
						jsonObj.put("r2",para[0]);
						jsonObj.put("s3",para[1]);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject yzm = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)), "");
					
					// A null reply posts nothing, so the row keeps its state and no message is
					// shown.
					if (yzm != null) {
						Message msg = handler1.obtainMessage();
						try {
							// The row index and the p value that was sent are added to the reply
							// so handler1 knows which row to change and in which direction.
							yzm.put("position", pos);
							yzm.put("addorcancel", jsonObj.get("p"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						msg.what = 2;
						msg.obj = yzm;

						Looper.prepare();
						handler1.sendMessage(msg);
						httpHelper.fun_endLoop();
						Looper.loop();
					}
				}
			});
			thgz.start();      	
        }
	}
	
	/**
	 * When returnflag is 200, it records the change through versionHelper.fun_addHy or fun_delHy
	 * and sets the row's atten to "1" after an add or "0" after a cancel; the next toggle reads
	 * that value. Any other flag shows the reply's err text as a toast.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 2:
				JSONObject loginReturn = (JSONObject)msg.obj;
				try {
					if(loginReturn.getInt("returnflag") == 200){
						int posint = loginReturn.getInt("position");
						Map<String,Object> newmap = new HashMap<String,Object>();
						if(loginReturn.getString("addorcancel").equals("add")){
							versionHelper.fun_addHy(strgzusername);
							list.get(posint).put("atten", "1");
						}else{
							versionHelper.fun_delHy(strgzusername);
							list.get(posint).put("atten", "0");
						}
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(xmsyxpzActivity.this,loginReturn.getString("err") , Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};	
	

	private String strgzusername = "";
	@Override
	public void onSend(int ID) {
	}
	@Override
	public void onLook(View v, int ID) {
	}
	@Override
	public void onBack() {
	}
	/**
	 * Opens the same profile screens as onItemClick, but uses ID as the list index directly; a bad
	 * index or a missing userid is caught and ignored.
	 */
	@Override
	public void onPlay(int ID) {
        try{		
        	String str=this.list.get(ID).get("userid").toString();
        	Intent intent=new Intent();
        	if(versionHelper.acly==2){	
        		intent.setClass(this, xmsypzgrzyActivity.class);
        	}else{
        		intent.setClass(this, xmsymsgrzyActivity.class);
        	}
        	intent.putExtra("userid",str);
        	startActivity(intent);

        }catch(Exception ex){
        }
	}
	@Override
	public void onEdit(int ID) {
	}
}
