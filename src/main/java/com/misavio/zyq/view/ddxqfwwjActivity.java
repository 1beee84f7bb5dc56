/*
 * Shows the details of one order for either user role and lets the user move it on. onCreate shows
 * a progress dialog and reads the "id" and "lx" extras. It sets buttons and texts from
 * versionHelper.dlrSf, then loads order details ("order") or custom details (any other lx) on a
 * worker thread. The reply reaches handler as message 1, which fills the fields, picks a category
 * icon and builds the progress list from "processlist". strPzid, strkpid and strtximg are set only
 * by that reply, so the View-taking methods that read them pass empty strings until it arrives.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ddxqfwwjActivity extends dicengActivity {

	TextView txtddzt,txtddbh,txtddjd,txtjdsj,txtddjdsm,txtddsm,
			 txtddsm2,txtjg,txtfwsd,txtsl,txtxlb,txtjine,
			 txtnc,txtnl,txtdq,txtdlb,txtkpbt,txtdfxx;
	
	Button btnfwwj,btnzzfw;
	ImageView imgTx,imgtp;
	ListView listjd;
	private String strId = "";
	private String strPzid = "";
	/**
	 * onCreate replaces this default with the "lx" extra; if that extra is missing the value
	 * becomes null, strddlx.equals throws, and the catch there logs out.
	 */
	private String strddlx = "order";
	/**
	 * items holds the older progress rows shown in listjd; allitems holds the fixed table of ten
	 * states that fill_allitems builds, keyed "0" to "9".
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> allitems = new ArrayList<Map<String, Object>>();
	private boolean canopenlist = false;
	/**
	 * Avatar path taken from the reply and passed on to the card screens in fun_openkp.
	 */
	private String strtximg = "";
	private String strkpid = "";
	private ProgressDialog pd; 
	TextView txttxt;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_dd_ddxq_fwwj);
			// Dismissed by handler's finally block, or on the worker thread when the network call
			// returns nothing.
			pd = ProgressDialog.show(this, "",  getString(R.string.jdttsyy));
			
			Intent inta = getIntent();
			strId = inta.getStringExtra("id");
			strddlx = inta.getStringExtra("lx");
			
			btnfwwj = (Button)findViewById(R.id.user_ddxq_fwwj_fwwj);
			btnzzfw = (Button)findViewById(R.id.user_ddxq_fwwj_sqzz);
			// txttxt and txtddsm2 are bound to the same view id, so the text set below is replaced
			// by the handler's text once data arrives.
			txttxt = (TextView)findViewById(R.id.user_kpddchild_ddlb123);
			txtdfxx = (TextView)findViewById(R.id.user_ddxq_child_dfxx);
			// dlrSf == 1 is the secretary role: it can finish the order and sees the employer's
			// info. Other roles only see the stop button.
			if(versionHelper.dlrSf == 1)
			{
				btnfwwj.setVisibility(View.VISIBLE);
				btnzzfw.setVisibility(View.VISIBLE);
				txttxt.setVisibility(View.VISIBLE);
				txttxt.setText("完成订单后，点击“完成订单”提示聘主确认付款。");
				txtdfxx.setText("聘主信息");
			}
			else
			{
				btnfwwj.setVisibility(View.GONE);
				btnzzfw.setVisibility(View.VISIBLE);
				txttxt.setVisibility(View.VISIBLE);
				txttxt.setText("对方完成订单后，请确认付款。");
				txtdfxx.setText("秘书信息");
			}
			listjd = (ListView)findViewById(R.id.user_ddxq_fwwj_ddjdlist);
			
			txtddzt = (TextView)findViewById(R.id.user_ddxq_fwwj_ddzt); 
			txtddbh = (TextView)findViewById(R.id.user_ddxq_fwwj_ddbh);
			txtddjd = (TextView)findViewById(R.id.user_ddxq_fwwj_ddjd);
			txtjdsj = (TextView)findViewById(R.id.user_ddxq_fwwj_jdsj);
			txtddjdsm = (TextView)findViewById(R.id.user_ddxq_fwwj_jdms);
			
			txtnc =(TextView)findViewById(R.id.user_ddxq_fwwj_pzname);
			txtnl = (TextView)findViewById(R.id.user_ddxq_fwwj_pznl);
			txtdq = (TextView)findViewById(R.id.user_ddxq_fwwj_pzdq);
			txtdlb = (TextView)findViewById(R.id.user_ddxq_fwwj_ddlb);
			txtxlb = (TextView)findViewById(R.id.user_ddxq_fwwj_kplx);
			txtjg = (TextView)findViewById(R.id.user_ddxq_fwwj_ddjg);
			txtkpbt = (TextView)findViewById(R.id.user_ddxq_fwwj_kpjs);
			txtsl = (TextView)findViewById(R.id.user_ddxq_fwwj_ddsl);
			txtfwsd = (TextView)findViewById(R.id.user_ddxq_fwwj_fwsd);
			txtjine = (TextView)findViewById(R.id.user_ddxq_fwwj_ddsfjb);
			txtddsm2 = (TextView)findViewById(R.id.user_kpddchild_ddlb123);
			imgTx = (ImageView)findViewById(R.id.user_ddxq_fwwj_pztx);
			imgtp = (ImageView)findViewById(R.id.ser_ddxq_fwwj_img);
			
			// The list is shown here, but handler hides it again after setting the adapter, so
			// fun_openddlc always starts from the hidden state.
			listjd.setVisibility(View.VISIBLE);
			fill_allitems();
			if(strddlx.equals("order"))
			{
				loadorderData();
			}
			else
			{
				loadsrdzData();
			}
			
		} catch (Exception e) {
			
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // 如果已经启动，注销主activity
			startActivity(inte);
			finish();
			
		}
	}
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			// returnflag "200" means success, and the order is the first element of the "data"
			// array; any other flag shows the server's "err" text as a toast.
			JSONObject result = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				try {
					if (result.getString("returnflag").equals("200")) {
						
						JSONObject jsonData = result.getJSONArray("data").getJSONObject(0);
						txtddbh.setText(jsonData.getString("number"));
						txtddzt.setText(jsonData.getString("statename"));
						txtnc.setText(jsonData.getString("realname"));
						txtnl.setText(jsonData.getString("age") + "岁");
						txtdq.setText(jsonData.getString("proname") + jsonData.getString("cityname"));
						strPzid = jsonData.getString("userid");
						strkpid = jsonData.getString("cardid");
						strtximg = jsonData.getString("avatar");
						// decodeFile reads avatar as a local file path and returns null when the
						// file can't be decoded, which leaves the image view empty.
						Bitmap bm = BitmapFactory.decodeFile(jsonData.getString("avatar"));
						imgTx.setImageBitmap(bm);
						
						// The first three icons are chosen by category name in order mode; the
						// fourth is used for every custom order.
						Drawable drmrbb = ddxqfwwjActivity.this.getResources().getDrawable(R.drawable.type_ic_1); 
						Drawable drkydl = ddxqfwwjActivity.this.getResources().getDrawable(R.drawable.type_ic_2);
						Drawable drtszs = ddxqfwwjActivity.this.getResources().getDrawable(R.drawable.type_ic_3);
						Drawable drsrdz = ddxqfwwjActivity.this.getResources().getDrawable(R.drawable.type_ic_4);
						
						txtjg.setText(jsonData.getString("price"));
						txtsl.setText("*" + jsonData.getString("buynum"));
						txtjine.setText(jsonData.getString("money"));
						// Order mode: a category name that matches none of the three leaves imgtp
						// unchanged. datetype "2" shows only the start time, for example "服务时段："
						// plus cardstarttime; any other value shows start and end joined by "-".
						if(strddlx.equals("order"))
						{
							txtkpbt.setText(jsonData.getString("cardtitle"));
							txtdlb.setText(jsonData.getString("smallcategoryname"));
							txtxlb.setText("  / " + jsonData.getString("categoryname"));
							if(jsonData.getString("categoryname").equals("每日播报"))
							{
								imgtp.setBackgroundDrawable(drmrbb);
							}
							else if(jsonData.getString("categoryname").equals("口语对练"))
							{
								imgtp.setBackgroundDrawable(drkydl);
							}
							else if(jsonData.getString("categoryname").equals("贴身助手"))
							{
								imgtp.setBackgroundDrawable(drtszs);
							}
							if (jsonData.getString("datetype").equals("2"))
							{
								txtfwsd.setText("服务时段：" + jsonData.getString("cardstarttime"));
							}
							else
							{
								txtfwsd.setText("服务时段：" + jsonData.getString("cardstarttime") + "-" + jsonData.getString("cardendtime"));
							}
						}
						else
						{
							// Custom mode moves the " / " separator after the small category,
							// hides the quantity, and labels a datetype "2" period with "服务期限"
							// instead.
							txtkpbt.setText(jsonData.getString("cardtitle"));
							txtdlb.setText(jsonData.getString("smallcategoryname") + "  / ");
							txtxlb.setText(jsonData.getString("categoryname"));
							txtsl.setVisibility(View.GONE);
							imgtp.setBackgroundDrawable(drsrdz);
							if (jsonData.getString("datetype").equals("2"))
							{
								txtfwsd.setText("服务期限：" + jsonData.getString("cardstarttime"));
							}
							else
							{
								txtfwsd.setText("服务时段：" + jsonData.getString("cardstarttime") + "-" + jsonData.getString("cardendtime"));
							}
						}
						
						
						// Clearing first keeps a second reply from appending its steps after the
						// first reply's rows.
						items.clear();
						if(versionHelper.dlrSf == 1)
						{
							txtddsm2.setText("2、按订单要求服务完成后，须点击”完成订单”以提示聘主确认付款。");
						}
						else
						{
							txtddsm2.setText("2、对方服务完成后，请确认付款。");
						}
						JSONArray jsonddjd = result.getJSONArray("processlist");
						// The last entry of processlist fills the header fields, and the rest are
						// added in falling index order. For three entries, index 2 goes to the
						// header and items gets index 1 and then index 0.
						for (int i=jsonddjd.length()-1;i>=0;i--) {
							if(i==jsonddjd.length()-1)
							{
								txtddjd.setText(jsonddjd.getJSONObject(i).getString("statename"));
								// dateline arrives as a numeric string, and Integer.parseInt turns
								// it into the int that getDateToString takes.
								txtjdsj.setText(httpHelper.getDateToString(Integer.parseInt(jsonddjd.getJSONObject(i).getString("dateline"))));
								txtddjdsm.setText(jsonddjd.getJSONObject(i).getString("description"));
							}
							else
							{
								// "未设置" is stripped here; fun_setoneitem then also blanks a
								// description that reads "null".
								fun_setoneitem(jsonddjd.getJSONObject(i).getString("statename"),
									httpHelper.getDateToString(Integer.parseInt(jsonddjd.getJSONObject(i).getString("dateline"))),
									jsonddjd.getJSONObject(i).getString("description").replace("未设置", ""));
							}
						}
						
						// The from and to arrays are paired by position: jdsm fills
						// user_ddxq_child_jdsm, ccsj fills ccsj and ccnr fills ccnr in each child
						// row.
						SimpleAdapter simpleadapter = new SimpleAdapter(ddxqfwwjActivity.this,
								items,
								R.layout.activity_dd_ddxq_child,
								new String[] {"jdsm","ccsj","ccnr"},
								new int[] {R.id.user_ddxq_child_jdsm,R.id.user_ddxq_child_ccsj,R.id.user_ddxq_child_ccnr});
						listjd.setAdapter(simpleadapter);
						listjd.setVisibility(View.GONE);
						
						
					} else {
						Toast.makeText(ddxqfwwjActivity.this, result.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finally{
					// Runs on success, on an error flag and on a JSON parse failure alike, so the
					// progress dialog never stays up after a reply.
					pd.dismiss(); 
				}
				break;
			}
		}
	};
	
	public  void fun_openkp(View v)
	{
		// Order mode opens yykpxxActivity with the card id. For dlrSf 1 it passes the logged-in
		// user's avatar and id, otherwise the avatar and userid from the reply. Custom mode opens
		// smsypqxxxxActivity, and in both modes a failure to start the screen is swallowed, so the
		// tap does nothing.
		if(strddlx.equals("order"))
		{
			try
			{
				Intent intent = new Intent();
				intent.setClass(this, yykpxxActivity.class);
				intent.putExtra("id", strkpid);
				intent.putExtra("txPath", versionHelper.dlrSf == 1 ? versionHelper.avatar : strtximg);
				intent.putExtra("userid", versionHelper.dlrSf == 1 ? versionHelper.strUserId : strPzid);
				startActivity(intent);
			}
			catch(Exception ex)
			{
				
			}
		}
		else
		{
			try
			{
				Intent intent = new Intent();
				intent.setClass(this, smsypqxxxxActivity.class);
				intent.putExtra("id", strkpid);
				intent.putExtra("tximg", strtximg);
				startActivity(intent);
			}
			catch(Exception ex)
			{
				
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	/**
	 * Each state name is used as both the label and the content, with ids "0" to "9" in this
	 * order.
	 */
	private void fill_allitems()
	{
		fun_setoneitems("服务中","","服务中","0");
		fun_setoneitems("等待接单","","等待接单","1");
		fun_setoneitems("秘书拒绝","","秘书拒绝","2");
		fun_setoneitems("聘主取消","","聘主取消","3");
		fun_setoneitems("超时","","超时","4");
		fun_setoneitems("秘书中止","","秘书中止","5");
		fun_setoneitems("聘主中止","","聘主中止","6");
		fun_setoneitems("完结","","完结","7");
		fun_setoneitems("评价","","评价","8");
		fun_setoneitems("秘书接单","","秘书接单","9");
	}
	
	private void fun_setoneitems(String jdsm,String ccsj, String ccnr,String id)
	{
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("id",id);
		item.put("jdsm", jdsm);
		item.put("ccnr", ccnr);
		allitems.add(item);
	}
	
	/**
	 * Adds one progress row to items. Descriptions that read "null" or "未设置" become an empty
	 * string so the row shows no content text.
	 */
	private void fun_setoneitem(String jdsm,String ccsj, String ccnr)
	{
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("jdsm", jdsm);
		item.put("ccsj", ccsj);
		if(ccnr.equals("null") || ccnr.equals("未设置"))
			item.put("ccnr", "");
		else
			item.put("ccnr", ccnr);
		items.add(item);
	}
	
	/**
	 * The request carries action, userid, the order id and the r2 and s3 pair from fun_getR2. It
	 * runs on its own thread because the network call in getOneData must not block the UI thread.
	 */
	private void loadorderData()
	{
		
		new Thread(new Runnable() {
			
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action",
							"getMemberOrderDetail");
					jsonObj.put("userid", versionHelper.strUserId);
					jsonObj.put("id", strId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2",
							para[0]);
					jsonObj.put("s3",
							para[1]);
					
					String bodyWord = new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP));
					JSONObject retObj = httpHelper.getOneData(bodyWord, "data");
					
					if (null == retObj || retObj.toString().equals("")) {
						// A Looper is prepared on the worker so the Toast can be shown.
						// Looper.loop() then blocks this thread until fun_endLoop quits it.
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(ddxqfwwjActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					} else {
						// The success path also prepares a Looper and loops until fun_endLoop
						// quits it. The message still goes to handler's main-thread queue,
						// whatever thread sends it.
						Looper.prepare();
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = retObj;
						handler.sendMessage(msg);
						httpHelper.fun_endLoop();
						Looper.loop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	/**
	 * Same sequence as loadorderData; only the action differs, getMemberCustomDetail, and the
	 * reply goes through the same handler.
	 */
	private void loadsrdzData()
	{
		
		new Thread(new Runnable() {
			
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action",
							"getMemberCustomDetail");
					jsonObj.put("userid", versionHelper.strUserId);
					jsonObj.put("id", strId);
					String[] para = httpHelper.fun_getR2();
					jsonObj.put("r2",
							para[0]);
					jsonObj.put("s3",
							para[1]);
					
					String bodyWord = new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP));
					JSONObject retObj = httpHelper.getOneData(bodyWord, "data");
					
					if (null == retObj || retObj.toString().equals("")) {
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(ddxqfwwjActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					} else {
						Looper.prepare();
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = retObj;
						handler.sendMessage(msg);
						httpHelper.fun_endLoop();
						Looper.loop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
	public void back(View v)
	{
		finish();
	}
	
	/**
	 * dlrSf 1 opens xmsypzgrzyActivity, and any other role opens xmsymsgrzyActivity; both get
	 * strPzid, which stays empty until the reply arrives.
	 */
	public void fun_ckta(View v)
	{
		Intent intent = new Intent();
		if(versionHelper.dlrSf == 1)
			intent.setClass(this, xmsypzgrzyActivity.class);
		else
			intent.setClass(this, xmsymsgrzyActivity.class);
		intent.putExtra("userid", strPzid);
		startActivity(intent);
	}
	
	public void fun_openddlc(View v)
	{
		try
		{
			// Showing the list also sets its height to the sum of its row heights plus the
			// dividers between rows, so all rows show at full length. For example, 3 rows of 60 px
			// with a 2 px divider give 180 + 2·2 = 184. Before the reply sets an adapter,
			// getAdapter returns null and the empty catch swallows the failure.
			if(!listjd.isShown())
			{
				listjd.setVisibility(View.VISIBLE);
				int totalHeight = 0;  
				ListAdapter listAdapter = listjd.getAdapter();  
				for (int i = 0; i < listAdapter.getCount(); i++) {  
					View listItem = listAdapter.getView(i, null, listjd);  
					// measure(0, 0) passes UNSPECIFIED for both sizes, so each row reports its
					// natural height.
					listItem.measure(0, 0);  
					totalHeight += listItem.getMeasuredHeight();  
				}  
				  
				ViewGroup.LayoutParams params = listjd.getLayoutParams();  
				params.height = totalHeight  
						+ (listjd.getDividerHeight() * (listAdapter.getCount() - 1));  
				listjd.setLayoutParams(params);  
			}
			else
			{
				listjd.setVisibility(View.GONE);
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Passes the order id and the amount text shown on screen, with zhuangtai "wj", then closes
	 * this screen so going back skips the finished order's details.
	 */
	public void fun_fwwj(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this, ddfwwjActivity.class);
		intent.putExtra("id", strId);
		intent.putExtra("ddje", txtjine.getText().toString());
		intent.putExtra("zhuangtai", "wj");
		intent.putExtra("jujue", "faqi");
		intent.putExtra("dfje", "");
		intent.putExtra("kpddlbwitch", "3");
		startActivity(intent);
		finish();
	}
	
	/**
	 * The custom dialog view holds the warning. The negative button "继续中止" opens ddzzddActivity
	 * with zhuangtai "zz" and closes this screen, while the positive "取消" has a null listener and
	 * only dismisses the dialog.
	 */
	public void fun_sqzz(View v)
	{
		
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View DialogView = inflater.inflate(R.layout.activity_dd_zzddalert, null);
		
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setView(DialogView) 
		.setNegativeButton("继续中止", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				intent.setClass(ddxqfwwjActivity.this, ddzzddActivity.class);
				intent.putExtra("id", strId);
				intent.putExtra("ddje", txtjine.getText().toString());
				intent.putExtra("zhuangtai", "zz");
				intent.putExtra("jujue", "faqi");
				intent.putExtra("dfje", "");
				intent.putExtra("kpddlbwitch", "3");
				startActivity(intent);
				finish();
			}
		 
		}).setPositiveButton("取消", null).show();
	}
	
}
