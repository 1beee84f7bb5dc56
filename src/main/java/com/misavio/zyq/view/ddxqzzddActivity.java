/*
 * onCreate binds the views and starts a worker thread whose request action is picked by the lx
 * extra. That thread sends the parsed reply as a what-1 message to handler, which runs on the main
 * thread and fills every view from the first element of data and from processlist. handler also
 * stores strPzid, strkpid, strtximg, stopstate and stopmoney in fields that the click methods read
 * later, so a click made before the reply arrives sees their initial values. fun_openddlc only
 * shows, hides and sizes the list that handler built. fun_xgsq, fun_jj and fun_ty each open a
 * follow-up screen with the stop details and then close this one.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Detail screen for one order, either an ordinary order ("order") or a custom order. It loads the
 * order on a background thread, then builds the progress list, the stop or finish records and the
 * action buttons from orderstate, stopstate and the viewer's role in versionHelper.dlrSf.
 */
public class ddxqzzddActivity extends dicengActivity{
	/**
	 * Action buttons for a pending stop or finish request. Case 0 of handler's orderstate switch
	 * shows, hides and sometimes relabels them; the other cases hide all three.
	 */
	Button btnxgzzsq,btnxgjj,btnxgty;
	ImageView imgtp,imgTx;
	/**
	 * txtddsm1 to txtddsm3 hold the numbered notes under the order. Only case 0 fills all three;
	 * the closed and ended cases keep only txtddsm1.
	 */
	TextView txtddzt,txtddbh,txtddjd,txtddjdsm,txtjdsj,txtnc,txtnl,txtdq,txtkpbt,txtjg,txtsl,txtjine,txtxlb,txtdlb,txtfwsd,txtdfxx
	,txtddsm1,txtddsm2,txtddsm3,txtyyyy,txtpjdj,txtpjdj1;
	/**
	 * Two parallel sets of record fields. The plain set gets the party chosen by the branch in
	 * handler, and the set ending in 1 gets the other party, with their amount, evaluation text,
	 * time and score label.
	 */
	TextView  txtzhztsj,txtzhztmc,txtzhztyy,txtzhztje,txtzhztpj,txtzhztsj1,txtzhztmc1,txtzhztyy1,txtzhztje1,txtzhztpj1,txtyyyy1;
	/**
	 * ddzzanniu is the row that holds the action buttons. Branches where the viewer only waits
	 * hide it, and no branch sets it visible, so elsewhere it keeps the layout's visibility.
	 */
	LinearLayout ddzzxx,ddzzxx1,ddzzanniu;
	ListView listjd;
	View line1,line2,zzline1,zzline2;
	/**
	 * Order id from the id extra. It is sent as the request id and passed on unchanged by the
	 * three action methods.
	 */
	private String strId = "";
	/**
	 * Counterpart's user id, copied from data.userid by handler. It stays empty until the reply
	 * arrives, and fun_ckta and fun_openkp send it as userid.
	 */
	private String strPzid = "";
	/**
	 * "order" selects getMemberOrderDetail and the ordinary-card layout; any other value selects
	 * the custom variant. onCreate overwrites the default with the lx extra, so a missing extra
	 * leaves null here.
	 */
	private String strddlx = "order";
	/**
	 * Rows for listjd, keyed jdsm, ccsj and ccnr to match the SimpleAdapter mapping. handler
	 * clears the list before refilling it, so the rows are never duplicated.
	 */
	List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	/**
	 * Filled only by fun_setoneitems. Each map carries an id key besides the three keys the
	 * progress list uses.
	 */
	List<Map<String,Object>> allitems = new ArrayList<Map<String,Object>>();
	private boolean canopenlist = false;
	/**
	 * Order status code. The case comments in handler name 2 as refused, 3 as cancelled by the
	 * boss, 4 as timed out, 5 as stopped by the secretary, 6 as stopped by the boss and 7 as
	 * finished; case 0 handles the pending requests.
	 */
	int orderstate = 0;
	int stopstate = 0;
	/**
	 * Initiator of the request, compared with "boss" and "user". Case 0 tests !equals("boss"), so
	 * any value other than "boss", including the empty default, counts as the user side there.
	 */
	String stopuser = "";
	/**
	 * The last amount handler displayed: stopmoney or remoney, depending on the branch. The action
	 * methods pass it on as dfje.
	 */
	String stopmoney="";
	int oversystem = 0;
	String overuser = "";
	/**
	 * A value of 1 means the original request; more than 1 means it was modified. Titles and notes
	 * switch between the "申请" and "修改" wording on this value.
	 */
	int stopcount = 0;
	/**
	 * Statename of the second-to-last processlist entry. handler rewrites it into txtzhztmc1 with
	 * the role words swapped for the viewer.
	 */
	String degzzbt = "";
	private String strtximg = "";
	private String strkpid = "";
	/**
	 * Shown in onCreate. It is dismissed either by a loader's failure branch or by handler after
	 * parsing, including when a JSONException is caught.
	 */
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole setup runs in one try. Any exception here, including a null lx extra reaching
		// the equals call below, sends the user through logout back to the splash screen.
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dd_ddxq_dcl);
		// The dialog is shown before any view lookup and covers the screen until the reply is
		// handled.
		pd = ProgressDialog.show(this, "", this.getString(R.string.jdttsyy));
		Intent inta = getIntent();
		strId = inta.getStringExtra("id");
		// getStringExtra returns null when lx is absent. strddlx.equals further down then throws,
		// and the catch at the end takes over.
		strddlx = inta.getStringExtra("lx");
		btnxgzzsq = (Button)findViewById(R.id.user_ddxq_dcl_btnxgzzdd);
		btnxgjj = (Button)findViewById(R.id.user_ddxq_dcl_btnxgjujue);
		btnxgty = (Button)findViewById(R.id.user_ddxq_dcl_btnxgtongyi);
		listjd = (ListView)findViewById(R.id.user_ddxq_dcl_ddjdlist);
		txtddzt = (TextView)findViewById(R.id.user_ddxq_dcl_ddzt);
		//终止订单、待评价需要用到的控件
		ddzzxx = (LinearLayout)findViewById(R.id.user_ddxqdcl_zzxx);//终止的布局
		txtzhztsj = (TextView)findViewById(R.id.user_kpddchild_zhztsj);
		txtzhztmc = (TextView)findViewById(R.id.user_kpddchild_zhztmc);
		txtzhztyy = (TextView)findViewById(R.id.user_kpddchild_zhztyy);
		txtzhztje = (TextView)findViewById(R.id.user_kpddchild_zhztje);
		txtzhztpj = (TextView)findViewById(R.id.user_kpddchild_zhztpj);
		txtpjdj = (TextView)findViewById(R.id.user_kpddchild_zhztpjdj);
		
		txtzhztsj1 = (TextView)findViewById(R.id.user_kpddchild_zhztsj2);
		txtzhztmc1 = (TextView)findViewById(R.id.user_kpddchild_zhztmc2);
		txtzhztyy1 = (TextView)findViewById(R.id.user_kpddchild_zhztyy2);
		txtzhztje1 = (TextView)findViewById(R.id.user_kpddchild_zhztje2);
		txtzhztpj1 = (TextView)findViewById(R.id.user_kpddchild_zhztpj2);
		txtyyyy1 = (TextView)findViewById(R.id.usdchild_zhztyy2);
		ddzzxx1 = (LinearLayout)findViewById(R.id.user_ddxqdcl_zzxx2);//终止的布局
		// The second record block starts hidden. Only handler's branch for stopstate other than 1
		// to 4 makes it visible.
		ddzzxx1.setVisibility(View.GONE);
		zzline2 = (View)findViewById(R.id.user_ddzzline2);
		txtpjdj1 = (TextView)findViewById(R.id.user_kpddchild_zhztpjdj2);
		//终止和待接订单需要用到的控件
		txtddsm1 = (TextView)findViewById(R.id.user_kpddchild_ddlb1);
		txtddsm2 = (TextView)findViewById(R.id.user_kpddchild_ddlb2);
		txtddsm3 = (TextView)findViewById(R.id.user_kpddchild_ddlb3);
		txtyyyy = (TextView)findViewById(R.id.usdchild_zhztyy);
		ddzzanniu = (LinearLayout)findViewById(R.id.linearLayout12);
		line1 = (View)findViewById(R.id.user_ddsmline1);
		line2 = (View)findViewById(R.id.user_ddsmline2);
		zzline1 = (View)findViewById(R.id.user_ddzzline1);
		txtddbh = (TextView)findViewById(R.id.user_ddxq_dcl_ddbh);
		txtddjd = (TextView)findViewById(R.id.user_ddxq_dcl_ddjd);
		txtjdsj = (TextView)findViewById(R.id.user_ddxq_dcl_jdsj);
		txtddjdsm = (TextView)findViewById(R.id.user_ddxq_dcl_jdsm);
		txtnc = (TextView)findViewById(R.id.user_ddxq_dcl_pzname);
		txtnl = (TextView)findViewById(R.id.user_ddxq_dcl_pznl);
		txtdq = (TextView)findViewById(R.id.user_ddxq_dcl_pzdq);
		txtdlb = (TextView)findViewById(R.id.user_ddxq_dcl_ddlb);
		txtxlb = (TextView)findViewById(R.id.user_ddxq_dcl_kplx);
		txtjg = (TextView)findViewById(R.id.user_ddxq_dcl_ddjg);
		txtkpbt = (TextView)findViewById(R.id.user_ddxq_dcl_kpjs);
		txtsl = (TextView)findViewById(R.id.user_ddxq_dcl_ddsl);
		txtfwsd = (TextView)findViewById(R.id.user_ddxq_dcl_fwsd);
		txtjine = (TextView)findViewById(R.id.user_ddxq_dcl_ddsfjb);
		imgTx = (ImageView)findViewById(R.id.user_ddxq_dcl_pztx);
		imgtp = (ImageView)findViewById(R.id.user_ddxq_dcl_img);
		txtdfxx = (TextView)findViewById(R.id.user_ddxq_child_dfxx);
		// The counterpart label follows the viewer's role. When dlrSf is 1 the other party is
		// shown as 聘主, otherwise as 秘书.
		if( versionHelper.dlrSf ==1){
			txtdfxx.setText("聘主信息");
		}else{
			txtdfxx.setText("秘书信息");
		}
		// Exactly one loader starts. Both post to the same handler, which reads strddlx again to
		// choose the card layout.
		if(strddlx.equals("order")){
			loadorderData();
		}else{
			loadsrdzData();
		}
		}catch(Exception ex){
			// Logs out, then opens SplashActivity with FLAG_ACTIVITY_CLEAR_TASK and finishes this
			// activity.
			httpHelper.logout();
			Intent inte = new Intent(ddxqzzddActivity.this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	  /**
	   * Adds nothing to the bundle, so items, the state codes and the ids are not kept. On
	   * recreation onCreate reads the intent and requests the order again.
	   */
	  protected void onSaveInstanceState(Bundle outState) {  
	        super.onSaveInstanceState(outState);  
	    }  
	    /**
		 * 点击后处理列表的显示/隐藏
		 * @param view
		 */
		public void fun_openddlc(View view) {
			try{
		// isShown is false also when an ancestor is hidden, so in that case a click takes the
		// expand branch.
		if(!listjd.isShown())
		{
			listjd.setVisibility(View.VISIBLE);
			// Sums each row's natural height plus 25 px, then adds a divider per gap, so every row
			// fits without the list scrolling. Example: 3 rows of 40 px with a 1 px divider give 3
			// × (40 + 25) = 195, plus 1 × 2 = 197.
			int totalHeight = 0;
	        ListAdapter listAdapter = listjd.getAdapter();
	        for (int i = 0; i < listAdapter.getCount(); i++) {
	            View listItem = listAdapter.getView(i, null, listjd);
	            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its unconstrained
	            // height rather than one fitted to the list's width.
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight()+25;
	        }
	        ViewGroup.LayoutParams params = listjd.getLayoutParams();  
	        params.height = totalHeight + (listjd.getDividerHeight() * (listAdapter.getCount() -1));  
	        listjd.setLayoutParams(params);//把计算出的高度设置为listView的高度
		}
		else
		{
			listjd.setVisibility(View.GONE);
		}
			}catch(Exception ex){}
		}
		private void fill_allitems()
		{   
			// Adds ten fixed entries whose ids "0" to "9" line up with the status names used
			// elsewhere: 2 refused, 3 cancelled, 4 timed out, 5 and 6 stopped, 7 finished. Each
			// entry uses its label as both jdsm and ccnr.
			fun_setoneitems("服务中","","服务中","0");
			fun_setoneitems("等待接单","","等待接单","1");
			fun_setoneitems("秘书拒绝", "","秘书拒绝","2");
			fun_setoneitems("聘主取消", "","聘主取消","3");
			fun_setoneitems("超时", "","超时","4");
			fun_setoneitems("秘书中止", "","秘书中止","5");
			fun_setoneitems("聘主中止", "","聘主中止","6");
			fun_setoneitems("完结", "","完结","7");
			fun_setoneitems("评价", "","评价","8");
			fun_setoneitems("秘书接单", "","秘书接单","9");
		} 
		/**
		 * 点击后打开对方的个人主页
		 * @param view
		 */
		public void fun_ckta(View view){
			// With dlrSf 1 the counterpart's profile opens in xmsypzgrzyActivity, otherwise in
			// xmsymsgrzyActivity. Either way strPzid is the user id, so a click before the reply
			// sends an empty id.
			Intent intent = new Intent();
			if(versionHelper.dlrSf == 1){
				intent.setClass(ddxqzzddActivity.this, xmsypzgrzyActivity.class);
			}else{
				intent.setClass(ddxqzzddActivity.this, xmsymsgrzyActivity.class);
			}  
			intent.putExtra("userid", strPzid);     
			startActivity(intent); 
		}
		private void fun_setoneitems(String jdsm ,String dateline,String ccnr ,String id)
		 {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("id", id); 
			item.put("jdsm", jdsm); 
			// dateline must be a decimal integer string, because Integer.parseInt throws
			// NumberFormatException on anything else, including an empty string.
			item.put("ccsj", httpHelper.getDateToString(Integer.parseInt(dateline)));
			item.put("ccnr", ccnr);
			allitems.add(item);
		 }
		/**
		 * 点击后打开卡片页面
		 * @param view
		 */
		public void fun_openkp(View view){
			// strddlx chooses the card screen. Ordinary orders open yykpxxActivity; custom orders
			// open smsypqxxxxActivity with only the card id and avatar.
			if(strddlx.equals("order")){
				try{
					Intent intent = new   Intent();   
					intent.setClass(ddxqzzddActivity.this, yykpxxActivity.class);
					intent.putExtra("id", strkpid);  
					// With dlrSf 1 the card shown belongs to the viewer, so the viewer's own
					// avatar and user id are sent; otherwise the counterpart's avatar and strPzid
					// from the reply are sent.
					intent.putExtra("txPath", versionHelper.dlrSf == 1 ? versionHelper.avatar : strtximg);  
					intent.putExtra("userid", versionHelper.dlrSf == 1 ? versionHelper.strUserId : strPzid);
					startActivity(intent);  
				}catch(Exception ex){}
			}
			 else{
				try{
				Intent intent = new   Intent();   
				intent.setClass(ddxqzzddActivity.this, smsypqxxxxActivity.class);
				intent.putExtra("id", strkpid);
				intent.putExtra("tximg", strtximg);
				startActivity(intent);
				}catch(Exception ex){}
			} 
		}
		/**
		 * 将订单的每一步进度放入到items中
		 */
		private void fun_setoneitem(String jdsm,String ccsj,String ccnr)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("jdsm", jdsm); 
			item.put("ccsj", ccsj);
			// "null" is what org.json's getString returns for a JSON null, and "未设置" is the
			// server's unset marker. Either one blanks the content cell instead of printing the
			// marker.
			if(ccnr.equals("null")||ccnr.equals("未设置")){
				item.put("ccnr", "");
			}else{
				item.put("ccnr", ccnr);
			}
			items.add(item);
		}
		/**
		 * 加载订单信息
		 */
		private void loadorderData(){
			// Runs the request off the main thread. Only the handler touches views afterwards,
			// except for the dialog and toast in the failure branch.
			new Thread(new Runnable(){
				public void run(){
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("action", "getMemberOrderDetail");
						jsonObj.put("userid",versionHelper.strUserId);
						jsonObj.put("id", strId);
						// fun_getR2 returns a pair that goes into r2 and s3. Index 0 is sent as r2
						// and index 1 as s3.
						String[] para =  httpHelper.fun_getR2();
			  			jsonObj.put("r2",para[0]); 
			  			jsonObj.put("s3",para[1]);
						//请求订单详情的结果
						JSONObject  retObj = null;
						// The request JSON is turned into bytes with the platform default charset
						// and Base64-encoded without line breaks; the encoded string is what
						// getOneData receives, together with "data".
						retObj = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)),"data");
						// A null result takes the error branch, which dismisses the dialog and
						// shows a network error toast.
						if(retObj!=null && !retObj.toString().equals("")){
							// Looper.prepare and loop give this worker thread a message queue,
							// which the Toast in the else branch needs. httpHelper.fun_endLoop quits
							// loop() a few seconds later, and the thread ends.
							Looper.prepare();
				    		// obtainMessage ties the message to handler, so sendMessage queues it
				    		// on the main thread. what 1 is the only code handleMessage acts on.
				    		Message msg = handler.obtainMessage();
				    		msg.what = 1;
				    		msg.obj = retObj;
				    		handler.sendMessage(msg);
				    		httpHelper.fun_endLoop();
				    		Looper.loop();
						}else{
							Looper.prepare();
							// Dialog.dismiss called from another thread is handed to the dialog's
							// own thread, so it can be called from this worker.
							pd.dismiss();
							Toast.makeText(ddxqzzddActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
							httpHelper.fun_endLoop();
							Looper.loop();
						}
					} catch (JSONException e) {
						// A JSONException while building the request is only printed. No message
						// is sent, so the progress dialog stays on screen.
						e.printStackTrace();
					}
				}
			}).start();
		}
		/**
		 * 加载定制订单信息
		 */
		private void loadsrdzData(){
			// Same flow as loadorderData. Only the action differs, getMemberCustomDetail, and the
			// reply goes through the same handler.
			new Thread(new Runnable(){
				public void run(){
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("action", "getMemberCustomDetail");
						jsonObj.put("userid",versionHelper.strUserId);
						jsonObj.put("id", strId);
						String[] para =  httpHelper.fun_getR2();
			  			jsonObj.put("r2",para[0]); 
			  			jsonObj.put("s3",para[1]);
						//请求订单详情的结果
						JSONObject  retObj = null;
						retObj = httpHelper.getOneData(new String(Base64.encode(jsonObj.toString().getBytes(),Base64.NO_WRAP)),"data");
						if(retObj!=null && !retObj.toString().equals("")){
							Looper.prepare();
				    		Message msg = handler.obtainMessage();
				    		msg.what = 1;
				    		msg.obj = retObj;
				    		handler.sendMessage(msg);
				    		httpHelper.fun_endLoop();
				    		Looper.loop();
						}else{
							Looper.prepare();
							pd.dismiss();
							Toast.makeText(ddxqzzddActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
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
		 * Created with the no-argument constructor while the activity is constructed on the main
		 * thread, so it uses the main looper and handleMessage may update views.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				JSONObject result = (JSONObject) msg.obj;
				switch (msg.what) {
				case 1:
					try{
						// returnflag "200" marks success. Any other flag skips all parsing and
						// shows the server's err text as a toast.
						if(result.getString("returnflag").equals("200")){
							// Only the first element of the data array is used.
							JSONObject data = result.getJSONArray("data").getJSONObject(0);
							//解析数据
							txtddbh.setText(data.getString("number"));
							// The card id and avatar are kept for fun_openkp, and userid goes to
							// strPzid for fun_ckta and fun_openkp.
							strkpid = data.getString("cardid");
							strtximg = data.getString("avatar");
							txtddzt.setText(data.getString("statename"));
							items.clear();
							txtnc.setText(data.getString("realname"));
							txtnl.setText(data.getString("age")+"岁");
							txtdq.setText(data.getString("proname")+data.getString("cityname"));
							strPzid = data.getString("userid");
							// decodeFile reads a local file path. If the avatar value does not
							// name a decodable file it returns null and the image view shows
							// nothing.
							Bitmap bm =  BitmapFactory.decodeFile(data.getString("avatar"));
							imgTx.setImageBitmap(bm);
							// One icon per category. The first three are used by the name match
							// for ordinary orders; type_ic_4 is always used for custom orders.
							Drawable drmrbb = ddxqzzddActivity.this.getResources().getDrawable(R.drawable.type_ic_1);
							Drawable drkydl = ddxqzzddActivity.this.getResources().getDrawable(R.drawable.type_ic_2);
							Drawable drtszs = ddxqzzddActivity.this.getResources().getDrawable(R.drawable.type_ic_3);
							Drawable drsrdz = ddxqzzddActivity.this.getResources().getDrawable(R.drawable.type_ic_4);
							txtkpbt.setText(data.getString("cardtitle"));
							txtjg.setText(data.getString("price"));
							txtsl.setText("*"+data.getString("buynum"));
							txtjine.setText(data.getString("money"));
							// Walks processlist from last to first. The last entry fills the
							// header fields, and the rest go into items newest-first. Example:
							// entries A, B, C, D put D in the header and give items C, B, A.
							JSONArray jsonddjd = result.getJSONArray("processlist");
							for(int i = jsonddjd.length()-1;i>=0;i--){
								if(i == jsonddjd.length()-1){
									txtddjd.setText(jsonddjd.getJSONObject(i).getString("statename"));
									// dateline arrives as a string of seconds or similar integer,
									// parsed by Integer.parseInt before getDateToString formats
									// it.
									txtjdsj.setText(httpHelper.getDateToString(Integer.parseInt(jsonddjd.getJSONObject(i).getString("dateline"))));
									txtddjdsm.setText(jsonddjd.getJSONObject(i).getString("description").replace("未设置", ""));
								}else{
									ddxqzzddActivity.this.fun_setoneitem(jsonddjd.getJSONObject(i).getString("statename"),
											httpHelper.getDateToString(Integer.parseInt(jsonddjd.getJSONObject(i).getString("dateline"))),
											jsonddjd.getJSONObject(i).getString("description").replace("未设置", ""));
								}
							}
							// With fewer than two process entries, index length-2 is negative.
							// getJSONObject then throws a JSONException, the catch at the end only
							// dismisses the dialog, and nothing below this line is applied.
							degzzbt = jsonddjd.getJSONObject(jsonddjd.length()-2).getString("statename");//倒数第二个进度的状态名
							// Binds items to the child row layout. The list is hidden right away
							// and only appears after fun_openddlc.
							SimpleAdapter simpleadapter = new SimpleAdapter(ddxqzzddActivity.this,   
				    				items, R.layout.activity_dd_ddxq_child,                 
			    						new String[] { "jdsm", "ccsj", "ccnr" },                        
			    						new int[] { R.id.user_ddxq_child_jdsm ,  R.id.user_ddxq_child_ccsj ,R.id.user_ddxq_child_ccnr});
				    		// 添充到界面上
				    		listjd.setAdapter(simpleadapter);
				    		listjd.setVisibility(View.GONE);
							// Ordinary orders show the small category and then "  / " plus the
							// category; custom orders move the separator onto txtdlb, always use
							// the custom icon and hide the count.
							if(strddlx.equals("order")){
								txtkpbt.setText(data.getString("cardtitle"));
								txtdlb.setText(data.getString("smallcategoryname"));
								txtxlb.setText("  / "+data.getString("categoryname"));
								// Only these three category names set an icon. Any other name
								// leaves imgtp's background as it was.
								if(data.getString("categoryname").equals("每日播报"))imgtp.setBackgroundDrawable(drmrbb);
								else if(data.getString("categoryname").equals("口语对练"))imgtp.setBackgroundDrawable(drkydl);
								else if(data.getString("categoryname").equals("贴身助手"))imgtp.setBackgroundDrawable(drtszs);
								// datetype "2" shows only the start value. Any other value shows
								// start and end joined by "-". Custom orders label the
								// single-value case 服务期限.
								String strDateType = data.getString("datetype");
								if(strDateType.equals("2")){
									txtfwsd.setText("服务时段："+data.getString("cardstarttime"));
								}else{
									txtfwsd.setText("服务时段："+data.getString("cardstarttime")+"-"+data.getString("cardendtime"));
								}
								
							}else{
								txtkpbt.setText(data.getString("cardtitle"));
								txtdlb.setText(data.getString("smallcategoryname")+"  / ");//一级分类
								imgtp.setBackgroundDrawable(drsrdz);
								txtxlb.setText(data.getString("categoryname"));//二级分类
								txtsl.setVisibility(View.GONE);
								String strDateType = data.getString("datetype");
								if(strDateType.equals("2")){
									txtfwsd.setText("服务期限："+data.getString("cardstarttime"));
								}else{
									txtfwsd.setText("服务时段："+data.getString("cardstarttime")+"-"+data.getString("cardendtime"));
								}
								
							}
							//根据不同订单状态加载不同页面
				    		 orderstate = data.getInt("orderstate") ;//订单状态
				    		stopcount  = data.getInt("stopcount"); //申请中止次数
							// Everything in this try builds the record blocks. On any exception
							// both blocks are hidden, but the orderstate switch below still runs
							// with the fields set so far, or with their initial values.
							try{
							 	stopstate = data.getInt("stopstate");//申请中止状态0未中止，1请求中止待处理，2拒绝中止待处理，3请求完结待处理，4拒绝完结待处理
								stopuser = data.getString("stopuser");//主动方
								stopmoney = data.getString("stopmoney");//冻结金额
								overuser = data.getString("overuser");//被动方
								oversystem = data.getInt("oversystem");//是否超48小时未操作0否1是
								stopcount  = data.getInt("stopcount"); //申请次数，大于1说明方案被修改过
								//判断如何处理界面的标题
								if(stopuser.equals("boss") && stopstate ==1){
									if(stopcount==1) {
										if(versionHelper.dlrSf ==1 ){
											txtzhztmc.setText("对方提出中止申请");
										}else{
											txtzhztmc.setText("您提出中止申请");
										}
									}else{
										if(versionHelper.dlrSf ==1 ){
											txtzhztmc.setText("对方拒绝并修改了您的中止申请");
										}else{
											txtzhztmc.setText("您修改了中止申请");
										}
									}	
								}else if(stopuser.equals("boss") && stopstate ==2){
									if(versionHelper.dlrSf ==2 ){
										txtzhztmc.setText("对方拒绝并修改了您的中止申请");
									}else{
										txtzhztmc.setText("您拒绝并修改了对方的中止申请");
									}
								}else if (stopuser.equals("user") && stopstate ==1) {
									if(stopcount==1) {
										if( versionHelper.dlrSf ==2  ){
											txtzhztmc.setText("对方提出中止申请");
										}else{
											txtzhztmc.setText("您提出中止申请");
										}
									}else{
										if( versionHelper.dlrSf == 2  ){
											txtzhztmc.setText("对方修改了中止申请");
										}else{
											txtzhztmc.setText("您修改了中止申请");
										}
									}
								}else if (stopuser.equals("user") && stopstate ==2) {
									if( versionHelper.dlrSf ==1  ){
										txtzhztmc.setText("对方拒绝并修改了您的中止申请");
									}else{
										txtzhztmc.setText("您拒绝并修改了对方的中止申请");
									}
								}
								// Finish requests are titled independently of stopuser; only
								// stopcount and the viewer decide. The reason rows are hidden
								// because a finish request shows no reason.
								if(stopstate ==3){
									if(stopcount==1) {
										if( versionHelper.dlrSf ==2  ){
											txtzhztmc.setText("对方提出完结申请");
										}else{
											txtzhztmc.setText("您提出完结申请");
										}
									}else{
										if(versionHelper.dlrSf ==2 ){
											txtzhztmc.setText("对方修改完结申请");
										}else{
											txtzhztmc.setText("您修改完结申请");
										}
									}
									txtzhztyy.setVisibility(View.GONE);
									zzline1.setVisibility(View.GONE);
									txtyyyy.setVisibility(View.GONE);
								}else if (stopstate ==4) {
									if( versionHelper.dlrSf ==1  ){
										txtzhztmc.setText("对方拒绝并修改了您的完结申请");
									}else{
										txtzhztmc.setText("您拒绝并修改了对方的完结申请");
									}
								}
								// Ended orders overwrite the title set above. They also fill the
								// second title from degzzbt with the role words replaced from the
								// viewer's side.
								if (orderstate ==7) {
									//订单已完结：stopcount为1是同意了申请，大于1是同意了修改方案
									if(overuser.equals("boss")) {
										 //聘主同意秘书的完结申请
										if(stopcount>1) {
											if( versionHelper.dlrSf ==1 ){
												txtzhztmc.setText("对方同意了您的修改方案");
												// 秘书 is replaced before 聘主. Example: degzzbt 聘主中止
												// seen with dlrSf 1 becomes 对方中止.
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方"));
												}else{
												txtzhztmc.setText("您同意了对方的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
												} 
										}else {
											if( versionHelper.dlrSf ==1 ){
											txtzhztmc.setText("对方同意了您的完结申请");
											txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方")); 
											}else{
											txtzhztmc.setText("您同意了对方的完结申请");
											txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
											}
										}
									}else{//被动方是秘书，秘书同意聘主的完结申请
										if(stopcount>1) {
											if( versionHelper.dlrSf ==2 ){
												txtzhztmc.setText("对方同意了您的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
														}else{
												txtzhztmc.setText("您同意了对方的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方")); 	
											}
										}else {
											if( versionHelper.dlrSf ==2 ){
												txtzhztmc.setText("对方同意了您的完结申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您")); 
														}else{
												txtzhztmc.setText("您同意了对方的完结申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方")); 
											}
										}
									}
								}else if(orderstate ==5){//秘书中止
									if(overuser.equals("boss")) {//被动方是聘主
										if(stopcount>1) {
											if( versionHelper.dlrSf ==1 ){
												txtzhztmc.setText("对方同意了您的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方"));
												}else{
												txtzhztmc.setText("您同意了对方的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));	
											}
										}else{
											if( versionHelper.dlrSf ==1 ){
												txtzhztmc.setText("对方同意了您的中止申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方")); 
												}else{
												txtzhztmc.setText("您同意了对方的中止申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
												} 
										}
									}else{//被动方是秘书，秘书同意聘主的中止申请
										if(stopcount>1) {
											if( versionHelper.dlrSf ==2 ){
												txtzhztmc.setText("对方同意了您的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
												}else{
												txtzhztmc.setText("您同意了对方的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方"));
												} 
										}else{
											if( versionHelper.dlrSf ==2 ){
												txtzhztmc.setText("对方同意您的中止申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
												}else{
												txtzhztmc.setText("您同意了对方的中止申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方")); 
												}
										}
									}
								}else if(orderstate ==6){//聘主中止
									if(overuser.equals("boss")) {
										if(stopcount>1) {
											if( versionHelper.dlrSf ==1 ){
												txtzhztmc.setText("对方同意了您的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方"));
												}else{
												txtzhztmc.setText("您同意了对方的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
												} 
										}else {
											if( versionHelper.dlrSf ==1 ){
												txtzhztmc.setText("对方同意了您的中止申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方"));
												}else{
												txtzhztmc.setText("您同意了对方的中止申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
												} 
										}
										
									}else{//被动方是秘书，秘书同意聘主的中止申请
										if(stopcount>1) {
											if( versionHelper.dlrSf ==2 ){
												txtzhztmc.setText("对方同意了您的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
												}else{
												txtzhztmc.setText("您同意了对方的修改方案");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方"));
												} 
										}else {
											if( versionHelper.dlrSf ==2 ){
												txtzhztmc.setText("对方同意了您的中止申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "对方").replace("聘主", "您"));
												}else{
												txtzhztmc.setText("您同意了对方的中止申请");
												txtzhztmc1.setText(degzzbt.replace("秘书", "您").replace("聘主", "对方"));
												} 
										}
									}
									
								}
								// Pending request, not yet refused. The block shows the
								// initiator's reason, the requested amount and the initiator's own
								// evaluation, chosen by stopuser.
								if(stopstate == 1 ||stopstate == 3 ){//请求中止，请求完结
									txtzhztyy.setText(data.getString("stopmessage"));
									txtzhztje.setText(data.getString("stopmoney")+"寻币");
									
									stopmoney = data.getString("stopmoney");
									if(stopuser.equals("boss")){
										txtzhztpj.setText(data.getString("bossevalmessage"));
										txtzhztsj.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("bossevaltime"))));
										int pjfzboss = data.getInt("bosseval");
										// Scores map -2 to 2 onto five labels. Any other value
										// leaves txtpjdj unchanged.
										if(pjfzboss ==-2) txtpjdj.setText("非常不满意");
										else if(pjfzboss ==-1) txtpjdj.setText("不满意");
										else if(pjfzboss ==0) txtpjdj.setText("一般");
										else if(pjfzboss ==1) txtpjdj.setText("满意");
										else if(pjfzboss ==2) txtpjdj.setText("非常满意");
									}else{
										txtzhztpj.setText(data.getString("userevalmessage"));
										// Only this time field has its own try. If userevaltime is
										// missing or not a number, the time stays blank and the
										// score is still shown.
										try{
											txtzhztsj.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("userevaltime"))));
											}catch(Exception ex){
												
											}
										int pjfzuser = data.getInt("usereval");
										if(pjfzuser ==-2) txtpjdj.setText("非常不满意");
										else if(pjfzuser ==-1) txtpjdj.setText("不满意");
										else if(pjfzuser ==0) txtpjdj.setText("一般");
										else if(pjfzuser ==1) txtpjdj.setText("满意");
										else if(pjfzuser ==2) txtpjdj.setText("非常满意");
									}
								}else if(stopstate == 2 ||stopstate == 4 ){//拒绝中止，拒绝完结
									//看哪个是主动方，显示最后一个修改方案的内容
									if(stopuser.equals("boss")){
											// recontent "null" means the counter-offer has no
											// text. In that case both reason rows and their labels
											// and line are hidden rather than showing the marker.
											if(!data.getString("recontent").equals("null")){
												txtzhztyy.setText(data.getString("recontent"));
											}else{
												txtzhztyy.setVisibility(View.GONE);
												zzline1.setVisibility(View.GONE);
												txtyyyy.setVisibility(View.GONE);
												txtyyyy1.setVisibility(View.GONE);
												txtzhztyy1.setVisibility(View.GONE);
											}
											txtzhztje.setText(data.getString("remoney")+"寻币");
											// stopmoney now holds the counter amount. This is the
											// dfje that the action methods pass on.
											stopmoney  = data.getString("remoney") ;
											txtzhztpj.setText(data.getString("userevalmessage"));
											txtzhztsj.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("userevaltime"))));
											int pjfzuser = data.getInt("usereval");
											if(pjfzuser ==-2) txtpjdj.setText("非常不满意");
											else if(pjfzuser ==-1) txtpjdj.setText("不满意");
											else if(pjfzuser ==0) txtpjdj.setText("一般");
											else if(pjfzuser ==1) txtpjdj.setText("满意");
											else if(pjfzuser ==2) txtpjdj.setText("非常满意");
										}else{
											if(!data.getString("recontent").equals("null")){
												txtzhztyy.setText(data.getString("recontent"));
											}else{
												txtzhztyy.setVisibility(View.GONE);
												zzline1.setVisibility(View.GONE);
												txtyyyy.setVisibility(View.GONE);
												txtyyyy1.setVisibility(View.GONE);
												txtzhztyy1.setVisibility(View.GONE);
											}
											
											txtzhztje.setText(data.getString("remoney")+"寻币");
											stopmoney  = data.getString("remoney") ;
											txtzhztpj.setText(data.getString("bossevalmessage"));
											txtzhztsj.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("bossevaltime"))));
											int pjfzboss = data.getInt("bosseval");
											if(pjfzboss ==-2) txtpjdj.setText("非常不满意");
											else if(pjfzboss ==-1) txtpjdj.setText("不满意");
											else if(pjfzboss ==0) txtpjdj.setText("一般");
											else if(pjfzboss ==1) txtpjdj.setText("满意");
											else if(pjfzboss ==2) txtpjdj.setText("非常满意");
										}
								}else{
								// No pending request, so both record blocks are used: one per
								// party.
								ddzzxx1.setVisibility(View.VISIBLE);
								// In the finished state the reason rows are hidden up front and
								// nothing below shows them again, so only amounts, evaluations and
								// times appear.
								if(orderstate ==7 ){
									txtzhztyy.setVisibility(View.GONE);
									zzline1.setVisibility(View.GONE);
									txtyyyy.setVisibility(View.GONE);
									txtzhztyy1.setVisibility(View.GONE);
									zzline2.setVisibility(View.GONE);
									txtyyyy1.setVisibility(View.GONE);
									if( overuser.equals("boss")){
										//聘主为同意方
										if(!data.getString("recontent").equals("未设置")){
											txtzhztyy.setText(data.getString("recontent"));
											txtzhztyy1.setText(data.getString("stopmessage"));
										}else{
											txtzhztyy.setVisibility(View.GONE);
											zzline1.setVisibility(View.GONE);
											txtyyyy.setVisibility(View.GONE);
											txtzhztyy1.setVisibility(View.GONE);
											zzline2.setVisibility(View.GONE);
											txtyyyy1.setVisibility(View.GONE);
										}
										// Both blocks show the same stopmoney amount, and
										// stopmoney also becomes the dfje value.
										txtzhztje.setText(data.getString("stopmoney")+"寻币");
										stopmoney  = data.getString("stopmoney") ;
										//聘主评价
										txtzhztpj.setText(data.getString("bossevalmessage"));
										txtzhztsj.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("bossevaltime"))));
										int pjfzboss = data.getInt("bosseval");
										txtzhztje1.setText(data.getString("stopmoney")+"寻币");
										//秘书评价
										txtzhztpj1.setText(data.getString("userevalmessage"));
										txtzhztsj1.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("userevaltime"))));
										int pjfzuser = data.getInt("usereval");
										//聘主评价分值
										if(pjfzboss ==-2) txtpjdj.setText("非常不满意");
										else if(pjfzboss ==-1) txtpjdj.setText("不满意");
										else if(pjfzboss ==0) txtpjdj.setText("一般");
										else if(pjfzboss ==1) txtpjdj.setText("满意");
										else if(pjfzboss ==2) txtpjdj.setText("非常满意");
										//秘书评价分值
										if(pjfzuser ==-2) txtpjdj1.setText("非常不满意");
										else if(pjfzuser ==-1) txtpjdj1.setText("不满意");
										else if(pjfzuser ==0) txtpjdj1.setText("一般");
										else if(pjfzuser ==1) txtpjdj1.setText("满意");
										else if(pjfzuser ==2) txtpjdj1.setText("非常满意");
									}else{
									//秘书为同意方
									if(!data.getString("stopmessage").equals("未设置")){
										txtzhztyy.setText(data.getString("stopmessage"));
										txtzhztyy1.setText(data.getString("recontent"));
									}else{
										txtzhztyy.setVisibility(View.GONE);
										zzline1.setVisibility(View.GONE);
										txtyyyy.setVisibility(View.GONE);
										txtzhztyy1.setVisibility(View.GONE);
										zzline2.setVisibility(View.GONE);
										txtyyyy1.setVisibility(View.GONE);
									}
									txtzhztje.setText(data.getString("remoney")+"寻币");
									stopmoney  = data.getString("remoney") ;
									//秘书评价
									txtzhztpj.setText(data.getString("userevalmessage"));
									txtzhztsj.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("userevaltime"))));
									int pjfzuser = data.getInt("usereval");
									
									txtzhztje1.setText(data.getString("remoney")+"寻币");
									//聘主评价
									txtzhztpj1.setText(data.getString("bossevalmessage"));
									txtzhztsj1.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("bossevaltime"))));
									int pjfzboss = data.getInt("bosseval");
									//秘书评价分值
									if(pjfzuser ==-2) txtpjdj.setText("非常不满意");
									else if(pjfzuser ==-1) txtpjdj.setText("不满意");
									else if(pjfzuser ==0) txtpjdj.setText("一般");
									else if(pjfzuser ==1) txtpjdj.setText("满意");
									else if(pjfzuser ==2) txtpjdj.setText("非常满意");
									//聘主评价分值
									if(pjfzboss ==-2) txtpjdj1.setText("非常不满意");
									else if(pjfzboss ==-1) txtpjdj1.setText("不满意");
									else if(pjfzboss ==0) txtpjdj1.setText("一般");
									else if(pjfzboss ==1) txtpjdj1.setText("满意");
									else if(pjfzboss ==2) txtpjdj1.setText("非常满意");
									}
								}else{
									// For every other orderstate the first reason row is hidden
									// and the second is shown. So only the text placed in
									// txtzhztyy1 is visible.
									txtzhztyy.setVisibility(View.GONE);
									zzline1.setVisibility(View.GONE);
									txtyyyy.setVisibility(View.GONE);
									txtzhztyy1.setVisibility(View.VISIBLE);
									zzline2.setVisibility(View.GONE);
									txtyyyy1.setVisibility(View.VISIBLE);
									// overuser "boss" puts stopmessage in the visible second
									// reason row, and the boss's evaluation in the first block.
									if(overuser.equals("boss")){
										txtzhztyy.setText(data.getString("recontent"));
										txtzhztyy1.setText(data.getString("stopmessage"));
										// The amount comes from remoney when initiator and passive
										// party are the same side, and from stopmoney otherwise.
										// Example: overuser "boss" with stopuser "user" shows
										// stopmoney.
										if(stopuser.equals("boss")){
											//主动方为聘主
											txtzhztje.setText(data.getString("remoney")+"寻币");
											txtzhztje1.setText(data.getString("remoney")+"寻币");
										}else{
											//主动方为秘书
											txtzhztje.setText(data.getString("stopmoney")+"寻币");
											txtzhztje1.setText(data.getString("stopmoney")+"寻币");
										}
										txtzhztpj.setText(data.getString("bossevalmessage"));
										txtzhztsj.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("bossevaltime"))));
										int pjfzboss = data.getInt("bosseval");
										//秘书评价
										txtzhztpj1.setText(data.getString("userevalmessage"));
										txtzhztsj1.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("userevaltime"))));
										int pjfzuser = data.getInt("usereval");
										if(pjfzboss ==-2) txtpjdj.setText("非常不满意");
										else if(pjfzboss ==-1) txtpjdj.setText("不满意");
										else if(pjfzboss ==0) txtpjdj.setText("一般");
										else if(pjfzboss ==1) txtpjdj.setText("满意");
										else if(pjfzboss ==2) txtpjdj.setText("非常满意");
										
										if(pjfzuser ==-2) txtpjdj1.setText("非常不满意");
										else if(pjfzuser ==-1) txtpjdj1.setText("不满意");
										else if(pjfzuser ==0) txtpjdj1.setText("一般");
										else if(pjfzuser ==1) txtpjdj1.setText("满意");
										else if(pjfzuser ==2) txtpjdj1.setText("非常满意");
									}else{
										// The user is the passive side. The visible second row
										// shows recontent, the user's evaluation comes first, and
										// the amount rule mirrors the branch above.
										txtzhztyy.setText(data.getString("stopmessage"));
										txtzhztyy1.setText(data.getString("recontent"));
										if(stopuser.equals("boss")){
											//主动方为聘主
											txtzhztje.setText(data.getString("stopmoney")+"寻币");
											txtzhztje1.setText(data.getString("stopmoney")+"寻币");
										}else{
											//主动方为秘书
											txtzhztje.setText(data.getString("remoney")+"寻币");
											txtzhztje1.setText(data.getString("remoney")+"寻币");
										}
										txtzhztpj.setText(data.getString("userevalmessage"));
										txtzhztsj.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("userevaltime"))));
										int pjfzuser = data.getInt("usereval");
										if(pjfzuser ==-2) txtpjdj.setText("非常不满意");
										else if(pjfzuser ==-1) txtpjdj.setText("不满意");
										else if(pjfzuser ==0) txtpjdj.setText("一般");
										else if(pjfzuser ==1) txtpjdj.setText("满意");
										else if(pjfzuser ==2) txtpjdj.setText("非常满意");
										
										txtzhztpj1.setText(data.getString("bossevalmessage"));
										txtzhztsj1.setText(httpHelper.getDateToString(Integer.parseInt( data.getString("bossevaltime"))));
										int pjfzboss = data.getInt("bosseval");
										if(pjfzboss ==-2) txtpjdj1.setText("非常不满意");
										else if(pjfzboss ==-1) txtpjdj1.setText("不满意");
										else if(pjfzboss ==0) txtpjdj1.setText("一般");
										else if(pjfzboss ==1) txtpjdj1.setText("满意");
										else if(pjfzboss ==2) txtpjdj1.setText("非常满意");
									}
									
								}
								}
								
							}catch(Exception ex){
							  	//出错，不显示分割线下面的内容
								ddzzxx.setVisibility(View.GONE);
								ddzzxx1.setVisibility(View.GONE);
							   ex.printStackTrace();
							}
							//根据订单状态，加载订单评价或终止信息
							switch(orderstate){
							case 0:
								// User-initiated stop request. With dlrSf 1 the viewer is the
								// initiator and waits; otherwise the viewer must answer, so the
								// refuse and agree buttons show.
								if(!stopuser.equals("boss") && stopstate ==1 ){//请求中止
									if(stopcount<=1){
										if(versionHelper.dlrSf ==1){
											txtddsm1.setText("1、您已申请“中止订单”，请等待对方处理。");
											txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											// Waiting branches hide all three buttons and their
											// row. The same pattern recurs in every waiting branch
											// below.
											btnxgzzsq.setVisibility(View.GONE);
											btnxgjj.setVisibility(View.GONE);
											btnxgty.setVisibility(View.GONE);
											ddzzanniu.setVisibility(View.GONE);
										}else{
											txtddsm1.setText("1、对方申请“中止订单”，请您尽快处理。");
											txtddsm2.setText("2、若您超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											// Answering branches show btnxgjj and btnxgty and hide
											// the modify button.
											btnxgjj.setVisibility(View.VISIBLE);
											btnxgty.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
										}
									}else{
										if(versionHelper.dlrSf ==1){
											txtddsm1.setText("1、您已修改“中止申请”，请等待对方处理。");
											txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
											btnxgjj.setVisibility(View.GONE);
											btnxgty.setVisibility(View.GONE);
											ddzzanniu.setVisibility(View.GONE);
										}else{
											txtddsm1.setText("1、对方已修改“中止申请”，请您尽快处理。");
											txtddsm2.setText("2、若您超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgjj.setVisibility(View.VISIBLE);
											btnxgty.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
										}
									}
								}else if(!stopuser.equals("boss") && stopstate ==2){
									//对方拒绝中止
									if(versionHelper.dlrSf ==1){
										txtddsm1.setText("1、对方拒绝并修改了您的“中止申请”，请您尽快处理。");
										txtddsm2.setText("2、若您超过48小时未做处理，则系统默认同意，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgjj.setVisibility(View.GONE);
										btnxgty.setVisibility(View.VISIBLE);
										btnxgzzsq.setVisibility(View.VISIBLE);
										// The relabel only changes text. Which method each button
										// calls is decided outside this class.
										btnxgzzsq.setText("拒绝");
										btnxgty.setText("同意");
									}else{
										txtddsm1.setText("1、您拒绝并修改了对方的“中止申请”，请等待对方处理。");
										txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认同意，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgjj.setVisibility(View.GONE);
										btnxgty.setVisibility(View.GONE);
										btnxgzzsq.setVisibility(View.GONE);
										ddzzanniu.setVisibility(View.GONE);
									}
								}else if(stopuser.equals("boss") && stopstate ==1){
									if(stopcount<=1){
										if(versionHelper.dlrSf ==1){
											txtddsm1.setText("1、对方申请“中止订单”，请您尽快处理。");
											txtddsm2.setText("2、若您超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgjj.setVisibility(View.VISIBLE);
											btnxgty.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
										}else{
											txtddsm1.setText("1、您已申请“中止订单”，请等待对方处理。");
											txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
											btnxgjj.setVisibility(View.GONE);
											btnxgty.setVisibility(View.GONE);
											ddzzanniu.setVisibility(View.GONE);
										}
									}else{
										if(versionHelper.dlrSf ==1){
											txtddsm1.setText("1、对方已修改“中止申请”，请您尽快处理。");
											txtddsm2.setText("2、若您超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgjj.setVisibility(View.VISIBLE);
											btnxgty.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
										}else{
											txtddsm1.setText("1、您已修改“中止申请”，请等待对方处理。");
											txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
											btnxgjj.setVisibility(View.GONE);
											btnxgty.setVisibility(View.GONE);
											ddzzanniu.setVisibility(View.GONE);
										}
									}
								}else if(stopuser.equals("boss") && stopstate ==2 ){
									//拒绝中止申请
									if(versionHelper.dlrSf ==1){
										txtddsm1.setText("1、您拒绝并修改了对方的中止申请，请等待对方确认。");
										txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认同意，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgjj.setVisibility(View.GONE);
										btnxgty.setVisibility(View.GONE);
										btnxgzzsq.setVisibility(View.GONE);
										ddzzanniu.setVisibility(View.GONE);
									}else{
										txtddsm1.setText("1、对方拒绝并修改了您的中止申请。如同意对方的分配方案，则点同意。");
										txtddsm2.setText("2、若您超过48小时未作处理，则系统默认同意，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgjj.setVisibility(View.GONE);
										btnxgty.setVisibility(View.VISIBLE);
										btnxgzzsq.setVisibility(View.VISIBLE);
										btnxgzzsq.setText("拒绝");
										btnxgty.setText("同意");
									}
								}if(!stopuser.equals("boss") && stopstate ==3 ){
									//申请完结
									if(stopcount<=1){
										if(versionHelper.dlrSf ==1){
											txtddsm1.setText("1、您已提交“完成订单”，请等待对方处理。");
											txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
											btnxgjj.setVisibility(View.GONE);
											btnxgty.setVisibility(View.GONE);
											ddzzanniu.setVisibility(View.GONE);
										}else{
											txtddsm1.setText("1、对方提交“完成订单”，请您尽快处理。");
											txtddsm2.setText("2、若您超过48小时未作处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgjj.setVisibility(View.VISIBLE);
											btnxgty.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
										}
									}else{
										//修改完结申请
										if(versionHelper.dlrSf ==1){
											txtddsm1.setText("1、您已修改“完结申请”，请等待对方处理。");
											txtddsm2.setText("2、若对方超过48小时未做处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
											btnxgjj.setVisibility(View.GONE);
											btnxgty.setVisibility(View.GONE);
											ddzzanniu.setVisibility(View.GONE);
										}else{
											txtddsm1.setText("1、对方已修改“完结申请”，请您尽快处理。");
											txtddsm2.setText("2、若您超过48小时未做处理，则系统默认同意，并按“满意”评价。");
											txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
											txtddsm1.setVisibility(View.VISIBLE);
											txtddsm2.setVisibility(View.VISIBLE);
											txtddsm3.setVisibility(View.VISIBLE);
											btnxgjj.setVisibility(View.VISIBLE);
											btnxgty.setVisibility(View.VISIBLE);
											btnxgzzsq.setVisibility(View.GONE);
										}
									}
								}else if(!stopuser.equals("boss") && stopstate ==4){
									//被动方拒绝完结申请
									if(versionHelper.dlrSf ==1){
										txtddsm1.setText("1、对方拒绝并修改了您的“完结申请”，请您尽快处理。");
										txtddsm2.setText("2、若您超过48小时未做处理，则系统默认同意，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgjj.setVisibility(View.GONE);
										btnxgty.setVisibility(View.VISIBLE);
										btnxgzzsq.setVisibility(View.VISIBLE);
										btnxgzzsq.setText("拒绝");
										btnxgty.setText("同意");
									}else{
										txtddsm1.setText("1、您拒绝并修改了对方的“完结申请”，请等待对方处理。");
										txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认同意，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgjj.setVisibility(View.GONE);
										btnxgty.setVisibility(View.GONE);
										btnxgzzsq.setVisibility(View.GONE);
										ddzzanniu.setVisibility(View.GONE);
									}
								}
								else if(stopuser.equals("boss") && stopstate ==3){
									//主动方完结申请
									if(versionHelper.dlrSf ==1){
										txtddsm1.setText("1、对方申请完结订单，请及时确认。");
										txtddsm2.setText("2、若您超过48小时未作处理，则系统默认订单完成，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgjj.setVisibility(View.VISIBLE);
										btnxgty.setVisibility(View.VISIBLE);
										btnxgzzsq.setVisibility(View.GONE);
									}else{
										txtddsm1.setText("1、您已申请完结订单，请等待对方确认。");
										txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认订单完成，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgzzsq.setVisibility(View.GONE);
										btnxgjj.setVisibility(View.GONE);
										btnxgty.setVisibility(View.GONE);
										ddzzanniu.setVisibility(View.GONE);
									}
								}else if(stopuser.equals("boss") && stopstate ==4){
									//拒绝完结申请
									if(versionHelper.dlrSf ==1){
										txtddsm1.setText("1、您拒绝了对方的完结申请，请等待对方确认。");
										txtddsm2.setText("2、若对方超过48小时未作处理，则系统默认订单完成，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgjj.setVisibility(View.GONE);
										btnxgty.setVisibility(View.GONE);
										btnxgzzsq.setVisibility(View.GONE);
										ddzzanniu.setVisibility(View.GONE);
									}else{
										txtddsm1.setText("1、对方拒绝了您的完结申请。如同意对方的分配方案，则点同意。");
										txtddsm2.setText("2、若您超过48小时未作处理，则系统默认订单完成，并按“满意”评价。");
										txtddsm3.setText("3、如有任何异议，请与对方及时沟通。");
										txtddsm1.setVisibility(View.VISIBLE);
										txtddsm2.setVisibility(View.VISIBLE);
										txtddsm3.setVisibility(View.VISIBLE);
										btnxgjj.setVisibility(View.GONE);
										btnxgty.setVisibility(View.VISIBLE);
										btnxgzzsq.setVisibility(View.VISIBLE);
										btnxgzzsq.setText("拒绝");
										btnxgty.setText("同意");
									}
								}
								break;
							// Orders closed before service: both record blocks, both separators,
							// two notes and every button are hidden, leaving one fixed sentence.
							case 2://秘书拒绝接受该订单，订单自动关闭
								ddzzxx.setVisibility(View.GONE);//购买信息
								ddzzxx1.setVisibility(View.GONE);//回显信息，评价信息
								txtddsm1.setText("1、秘书拒绝接受该订单，订单自动关闭。");
								line2.setVisibility(View.GONE);
								line1.setVisibility(View.GONE);
						    	txtddsm1.setVisibility(View.VISIBLE);
						    	txtddsm2.setVisibility(View.GONE);
						    	txtddsm3.setVisibility(View.GONE);
						    	btnxgzzsq.setVisibility(View.GONE);
						    	btnxgjj.setVisibility(View.GONE);
						    	btnxgty.setVisibility(View.GONE);
						    	ddzzanniu.setVisibility(View.GONE);
								break;
							// Same layout as case 2, with the boss-cancel sentence.
							case 3://聘主取消，订单自动关闭
								ddzzxx.setVisibility(View.GONE);//购买信息
								ddzzxx1.setVisibility(View.GONE);//回显信息，评价信息
								txtddsm1.setText("1、聘主已取消该订单，订单自动关闭。");
								line2.setVisibility(View.GONE);
								line1.setVisibility(View.GONE);
						    	txtddsm1.setVisibility(View.VISIBLE);
						    	txtddsm2.setVisibility(View.GONE);
						    	txtddsm3.setVisibility(View.GONE);
						    	btnxgzzsq.setVisibility(View.GONE);
						    	btnxgjj.setVisibility(View.GONE);
						    	btnxgty.setVisibility(View.GONE);
						    	ddzzanniu.setVisibility(View.GONE);
								break;
							// Same layout as case 2, with the no-acceptance sentence.
							case 4://超时，秘书未接单
								ddzzxx.setVisibility(View.GONE);//购买信息
								ddzzxx1.setVisibility(View.GONE);//回显信息，评价信息
								txtddsm1.setText("1、秘书未在有效时间内接单，订单自动关闭。");
								line2.setVisibility(View.GONE);
								line1.setVisibility(View.GONE);
						    	txtddsm1.setVisibility(View.VISIBLE);
						    	txtddsm2.setVisibility(View.GONE);
						    	txtddsm3.setVisibility(View.GONE);
						    	btnxgzzsq.setVisibility(View.GONE);
						    	btnxgjj.setVisibility(View.GONE);
						    	btnxgty.setVisibility(View.GONE);
						    	ddzzanniu.setVisibility(View.GONE);
								break;
							// Ended stop: the single note says who agreed or that the 48-hour
							// default applied. Every button and the extra notes are hidden.
							case 5://秘书中止--判断是对方同意还是超过48小时系统默认同意
								if(versionHelper.dlrSf ==1){
									// oversystem 0 means a party agreed. overuser equal to the
									// viewer's side, "user" for dlrSf 1, means the viewer agreed.
									// Example: dlrSf 1 with overuser "user" and stopcount 1 gives
									// 您同意了对方的“中止申请”.
									if(oversystem ==0){
										if(overuser.equals("user")) {
											if(stopcount>1) txtddsm1.setText("1、您同意了对方的修改方案，订单结束。");
											else
												txtddsm1.setText("1、您同意了对方的“中止申请”，订单结束。");
										}
										else {
											if(stopcount>1) txtddsm1.setText("1、对方同意了您的修改方案，订单结束。");
											else txtddsm1.setText("1、对方同意了您的“中止申请”，订单结束。");
										}
									}else {
										// oversystem 1 means the passive side let 48 hours pass.
										// If that side is the counterpart the note says 对方 timed
										// out; otherwise 您.
										if(overuser.equals("boss")) {
											if(stopcount>1) txtddsm1.setText("1、对方超过48小时未处理“中止申请”，系统默认同意。");
											else txtddsm1.setText("1、对方超过48小时未处理“中止申请”，系统默认同意。");
										}else {
											if(stopcount>1) txtddsm1.setText("1、您超过48小时未处理对方“中止申请”，系统默认同意。");
											else txtddsm1.setText("1、您超过48小时未处理对方“中止申请”，系统默认同意。");
										}
									}
									line2.setVisibility(View.GONE);
									line1.setVisibility(View.GONE);
							    	txtddsm1.setVisibility(View.VISIBLE);
							    	txtddsm2.setVisibility(View.GONE);
							    	txtddsm3.setVisibility(View.GONE);
							    	btnxgzzsq.setVisibility(View.GONE);
							    	btnxgjj.setVisibility(View.GONE);
							    	btnxgty.setVisibility(View.GONE);
							    	ddzzanniu.setVisibility(View.GONE);
								}else{
									// Boss-side viewer: the side tests flip to "boss" for
									// agreement and "user" for the counterpart's timeout.
									if(oversystem ==0){
										if(overuser.equals("boss")) {
											if(stopcount>1) txtddsm1.setText("1、您同意了对方的“中止申请”，订单结束。");
											else txtddsm1.setText("1、您同意了对方的“中止申请”，订单结束。");
										}else {
											if(stopcount>1) txtddsm1.setText("1、对方同意了您的“中止申请”，订单结束。");
											else txtddsm1.setText("1、对方同意了您的“中止申请”，订单结束。");
										}
									}else {
										if(overuser.equals("user")) {
											if(stopcount>1) txtddsm1.setText("1、对方超过48小时未处理“中止申请”，系统默认同意。");
											else txtddsm1.setText("1、对方超过48小时未处理“中止申请”，系统默认同意。");
										}else {
											if(stopcount>1) txtddsm1.setText("1、您超过48小时未处理对方“中止申请”，系统默认同意。");
											else txtddsm1.setText("1、您超过48小时未处理对方“中止申请”，系统默认同意。");
										}
									}
									line2.setVisibility(View.GONE);
									line1.setVisibility(View.GONE);
							    	txtddsm1.setVisibility(View.VISIBLE);
							    	txtddsm2.setVisibility(View.GONE);
							    	txtddsm3.setVisibility(View.GONE);
							    	btnxgzzsq.setVisibility(View.GONE);
							    	btnxgjj.setVisibility(View.GONE);
							    	btnxgty.setVisibility(View.GONE);
							    	ddzzanniu.setVisibility(View.GONE);
								}
								break;
							// Boss-initiated stop that has ended. The texts and visibility follow
							// the same rules as case 5.
							case 6://聘主中止--判断是对方同意还是超过48小时系统默认同意
								if(versionHelper.dlrSf ==1){
									if(oversystem ==0){
										if(overuser.equals("user")) {
											if(stopcount>1) txtddsm1.setText("1、您同意了对方的“中止申请”，订单结束。");
											else
												txtddsm1.setText("1、您同意了对方的“中止申请”，订单结束。");
										}
										else {
											if(stopcount>1) txtddsm1.setText("1、对方同意了您的“中止申请”，订单结束。");
											else txtddsm1.setText("1、对方同意了您的“中止申请”，订单结束。");
										}
									}else {
										if(overuser.equals("boss")) {
											if(stopcount>1) txtddsm1.setText("1、对方超过48小时未处理“中止申请”，系统默认同意。");
											else txtddsm1.setText("1、对方超过48小时未处理“中止申请”，系统默认同意。");
										}else {
											if(stopcount>1) txtddsm1.setText("1、您超过48小时未处理对方“中止申请”，系统默认同意。");
											else txtddsm1.setText("1、您超过48小时未处理对方“中止申请”，系统默认同意。");
										}
									}
									line2.setVisibility(View.GONE);
									line1.setVisibility(View.GONE);
							    	txtddsm1.setVisibility(View.VISIBLE);
							    	txtddsm2.setVisibility(View.GONE);
							    	txtddsm3.setVisibility(View.GONE);
							    	btnxgzzsq.setVisibility(View.GONE);
							    	btnxgjj.setVisibility(View.GONE);
							    	btnxgty.setVisibility(View.GONE);
							    	ddzzanniu.setVisibility(View.GONE);
								}else{
									if(oversystem ==0){
										if(overuser.equals("boss")) {
											if(stopcount>1) txtddsm1.setText("1、您同意了对方的“中止申请”，订单结束。");
											else txtddsm1.setText("1、您同意了对方的“中止申请”，订单结束。");
										}else {
											if(stopcount>1) txtddsm1.setText("1、对方同意了您的“中止申请”，订单结束。");
											else txtddsm1.setText("1、对方同意了您的“中止申请”，订单结束。");
										}
									}else {
										if(overuser.equals("user")) {
											if(stopcount>1) txtddsm1.setText("1、对方超过48小时未处理“中止申请”，系统默认同意。");
											else txtddsm1.setText("1、对方超过48小时未处理“中止申请”，系统默认同意。");
										}else {
											if(stopcount>1) txtddsm1.setText("1、您超过48小时未处理对方“中止申请”，系统默认同意。");
											else txtddsm1.setText("1、您超过48小时未处理对方“中止申请”，系统默认同意。");
										}
									}
									line2.setVisibility(View.GONE);
									line1.setVisibility(View.GONE);
							    	txtddsm1.setVisibility(View.VISIBLE);
							    	txtddsm2.setVisibility(View.GONE);
							    	txtddsm3.setVisibility(View.GONE);
							    	btnxgzzsq.setVisibility(View.GONE);
							    	btnxgjj.setVisibility(View.GONE);
							    	btnxgty.setVisibility(View.GONE);
							    	ddzzanniu.setVisibility(View.GONE);
								}
								break;
							// Finished order: the same agreement and timeout logic as case 5, with
							// 完结申请 wording.
							case 7://完结
								if(versionHelper.dlrSf ==1){
									if(oversystem ==0){
										if(overuser.equals("user")) {
											if(stopcount>1) txtddsm1.setText("1、您同意了对方的“完结申请”，订单结束。");
											else
												txtddsm1.setText("1、您同意了对方的“完结申请”，订单结束。");
										}
										else {
											if(stopcount>1) txtddsm1.setText("1、对方同意了您的“完结申请”，订单结束。");
											else txtddsm1.setText("1、对方同意了您的“完结申请”，订单结束。");
										}
									}else {
										if(overuser.equals("boss")) {
											if(stopcount>1) txtddsm1.setText("1、对方超过48小时未处理“完结申请”，系统默认同意。");
											else txtddsm1.setText("1、对方超过48小时未处理“完结申请”，系统默认同意。");
										}else {
											if(stopcount>1) txtddsm1.setText("1、您超过48小时未处理对方“完结申请”，系统默认同意。");
											else txtddsm1.setText("1、您超过48小时未处理对方“完结申请”，系统默认同意。");
										}
									}
									line2.setVisibility(View.GONE);
									line1.setVisibility(View.GONE);
							    	txtddsm1.setVisibility(View.VISIBLE);
							    	txtddsm2.setVisibility(View.GONE);
							    	txtddsm3.setVisibility(View.GONE);
							    	btnxgzzsq.setVisibility(View.GONE);
							    	btnxgjj.setVisibility(View.GONE);
							    	btnxgty.setVisibility(View.GONE);
							    	ddzzanniu.setVisibility(View.GONE);
								}else{
									if(oversystem ==0){
										if(overuser.equals("boss")) {
											if(stopcount>1) txtddsm1.setText("1、您同意了对方的“完结申请”，订单结束。");
											else txtddsm1.setText("1、您同意了对方的“完结申请”，订单结束。");
										}else {
											if(stopcount>1) txtddsm1.setText("1、对方同意了您的“完结申请”，订单结束。");
											else txtddsm1.setText("1、对方同意了您的“完结申请”，订单结束。");
										}
									}else {
										if(overuser.equals("user")) {
											if(stopcount>1) txtddsm1.setText("1、对方超过48小时未处理“完结申请”，系统默认同意。");
											else txtddsm1.setText("1、对方超过48小时未处理“完结申请”，系统默认同意。");
										}else {
											if(stopcount>1) txtddsm1.setText("1、您超过48小时未处理对方“完结申请”，系统默认同意。");
											else txtddsm1.setText("1、您超过48小时未处理对方“完结申请”，系统默认同意。");
										}
									}
									line2.setVisibility(View.GONE);
									line1.setVisibility(View.GONE);
							    	txtddsm1.setVisibility(View.VISIBLE);
							    	txtddsm2.setVisibility(View.GONE);
							    	txtddsm3.setVisibility(View.GONE);
							    	btnxgzzsq.setVisibility(View.GONE);
							    	btnxgjj.setVisibility(View.GONE);
							    	btnxgty.setVisibility(View.GONE);
							    	ddzzanniu.setVisibility(View.GONE);
								}
								break;
							}
						}else{
							// Reached when returnflag is not "200". The err field supplies the
							// toast text, and a missing err throws into the catch below.
							Toast.makeText(ddxqzzddActivity.this, result.getString("err"), Toast.LENGTH_SHORT).show();
						}
						// Dismissed after a successful parse or an error flag. A JSONException
						// takes the catch path, which also dismisses.
						pd.dismiss();
					}catch(JSONException ex){
						ex.printStackTrace();
						pd.dismiss();
					}
					break;
				}
			}
		};
		/**
		 * Closes the screen without saving anything.
		 */
		public void back(View view){
			finish();
		}
		/**
		 * 点击事件完成拒绝或修改
		 * @param view
		 */
		public void fun_xgsq(View view){
			// Opens ddzzddActivity in initiating mode. The extras carry the order id, the
			// displayed order amount and the last shown stop amount.
			Intent intent = new Intent();
			intent.setClass(ddxqzzddActivity.this, ddzzddActivity.class);
			 // stopstate 1 or 2 sends "zz" for a stop, and 3 or 4 sends "wj" for a finish. Any
			 // other stopstate sends no zhuangtai extra.
			 if(stopstate ==1 || stopstate ==2){
				 intent.putExtra("zhuangtai", "zz");
			 }else if(stopstate ==3 || stopstate ==4){
				 intent.putExtra("zhuangtai", "wj"); 
			 }
			intent.putExtra("jujue", "faqi"); 
			intent.putExtra("id", this.strId);
			// The order amount is read back from the TextView, so it is whatever handler last
			// displayed. Before the reply arrives it is the layout's text.
			intent.putExtra("ddje", txtjine.getText().toString());
			// stopmoney is the amount handler last chose, stopmoney or remoney by branch. Before
			// the reply arrives it is an empty string.
			intent.putExtra("dfje", stopmoney);
			intent.putExtra("kpddlbwitch", "3");
			startActivity(intent); 
			// finish closes this screen, so backing out of the next screen does not return here.
			finish();
		}
	    public void fun_jj(View view)
		{
		    // Same as fun_xgsq, but jujue "jujue" marks the refusal path in ddzzddActivity.
		    Intent intent = new Intent();
		    intent.setClass(ddxqzzddActivity.this, ddzzddActivity.class);
			if(stopstate ==1 || stopstate ==2){
				 intent.putExtra("zhuangtai", "zz");
			 }else if(stopstate ==3 || stopstate ==4){
				 intent.putExtra("zhuangtai", "wj"); 
			 }
		    intent.putExtra("jujue", "jujue");  
		    intent.putExtra("id", this.strId);
		    intent.putExtra("ddje", txtjine.getText().toString());
		    intent.putExtra("dfje", stopmoney);
		    intent.putExtra("kpddlbwitch", "3");
		    startActivity(intent);
		    finish();
		}
	    public void fun_ty(View view)
		{
		    // Agreement opens ddfwwjActivity instead. It carries jujue "tongyi" and kpddlbwitch
		    // "4", unlike the refusal and modify screens, which get "3".
		    Intent intent = new Intent();
		    intent.setClass(ddxqzzddActivity.this, ddfwwjActivity.class);
		    if(stopstate ==1 || stopstate ==2){
				 intent.putExtra("zhuangtai", "zz");
			 }else if(stopstate ==3 || stopstate ==4){
				 intent.putExtra("zhuangtai", "wj"); 
			 }
		    intent.putExtra("jujue", "tongyi");  
		    intent.putExtra("id", this.strId);
		    intent.putExtra("ddje", txtjine.getText().toString());
		    intent.putExtra("dfje", stopmoney);
		    // The same zhuangtai, id and amount extras as the other two actions. This screen also
		    // finishes once the next one has started.
		    intent.putExtra("kpddlbwitch", "4");
		    startActivity(intent);
		    finish();
		}  
}
