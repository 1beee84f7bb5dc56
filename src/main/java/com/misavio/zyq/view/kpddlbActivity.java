/*
 * Shows a paged list of member orders fetched from the server, filtered by one of five tabs. The
 * tab handlers and onResume set strState, copy it into versionHelper.kpddlbwitch so the filter
 * survives leaving and returning, repaint the tabs with fun_setselect, and call initData. loadData
 * builds and sends the request on a new thread, then posts the rows to handler. Message 0 replaces
 * the shared list and message 1 appends to it. AutoListView pull-to-refresh and load-more call
 * back into loadData. Row actions from the adapter open order-detail or user screens.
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
import com.misavio.zyq.adapter.kpddlbAdapter;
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

public class kpddlbActivity extends dicengActivity
			implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener,AdapterView.OnItemClickListener,OnDeleteListioner{

	private AutoListView lstv;

	/**
	 * Next page to request: loadData(0) resets it to 1, and each request built increments it.
	 */
	private int pageNum = 1;

	private kpddlbAdapter adapter;
	/**
	 * The adapter is built on this list, and the handler edits this same object in place before
	 * calling notifyDataSetChanged rather than assigning a new list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	

	private TextView txtckqb;
	private TextView txtdjd;
	private TextView txtfwz;
	private TextView txtdcl;
	private TextView txtyjs;
	/**
	 * pd is shown once in onCreate; pd1 is shown for each later reload; the handler dismisses both
	 * when data arrives.
	 */
	private ProgressDialog pd;
	private ProgressDialog pd1;


	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	
	/**
	 * This and the four handlers below differ only in the state they set: "" for all orders, then
	 * "1" to "4".
	 */
	public void fun_ckqb(View v){			
		strState="";
		versionHelper.kpddlbwitch=strState;
		fun_setselect();
		pd1 = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd1.setCancelable(true);
		initData();
	}
	public void fun_djd(View v){			
		strState="1";
		versionHelper.kpddlbwitch=strState;
		fun_setselect();
		pd1 = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd1.setCancelable(true);
		initData();
	}
	public void fun_fwz(View v){			
		strState="2";
		versionHelper.kpddlbwitch=strState;
		fun_setselect();
		pd1 = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd1.setCancelable(true);
		initData();
	}
	public void fun_dcl(View v){			
		strState="3";
		versionHelper.kpddlbwitch=strState;
		fun_setselect();
		pd1 = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd1.setCancelable(true);
		initData();
	}
	public void fun_yjs(View v){			
		strState="4";
		versionHelper.kpddlbwitch=strState;
		fun_setselect();
		pd1 = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd1.setCancelable(true);
		initData();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dd_kpddlb);
		lstv = (AutoListView) findViewById(R.id.user_kpddlb_list);
		
		txtckqb=(TextView) findViewById(R.id.user_kpddlb_ckqb);
		txtdjd=(TextView) findViewById(R.id.user_kpddlb_djd);
		txtfwz=(TextView) findViewById(R.id.user_kpddlb_fwz);
		txtdcl=(TextView) findViewById(R.id.user_kpddlb_dcl);
		txtyjs=(TextView) findViewById(R.id.user_kpddlb_yjs);
		adapter = new kpddlbAdapter(this, list);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);

		lstv.setOnItemClickListener(this);
		adapter.setOnDeleteListioner(this);
		// The launching intent picks the first tab, and the shared copy lets onResume restore it
		// later.
		strState=this.getIntent().getStringExtra("state");
		versionHelper.kpddlbwitch=strState;
		fun_setselect();
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		initData();
		}catch(Exception e){
			// Any exception during setup logs the user out, restarts at SplashActivity with the
			// clear-task flag, and closes this screen.
			httpHelper.logout();
			Intent inte=new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// isfirst is false on the first resume, so the load onCreate already started is not
		// repeated; later resumes reload page 1 with the filter held in versionHelper.kpddlbwitch.
		if(isfirst){
			
			strState=versionHelper.kpddlbwitch;
			fun_setselect();		
			pd1 = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
			pd1.setCancelable(true);
			initData();			
		}
		isfirst=true;
	}
	
	public void back(View v) {
		// Resets the shared filter to "" (all orders) before closing.
		versionHelper.kpddlbwitch="";
		finish();
	}
	
	private boolean isfirst=false;
	private String strState="";
	@SuppressLint("NewApi") 
	private void fun_setselect() {
		txtckqb.setBackgroundDrawable(null);
		txtdjd.setBackgroundDrawable(null);
		txtfwz.setBackgroundDrawable(null);
		txtdcl.setBackgroundDrawable(null);		
		txtyjs.setBackgroundDrawable(null);
		
		txtckqb.setTextColor(Color.parseColor("#666666"));
		txtdjd.setTextColor(Color.parseColor("#666666"));
		txtfwz.setTextColor(Color.parseColor("#666666"));
		txtdcl.setTextColor(Color.parseColor("#666666"));
		txtyjs.setTextColor(Color.parseColor("#666666"));
		
		if(strState.equals("")){
			txtckqb.setBackgroundResource(R.drawable.txtwithdbk);
			txtckqb.setTextColor(Color.parseColor("#FF3366"));				
		}else if(strState.equals("1")){
			txtdjd.setBackgroundResource(R.drawable.txtwithdbk);	
			txtdjd.setTextColor(Color.parseColor("#FF3366"));					

		}else if(strState.equals("2")){
			txtfwz.setBackgroundResource(R.drawable.txtwithdbk);	
			txtfwz.setTextColor(Color.parseColor("#FF3366"));	

		}else if(strState.equals("3")){
			txtdcl.setBackgroundResource(R.drawable.txtwithdbk);
			txtdcl.setTextColor(Color.parseColor("#FF3366"));	
		}else {
			txtyjs.setBackgroundResource(R.drawable.txtwithdbk);
			txtyjs.setTextColor(Color.parseColor("#FF3366"));	
		}		
	}

	
	public void initData() {

		loadData(0);
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// msg.what is the argument loadData was called with: 0 replaces the rows, 1 appends a
			// further page.
			switch (msg.what) {
			case 0: {
				List<Map<String, Object>> result=new ArrayList<Map<String, Object>>();
				if (msg.obj == null) {
					result = new ArrayList<Map<String, Object>>();
				} else {
					result = (List<Map<String, Object>>) msg.obj;
				}

				lstv.onRefreshComplete();

				list.clear();

				list.addAll(result);
				

				// Passes the size of the page just received, not the total in list.
				lstv.setResultSize(result.size());

				adapter.notifyDataSetChanged();
			}
				break;
			case 1: {
				List<Map<String, Object>> result=new ArrayList<Map<String, Object>>();
				if (msg.obj == null) {
					result = new ArrayList<Map<String, Object>>();
				} else {
					result = (List<Map<String, Object>>) msg.obj;
				}

				lstv.onLoadComplete();

				list.addAll(result);				

				lstv.setResultSize(result.size());

				adapter.notifyDataSetChanged();
			}
				break;
			}
			// pd is always set in onCreate, but pd1 is null until a tab click or a later resume
			// shows it, so its dismiss is wrapped to swallow the NullPointerException.
			pd.dismiss();
			try{
			pd1.dismiss();
			}catch(Exception ee){
				
			}
		};
	};

	/**
	 * Runs the request off the main thread; handler was created with the activity, so the rows are
	 * applied on the main thread.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 以下是一些业务逻辑代码，获取数据
				if (what == 0) {
					// A refresh always restarts from the first page.
					pageNum = 1;
				}

				List<Map<String, Object>> pzList=new ArrayList<Map<String, Object>>();
				
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberOrderList");
					jsonObj.put("page", pageNum);
					
					String[] para = httpHelper.fun_getR2();		
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					// An empty state leaves the key out, so the request carries no filter.
					if(!strState.equals("")){
						jsonObj.put("state",strState);
					}
					jsonObj.put("userid",versionHelper.strUserId);
					// Example: a refresh sends page 1 and leaves pageNum at 2, so the next onLoad
					// sends page 2 and leaves it at 3.
					pageNum++;
				} catch (JSONException e) {
					pd.dismiss();
					try{
					pd1.dismiss();
					}catch(Exception e2){
						
					}
					e.printStackTrace();
				}
				// The JSON request is sent Base64-encoded with NO_WRAP, so it is one line with no
				// breaks.
				pzList = httpHelper.getListData(new String(Base64.encode(
						jsonObj.toString().getBytes(), Base64.NO_WRAP)), "");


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
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}


	@Override
	public boolean isCandelete(int position) {
		
		// Answers false for every position.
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
		// ID is the row's position in list; stopstate is parsed as an int and throws if not
		// numeric.
		String strddzt=list.get(ID).get("orderstate").toString();	
		int stopstate=Integer.parseInt(list.get(ID).get("stopstate").toString());
		Intent intent = new Intent();
		// Example: orderstate "0" with stopstate 0 opens ddxqfwwjActivity, with stopstate 2 opens
		// ddxqzzddActivity; "1" opens ddxqjsddActivity; "2" to "11" open ddxqzzddActivity.
		if(strddzt.equals("0")){
			if(stopstate==0){
				intent.setClass(this, ddxqfwwjActivity.class);
			}else{
				intent.setClass(this, ddxqzzddActivity.class);
			}
		}else if(strddzt.equals("1")){
			intent.setClass(this, ddxqjsddActivity.class);				
		}else if(strddzt.equals("2")){						
			intent.setClass(this, ddxqzzddActivity.class);								
		}else if(strddzt.equals("3")){						
			intent.setClass(this, ddxqzzddActivity.class);												
		}else if(strddzt.equals("4")){						
			intent.setClass(this, ddxqzzddActivity.class);									
		}else if(strddzt.equals("5")){						
			intent.setClass(this, ddxqzzddActivity.class);									
		}else if(strddzt.equals("6")){						
			intent.setClass(this, ddxqzzddActivity.class);												
		}else if(strddzt.equals("7")){						
			intent.setClass(this, ddxqzzddActivity.class);													
		}else if(strddzt.equals("8")){						
			intent.setClass(this, ddxqzzddActivity.class);														
		}else if(strddzt.equals("9")){						
			intent.setClass(this, ddxqzzddActivity.class);															
		}else if(strddzt.equals("10")){						
			intent.setClass(this, ddxqzzddActivity.class);	
		}else if(strddzt.equals("11")){						
			intent.setClass(this, ddxqzzddActivity.class);	
		}
		
		intent.putExtra("id", list.get(ID).get("id").toString());
		// Every detail screen gets the order id and lx "order".
		intent.putExtra("lx", "order");
		startActivity(intent);
		
	}


	@Override
	public void onEdit(int ID) {
		Intent intent = new Intent();
		// dlrSf 1 opens xmsypzgrzyActivity. Any other value opens xmsymsgrzyActivity.
		if(versionHelper.dlrSf==1){
			intent.setClass(this, xmsypzgrzyActivity.class);
		}else{
			intent.setClass(this, xmsymsgrzyActivity.class);
		}		
		intent.putExtra("userid", list.get(ID).get("userid").toString());
		startActivity(intent);
	}


	@Override
	public void onLook(View v, int ID) {
		
		
	}
}
