/*
 * Shows one user's profile page and lets the viewer act on that user. onCreate reads the target
 * user id and two mode extras, binds the views, shows a progress dialog and calls loadData.
 * loadData sends a Base64-encoded getUserHome request on a worker thread and passes the JSON reply
 * to the main-thread handler as message 1. The handler fills in the header, up to two card rows
 * and up to three photo thumbnails, and stores ids, the name and the avatar path that the click
 * methods later pass to other screens. Follow, chat, complaint and hire first need a non-empty
 * versionHelper.strUserId, or else openLogin is shown; a successful hire returns result code 1 and
 * closes the page.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.LoginActivity;
import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class xmsymsgrzyActivity extends dicengActivity{
    /**
     * Filled only by handler case 1; until the reply arrives they keep the layout's default text.
     */
    private TextView txtnc,txtzwjs,txtnlsf,txtkpbt1,txtkpbt2,txtkplx1,txtkplx2,txtjg1,txtjg2,txtsj1,txtsj2,txtkpjs1,txtkpjs2,txtkp1dw,txtkp2dw,txtpy;
    private TextView btngz;
	private LinearLayout linyykp1,linyykp3,linyykpwsc,linyyxcwsc,linyyxc;
	private View linyykp2;
    private ImageView imgtx,imgxc1,imgxc2,imgxc3;
    /**
     * strUseId is the profile owner's id from the "userid" extra and goes into every request and
     * every screen opened from here. srdzid comes from "srdzid" and is sent as "id" in the hire
     * request. strsygjm comes from "ymly" and only controls whether txtpy stays visible.
     */
    private String strUseId = "",strTxPath = "",srdzid="",strsygjm="";
    /**
     * The card ids are empty strings until the reply supplies them, so opening a card before
     * loading finishes passes an empty id.
     */
    private String strKp1Id = "",strKp2Id = "",strxc1Id = "",strxc2Id = "",strxc3Id = "",strNc = "";
    private ProgressDialog pd;
	/**
	 * The owner's username, as opposed to strUseId. It is the chat target, it is compared with
	 * versionHelper.username, and it is the key for the local add and remove calls after a follow
	 * change.
	 */
	private String strUserName = "";
    /**
     * Held in fields so back() can recycle them; the handler replaces them each time it decodes a
     * new file.
     */
    Bitmap bm,xc1,xc2,xc3;
    /**
     * Created during field setup on the main thread, so it runs every message on the UI thread.
     * Code 1 is the profile reply, 2 to 5 take a file path in msg.obj for the avatar or photos one
     * to three, and 6 closes the page after a hire.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject jsonobj = (JSONObject)msg.obj;
                    try {
                        // get returns the raw value, so this passes only when returnflag holds the
                        // string "200"; a numeric 200 would go to the error toast branch.
                        if(jsonobj.get("returnflag").equals("200")) {
                            // Only the first userinfo entry is read; an empty array throws and is
                            // caught below.
                            JSONObject jsonobjuserinfo = jsonobj.getJSONArray("userinfo").getJSONObject(0);
							strUserName = jsonobjuserinfo.getString("username");
                            txtnc.setText(jsonobjuserinfo.getString("realname"));
                            strNc = jsonobjuserinfo.getString("realname");
                            // A 75-character monolog shows its first 60 characters plus "...". One
                            // of exactly 60 characters is shown in full.
                            if (jsonobjuserinfo.getString("monolog").length()>60){
                                txtzwjs.setText(jsonobjuserinfo.getString("monolog").substring(0,60)+"...");
                            }else{
                                txtzwjs.setText(jsonobjuserinfo.getString("monolog"));
                            }
                            // Province and city are joined with no separator; the age comes first,
                            // followed by the 岁 suffix and three spaces.
                            txtnlsf.setText(jsonobjuserinfo.getString("age") + "岁   " + jsonobjuserinfo.getString("proname") + jsonobjuserinfo.getString("cityname"));
                            // avatar is read as a local file path. If that file is missing or
                            // cannot be decoded, decodeFile gives null and the image view is
                            // cleared.
                            bm = BitmapFactory.decodeFile(jsonobjuserinfo.getString("avatar"));
                            imgtx.setImageBitmap(bm);
                            strTxPath = jsonobjuserinfo.getString("avatar");
							// Only the value "1" changes the button; any other value leaves the
							// layout's text. fun_guanzhu later reads this text to choose between
							// cancel and add.
							if (jsonobjuserinfo.getString("atten").equals("1")){
								btngz.setText("取消关注");
							}
                            // The literal 未设置 stands in for "no cards". Otherwise getString
                            // returns the JSON text of the value, and re-parsing it works both
                            // when the server nests an array and when it sends the array as a
                            // string.
                            if (!jsonobj.get("cardList").toString().equals("未设置")){
                                JSONArray jsonarrcardList = new JSONArray(jsonobj.getString("cardList"));
                                if (jsonarrcardList.length()>0){
                                    // Category names longer than 4 characters are cut, e.g. a
                                    // 6-character name shows its first 4, followed by "  / ".
                                    if (jsonarrcardList.getJSONObject(0).getString("smallcatename").length()>4){
                                        txtkpbt1.setText(jsonarrcardList.getJSONObject(0).getString("smallcatename").substring(0,4)+"  / ");
                                    }else{
                                        txtkpbt1.setText(jsonarrcardList.getJSONObject(0).getString("smallcatename") + "  / ");
                                    }
                                    txtkplx1.setText(jsonarrcardList.getJSONObject(0).getString("bigcatename"));
									txtjg1.setText(jsonarrcardList.getJSONObject(0).getString("money"));
									txtkp1dw.setText("寻币");
                                    // datetype "1" shows "start-end"; any other value shows only
                                    // the start time.
                                    if (jsonarrcardList.getJSONObject(0).getString("datetype").equals("1")){
                                        txtsj1.setText(jsonarrcardList.getJSONObject(0).getString("starttime")+"-"+jsonarrcardList.getJSONObject(0).getString("endtime"));
                                    }else{
                                        txtsj1.setText(jsonarrcardList.getJSONObject(0).getString("starttime"));
                                    }
                                    txtkpjs1.setText(jsonarrcardList.getJSONObject(0).getString("title"));
                                    strKp1Id = jsonarrcardList.getJSONObject(0).getString("id");
                                    // With one card, the divider and second row stay hidden and
                                    // the empty-state panel is hidden. An empty array changes no
                                    // visibility at all.
                                    linyykp1.setVisibility(View.VISIBLE);
									linyykp2.setVisibility(View.GONE);
									linyykp3.setVisibility(View.GONE);
									linyykpwsc.setVisibility(View.GONE);
                                }
                                // Entries after the second are not shown here; fun_openYykplb
                                // opens the full list.
                                if (jsonarrcardList.length()>1){
                                    if (jsonarrcardList.getJSONObject(1).getString("smallcatename").length()>4){
                                        txtkpbt2.setText(jsonarrcardList.getJSONObject(1).getString("smallcatename").substring(0,4)+"  / ");
                                    }else{
                                        txtkpbt2.setText(jsonarrcardList.getJSONObject(1).getString("smallcatename") + "  / ");
                                    }
                                    txtkplx2.setText(jsonarrcardList.getJSONObject(1).getString("bigcatename"));
									txtjg2.setText(jsonarrcardList.getJSONObject(1).getString("money"));
									txtkp2dw.setText("寻币");

                                    if (jsonarrcardList.getJSONObject(1).getString("datetype").equals("1")){
                                        txtsj2.setText(jsonarrcardList.getJSONObject(1).getString("starttime") + "-" + jsonarrcardList.getJSONObject(1).getString("endtime"));
                                    }else{
                                        txtsj2.setText(jsonarrcardList.getJSONObject(1).getString("starttime"));
                                    }
                                    txtkpjs2.setText(jsonarrcardList.getJSONObject(1).getString("title"));
                                    strKp2Id = jsonarrcardList.getJSONObject(1).getString("id");
									// The divider is shown only together with the second row, so
									// it never separates a single card.
									linyykp2.setVisibility(View.VISIBLE);
									linyykp3.setVisibility(View.VISIBLE);
                                }
                            }else{
								// Sentinel case: both card rows and the divider are hidden and
								// only the empty panel is shown.
								linyykp1.setVisibility(View.GONE);
								linyykp2.setVisibility(View.GONE);
								linyykp3.setVisibility(View.GONE);
								linyykpwsc.setVisibility(View.VISIBLE);
                            }

                            if (!jsonobj.get("photoList").toString().equals("未设置")){
                                JSONArray jsonarrphotoList = new JSONArray(jsonobj.getString("photoList"));
                                // At most three thumbnails are set. With fewer, the remaining
                                // image views keep their layout content, and any extras are
                                // ignored.
                                int xccount = jsonarrphotoList.length();
                                if (xccount>0){
                                    xc1 = BitmapFactory.decodeFile(jsonarrphotoList.getJSONObject(0).getString("thumbfiles"));
                                    imgxc1.setImageBitmap(xc1);
                                    strxc1Id = jsonarrphotoList.getJSONObject(0).getString("photoid");
                                }
                                if (xccount>1){
                                    xc2 = BitmapFactory.decodeFile(jsonarrphotoList.getJSONObject(1).getString("thumbfiles"));
                                    imgxc2.setImageBitmap(xc2);
                                    strxc2Id = jsonarrphotoList.getJSONObject(1).getString("photoid");
                                }
                                if (xccount>2){
                                    xc3 = BitmapFactory.decodeFile(jsonarrphotoList.getJSONObject(2).getString("thumbfiles"));
                                    imgxc3.setImageBitmap(xc3);
                                    strxc3Id = jsonarrphotoList.getJSONObject(2).getString("photoid");
                                }
                            }else{
								// The photo row is hidden only for the sentinel; an empty photo
								// array leaves it visible.
								linyyxc.setVisibility(View.GONE);
								linyyxcwsc.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Error replies carry their message in "err", which is shown as is.
                            Toast.makeText(xmsymsgrzyActivity.this, jsonobj.getString("err"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        pd.dismiss();
                    }
                    break;
                case 2:
                    // Cases 2 to 5 cast msg.obj to String, so a sender must pass a file path, not
                    // a bitmap.
                    bm = BitmapFactory.decodeFile((String)msg.obj);
                    imgtx.setImageBitmap(bm);
                    break;
                case 3:
                    xc1 = BitmapFactory.decodeFile((String)msg.obj);
                    imgxc1.setImageBitmap(xc1);
                    break;
                case 4:
                    xc2 = BitmapFactory.decodeFile((String)msg.obj);
                    imgxc2.setImageBitmap(xc2);
                    break;
                case 5:
                    xc3 = BitmapFactory.decodeFile((String)msg.obj);
                    imgxc3.setImageBitmap(xc3);
                    break;
                case 6:
                    // Result code 1 with an empty Intent tells the calling screen that a hire went
                    // through before this page closes.
                    Intent intent = new Intent();
                    xmsymsgrzyActivity.this.setResult(1, intent);
                    xmsymsgrzyActivity.this.finish();
                    break;
            }
        }
    };
    private String isGz = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup logs the session out and restarts at SplashActivity with the
        // task cleared, instead of leaving a half-built page.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_xmsy_grzy);
            // Cancelable, so the user can dismiss it early. It is otherwise closed in handler case
            // 1 or by loadData's failure branch.
            pd = ProgressDialog.show(this, "", "加载中，请稍后……");
            pd.setCancelable(true);
            Intent inta = this.getIntent();
            strUseId = inta.getStringExtra("userid");
            strsygjm = inta.getStringExtra("ymly");
            srdzid = inta.getStringExtra("srdzid");
            // The default keeps the equals check below from throwing when the "ymly" extra is
            // absent; only "srdzck" keeps txtpy visible.
            if (strsygjm == null) strsygjm = "";

            txtpy = (TextView)findViewById(R.id.user_msgrzy_py);
            if (!strsygjm.equals("srdzck")) {
                txtpy.setVisibility(View.GONE);
            }
            txtnc = (TextView) findViewById(R.id.user_msgrzy_nc);
            txtzwjs = (TextView) findViewById(R.id.user_msgrzy_grjs);
            txtnlsf = (TextView) findViewById(R.id.user_msgrzy_nldq);
            imgtx = (ImageView) findViewById(R.id.user_msgrzy_tx);
			btngz = (TextView) findViewById(R.id.user_msgrzy_gz);
			txtkpbt1 = (TextView) findViewById(R.id.user_msgrzy_kpmc1);
			txtkpbt2 = (TextView) findViewById(R.id.user_msgrzy_kpmc2);
            txtkplx1 = (TextView) findViewById(R.id.user_msgrzy_kplb1);
            txtkplx2 = (TextView) findViewById(R.id.user_msgrzy_kplb2);
            txtjg1 = (TextView) findViewById(R.id.user_msgrzy_kpjg1);
            txtjg2 = (TextView) findViewById(R.id.user_msgrzy_kpjg2);
            txtsj1 = (TextView) findViewById(R.id.user_msgrzy_kpsj1);
            txtsj2 = (TextView) findViewById(R.id.user_msgrzy_kpsj2);
            txtkpjs1 = (TextView) findViewById(R.id.user_msgrzy_kpjs1);
            txtkpjs2 = (TextView) findViewById(R.id.user_msgrzy_kpjs2);
			txtkp1dw = (TextView) findViewById(R.id.user_msgrzy_kp1dw);
			txtkp2dw = (TextView) findViewById(R.id.user_msgrzy_kp2dw);
            imgxc1 = (ImageView) findViewById(R.id.user_grzy_img1);
            imgxc2 = (ImageView) findViewById(R.id.user_grzy_img2);
            imgxc3 = (ImageView) findViewById(R.id.user_grzy_img3);

			linyykp1 = (LinearLayout) findViewById(R.id.user_xmsygrzy_yykplin1);
			linyykp2 = findViewById(R.id.user_xmsygrzy_yykpfgx1);
			linyykp3 = (LinearLayout) findViewById(R.id.user_xmsygrzy_yykplin2);
			linyykpwsc = (LinearLayout) findViewById(R.id.user_xmsygrzy_yykpyykp);
			linyyxc = (LinearLayout) findViewById(R.id.user_xmsygrzy_yykpxc1);
			linyyxcwsc = (LinearLayout) findViewById(R.id.user_xmsygrzy_yykpxc2);

            // Called last because the reply handler writes into every view bound above.
            loadData();
        }catch (Exception e){
            httpHelper.logout();
            Intent inte = new Intent(this, SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            finish();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Recycles the avatar and photo bitmaps, then clears each image view and swaps in an empty
     * layout, so no view still refers to a recycled bitmap when the next frame is drawn. All of
     * this runs on the UI thread before finish.
     */
    public void back(View v){
        if (xc1 != null){
            xc1.recycle();
            xc1 = null;
        }
        if (xc2 != null){
            xc2.recycle();
            xc2 = null;
        }
        if (xc3 != null){
            xc3.recycle();
            xc3 = null;
        }
        if (bm != null){
            bm.recycle();
            bm = null;
        }
        imgxc3.setImageBitmap(null);
        imgxc2.setImageBitmap(null);
        imgxc1.setImageBitmap(null);
        imgtx.setImageBitmap(null);
        setContentView(R.layout.view_null);
        System.gc();
        finish();
    }
    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
    /**
     * Opens the same screen with the same user id as fun_opengrzl.
     */
    public void fun_fdtx(View v){
        Intent intent = new Intent();
        intent.setClass(this, xmsymsxxzlActivity.class);
        intent.putExtra("userid", strUseId);
        startActivity(intent);
    }
	/**
	 * An anonymous viewer gets the login prompt instead of the complaint screen.
	 */
	public void fun_tousu(View v){
        if (versionHelper.strUserId.equals("")){
            openLogin();
        }else{
	             // Logged-in users whose dlrSf is 1 may not file a complaint.
	             if(versionHelper.dlrSf == 1){
	            	 Toast.makeText(this, "同身份不允许操作", Toast.LENGTH_LONG).show();
	             }else{
	            	 Intent intent = new Intent();
	            	 intent.setClass(this, tousuActivity.class);
	            	 intent.putExtra("userid", strUseId);
	            	 startActivity(intent);
	            }
        }
	}
    /**
     * Builds the request on a worker thread. uid is always sent, while userid, r2 and s3 are added
     * only for a logged-in viewer. A JSONException is only logged, and the request still goes out
     * with the keys added so far.
     */
    private void loadData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject yzm;
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("action", "getUserHome");
                    jsonObj.put("uid", strUseId);
                    if (!versionHelper.strUserId.equals("")) {
                        jsonObj.put("userid", versionHelper.strUserId);
                        String[] para = httpHelper.fun_getR2();
                        jsonObj.put("r2", para[0]);
                        jsonObj.put("s3", para[1]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // JSON text is turned into bytes with the platform charset and Base64-encoded
                // without line breaks; the other requests here use the same encoding.
                String strBase64 = new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP));
                yzm = httpHelper.getgrzyData(strBase64);
                // A null reply or one whose text is empty counts as a network failure.
                // Looper.prepare() lets this worker thread show a Toast, and Looper.loop() then
                // blocks the thread until fun_endLoop quits it.
                if (yzm == null||yzm.toString().equals("")) {
                    Looper.prepare();
                    pd.dismiss();
                    Toast.makeText(xmsymsgrzyActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
                    httpHelper.fun_endLoop();
                    Looper.loop();
                }else{
                    // Sent to the main-thread handler, which parses the reply and dismisses the
                    // dialog.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = yzm;
                    Looper.prepare();
                    handler.sendMessage(msg);
                    httpHelper.fun_endLoop();
                    Looper.loop();
                }
            }
        }).start();
    }
    /**
     * Opens the reviews screen for this user with strsf set to "1".
     */
    public void fun_fwpj(View v){
        Intent inta = new Intent();
        inta.setClass(this, fwpjckActivity.class);
        inta.putExtra("strsf", "1");
        inta.putExtra("userid", strUseId);
        startActivity(inta);
    }
    /**
     * Passes the name and avatar path stored by handler case 1; before the reply arrives both are
     * empty strings.
     */
    public void fun_openYykplb(View v){
        Intent inta = new Intent();
        inta.setClass(this, msyykplistActivity.class);
        inta.putExtra("userid", strUseId);
        inta.putExtra("nc", strNc);
        inta.putExtra("txtpath", strTxPath);
        startActivity(inta);
    }
    /**
     * strKp1Id is empty when no card was returned.
     */
    public void fun_openYykp1(View v){
        Intent intent = new Intent();
        intent.setClass(this, yykpxxActivity.class);
        intent.putExtra("id", strKp1Id);
        intent.putExtra("txPath", strTxPath);
        intent.putExtra("userid", strUseId);
        startActivity(intent);
    }
	/**
	 * The positive button (先看看) only closes the dialog. The negative button opens LoginActivity
	 * and finishes this page, so the profile is reloaded from scratch after login.
	 */
	private void openLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您还没有登陆，是否登录");
		builder.setPositiveButton("先看看",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.setNegativeButton("去登录",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intlogin = new Intent();
						intlogin.setClass(xmsymsgrzyActivity.this, LoginActivity.class);
						startActivity(intlogin);
						finish();
					}
				});
		builder.show();
	}
    /**
     * Same as fun_openYykp1 but for the second card's id, which stays empty unless two cards came
     * back.
     */
    public void fun_openYykp2(View v){
        Intent intent = new Intent();
        intent.setClass(this, yykpxxActivity.class);
        intent.putExtra("id", strKp2Id);
        intent.putExtra("txPath", strTxPath);
        intent.putExtra("userid", strUseId);
        startActivity(intent);
    }
    /**
     * The "com" extra set to "grzy" tells the album screen where it was opened from.
     */
    public void fun_wdxc(View v){
        Intent intent = new Intent();
        intent.putExtra("userid", strUseId);
        intent.putExtra("com", "grzy");
        intent.setClass(this, grxcnewActivity.class);
        startActivity(intent);
    }
    public void fun_opengrzl(View v){
        Intent intent = new Intent();
        intent.setClass(this, xmsymsxxzlActivity.class);
        intent.putExtra("userid", strUseId);
        startActivity(intent);
    }
	/**
	 * The self-check compares usernames, not ids. Before the profile loads, strUserName is "", so
	 * it matches only a viewer whose stored username is also empty.
	 */
	public void fun_liaotian(View v){
		           	
		    if (versionHelper.strUserId.equals("")){
		        openLogin();
		    }else{
		    	if (strUserName.equals(versionHelper.username)){
		            Toast.makeText(this, "不能与自己聊天", Toast.LENGTH_SHORT).show();
		        } else {
		        	// A getToFriend request with p "add" is sent and its reply is ignored. The
		        	// chat screen opens at once, without waiting for it.
		        	Thread thgz = new Thread(new Runnable() {
		    			@Override
		    			public void run() {
		    				JSONObject jsonObj = new JSONObject();
		    				try {
		    					jsonObj.put("action", "getToFriend");
		    					jsonObj.put("friendid", strUseId);
		    					jsonObj.put("userid", versionHelper.strUserId);
		    					String[] para = httpHelper.fun_getR2();
		    					jsonObj.put("r2", para[0]);
		    					jsonObj.put("s3", para[1]);
		    					jsonObj.put("p", "add");
		    				} catch (JSONException e) {
		    					e.printStackTrace();
		    				}
		    				String strBase64 = new String(Base64.encode(jsonObj
		    						.toString().getBytes(), Base64.NO_WRAP));
		    				httpHelper.getOneData(strBase64, "");
		    			}
		    		});
		        	thgz.start();
		            Intent intent = new Intent(this,ChatActivity.class);
		            // ChatActivity receives the username, not the numeric id, under the key
		            // "userId".
		            intent.putExtra("userId",strUserName);
		            startActivity(intent);
		        }
		    }
	}
	/**
	 * Unlike fun_liaotian, the self-check here compares the viewer's id with strUseId.
	 */
	public void fun_guanzhu(View v){
           	
		    if (versionHelper.strUserId.equals("")){
		        openLogin();
		    }else{
		    	if (versionHelper.strUserId.equals(strUseId)){
		            Toast.makeText(this, "不能关注自己", Toast.LENGTH_SHORT).show();
		        } else {
		        	Thread thgz = new Thread(new Runnable() {
		    			@Override
		    			public void run() {
		    				JSONObject yzm;
		    				JSONObject jsonObj = new JSONObject();
		    				try {
		    					jsonObj.put("action", "getToFriend");
		    					jsonObj.put("friendid", strUseId);
		    					jsonObj.put("userid", versionHelper.strUserId);
		    					String[] para = httpHelper.fun_getR2();
		    					jsonObj.put("r2", para[0]);
		    					jsonObj.put("s3", para[1]);
		    					// The button text picks the action: the 取消关注 text sends "cancel",
		    					// and anything else sends "add".
		    					jsonObj.put("p", btngz.getText().toString().equals("取消关注") ? "cancel" : "add");
		    				} catch (JSONException e) {
		    					e.printStackTrace();
		    				}

		    				String strBase64 = new String(Base64.encode(jsonObj
		    						.toString().getBytes(), Base64.NO_WRAP));
		    				yzm = httpHelper.getOneData(strBase64, "");
		    				// A null or empty reply is reported as a follow failure.
		    				// Looper.prepare() allows the Toast on this worker, and Looper.loop()
		    				// then blocks it until fun_endLoop quits it.
		    				if (yzm == null||yzm.toString().equals("")) {
		    					Looper.prepare();
		    					Toast.makeText(xmsymsgrzyActivity.this, "关注失败，请重试", Toast.LENGTH_SHORT).show();
		    					httpHelper.fun_endLoop();
		    					Looper.loop();
		    				}else{
		    					try {
		    						if (yzm.getString("returnflag").equals("200")) {
		    							// The button and the local friend list are updated only
		    							// after a 200 reply, and on the UI thread. The text is
		    							// checked again there, so the toggle follows whatever the
		    							// button shows at that moment.
		    							runOnUiThread(new Runnable() {
		    		                    @Override
		    		                    public void run() {
		    		                    	// the button text tells whether the user is already followed
		    		                    	if (btngz.getText().toString().equals("取消关注")){
		    		                    		versionHelper.fun_delHy(strUserName);
		    		                    		btngz.setText("关注");
		    		                    	}else{
		    		                    		versionHelper.fun_addHy(strUserName);
		    		                    		btngz.setText("取消关注");
		    		                    	}
		    		                        }
		    		                    });
		    						} else {
		    							// A non-200 reply shows the server's "err" text. A reply
		    							// without returnflag throws, is only logged, and shows
		    							// nothing.
		    							Looper.prepare();
		    							Toast.makeText(xmsymsgrzyActivity.this, yzm.getString("err"), Toast.LENGTH_SHORT).show();
		    							httpHelper.fun_endLoop();
		    							Looper.loop();
		    						}
		    					} catch (JSONException e) {
		    						e.printStackTrace();
		    					}
		    				}
		    			}
		    		});
		        	thgz.start();
		        }
		    }
	}
	/**
	 * Needs a login, and is refused when dlrSf is 1. The request names the target with uid and the
	 * order with srdzid.
	 */
	public void fun_pinyong(View v){
		if (versionHelper.strUserId.equals("")){
	        openLogin();
	    }else{
	    	 // Hiring requires a login and is refused when dlrSf is 1.
	    	 if(versionHelper.dlrSf == 1){
	            Toast.makeText(this, "同身份不允许操作", Toast.LENGTH_LONG).show();
	        } else {
	        	Thread thgz = new Thread(new Runnable() {
	    			@Override
	    			public void run() {
	    				JSONObject yzm;
	    				JSONObject jsonObj = new JSONObject();
	    				try {
	    					jsonObj.put("action", "getMemberCustomOrder");
	    					jsonObj.put("uid", strUseId);
	    					jsonObj.put("userid", versionHelper.strUserId);
	    					String[] para = httpHelper.fun_getR2();
	    					jsonObj.put("r2", para[0]);
	    					jsonObj.put("s3", para[1]);
	    					jsonObj.put("job", "order");
	    					// If the "srdzid" extra was missing, srdzid is null, and put with a
	    					// null value leaves the "id" key out of the request.
	    					jsonObj.put("id", srdzid);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}

	    				String strBase64 = new String(Base64.encode(jsonObj
	    						.toString().getBytes(), Base64.NO_WRAP));
	    				yzm = httpHelper.getOneData(strBase64, "");
	    				// Only a null reply counts as failure here; the other two requests also
	    				// treat empty reply text as failure.
	    				if (yzm == null) {
	    					Looper.prepare();
	    					Toast.makeText(xmsymsgrzyActivity.this, "聘用失败，请重试", Toast.LENGTH_SHORT).show();
	    					httpHelper.fun_endLoop();
	    					Looper.loop();
	    				}else{
	    					try {
	    						if (yzm.getString("returnflag").equals("200")) {
	    							// Looper.loop() returns only when fun_endLoop quits it, so the close message goes out first
	    							Message msg = handler.obtainMessage();
						    		// Message 6 makes the handler set result code 1 and finish the
						    		// page while the success toast is shown from this worker
						    		// thread.
						    		msg.what = 6;
						    		msg.obj = yzm;
					    			handler.sendMessage(msg);
	    							Looper.prepare();
			    					Toast.makeText(xmsymsgrzyActivity.this, "聘用成功", Toast.LENGTH_SHORT).show();
			    					httpHelper.fun_endLoop();
			    					Looper.loop();
	    						} else {
	    							// The server's "err" text is shown and the page stays open, so
	    							// the user can retry.
	    							Looper.prepare();
	    							Toast.makeText(xmsymsgrzyActivity.this, yzm.getString("err"), Toast.LENGTH_SHORT).show();
	    							httpHelper.fun_endLoop();
	    							Looper.loop();
	    						}
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					}
	    				}
	    			}
	    		});
	    		thgz.start();
	           
	        }
	    }
		
	}
}
