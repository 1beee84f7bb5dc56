/*
 * Shows a user's photo album and, when the "com" extra is "grzx", lets the user upload or delete
 * photos. A worker thread fetches the photo list, and handler message 1 fills three parallel
 * arrays: thumbnail paths, server photo ids and full-size paths. It also fills the horizontal
 * strip and the main image view. Each full-size entry is overwritten by a background download, and
 * message 2 polls once a second until that file exists, then decodes it scaled to the view.
 * Uploads (gallery or camera, via onActivityResult) and deletions post to the server and report
 * through message 5, which reloads the list on success. The field index is the shared cursor that
 * strip clicks, swipes, retries and deletion all read.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.grxcnewAdapter;
import com.misavio.zyq.tools.dbHelper;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.MyHorizontalScrollView;
import com.misavio.zyq.yd.SplashActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class grxcnewActivity extends dicengActivity  implements View.OnLongClickListener ,View.OnTouchListener,ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener{
	/**
	 * Set to "1" only when the "com" extra is "grzx"; onLongClick offers deletion only when this
	 * is non-empty and not "0".
	 */
	private String isgrzx="";
	JSONObject grxcjson; 
	/**
	 * Parallel arrays, one slot per photo, filled by message 1: thumbnail path, photo id and
	 * full-size path. They stay null until the first list arrives; mDatasbig slots are later
	 * overwritten by getBigPic threads.
	 */
	private String[] mDatas=null;
	private String[] mDatasid=null;
	private String[] mDatasbig=null;
	/**
	 * Position of the photo shown in mImg; -1 until a list has been shown, which makes DeleteImg
	 * return without doing anything.
	 */
	private int index=-1;
	private String strcom="";
	BitmapFactory.Options opts=null;
	/**
	 * Defaults only; each scaled decode first replaces them with the current size of mImg.
	 */
	int reqWidth=1920;
	int reqHeight=1080;
	int inSampleSize=0;
	private int delimgid=-1;
	/**
	 * File name under versionHelper.strPicPath that the next upload sends; it survives recreation
	 * through onSaveInstanceState so a camera result can still find its file.
	 */
	private String picName="";
	private boolean isindexchanged=false;
	private int count=0;
	RelativeLayout topbar,cha;
	private TextView txtnopic;

	@Override
	  protected void onSaveInstanceState(Bundle outState) {
	      super.onSaveInstanceState(outState);
	      outState.putString("picName", picName);
	  }
	
	/**
	 * Returns the subsample factor as the smaller of the integer height and width ratios, or 1
	 * when the image already fits. For a 4000x3000 photo and a 1000x1000 view, heightRatio is 3
	 * and widthRatio is 4, so 3 is returned. opts must already hold outWidth/outHeight from a
	 * bounds-only decode.
	 */
	private static int cacluateInSampledSize(BitmapFactory.Options opts,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (opts == null)
			return inSampleSize;
		final int realWidth = opts.outWidth;
		final int realHeight = opts.outHeight;
		if (realWidth > reqWidth || realHeight > reqHeight) {
			final int heightRatio = realHeight / reqHeight;
			final int widthRatio = realWidth / reqWidth;
			inSampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}
	
	private MyHorizontalScrollView mHorizontalScrollView;
	private ImageView mImg;
	private grxcnewAdapter mAdapter;
	private String strfriendid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_grxcnew);
			// The "userid" extra selects whose album is shown; without it the logged-in user's id
			// from versionHelper is used.
			Intent inta=getIntent();
			strcom=inta.getStringExtra("com");
			if (savedInstanceState!=null) picName=savedInstanceState.getString("picName");
			txtnopic=(TextView) findViewById(R.id.user_grxc_nopic);
			if (inta.getStringExtra("userid")==null) {
				strfriendid=versionHelper.strUserId;
			}
			else{
				strfriendid=inta.getStringExtra("userid");
			}
		mImg = (ImageView) findViewById(R.id.id_content);
		mImg.setOnTouchListener(this);
		mImg.setOnLongClickListener(this);
		topbar=(RelativeLayout) findViewById(R.id.user_grxc_top_bar1);
		cha=(RelativeLayout) findViewById(R.id.user_grxc_cha);
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		// The inner try keeps a missing "com" extra (null strcom) in the default view state
		// instead of sending it to the outer handler.
		try {
		if (strcom.equals("grzx")) {
			isgrzx="1";
			topbar.setVisibility(View.VISIBLE);
			cha.setVisibility(View.GONE);
			mHorizontalScrollView.setVisibility(View.VISIBLE);
		}
		} catch (Exception e) {
		}
		mHorizontalScrollView
			.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener()
			{
				@Override
				public void onCurrentImgChanged(int position,
						View viewIndicator)
				{
				}
			});
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener()
		{
			@Override
			public void onClick(View view, int position)
			{
				// Pending polls are cancelled so only one poll loop runs for the new position;
				// case 2 reads index, not msg.obj.
				index=position;
				handler.removeMessages(2);
				// A full-size path containing "imagescache" is decoded scaled to mImg if the file
				// exists, else polled for. Otherwise the thumbnail file is shown at once and a
				// poll one second later swaps in the full-size image.
				if (mDatasbig[position].contains("imagescache")) {
					File f=new File(mDatasbig[position]);
					if (f.exists()) {
						reqWidth=mImg.getWidth();
						reqHeight=mImg.getHeight();
						opts=new BitmapFactory.Options();
						// First pass with inJustDecodeBounds only fills outWidth/outHeight, so the
						// factor is known before any pixels are allocated.
						opts.inJustDecodeBounds=true;
						BitmapFactory.decodeFile(mDatasbig[position], opts);
						inSampleSize=cacluateInSampledSize(opts, reqWidth, reqHeight);
						opts.inSampleSize=inSampleSize;
						opts.inJustDecodeBounds=false;
						bmbig=BitmapFactory.decodeFile(mDatasbig[position], opts);
						mImg.setImageBitmap(bmbig);
					}
					else{
						Message msg=handler.obtainMessage();
						msg.what=2;
						msg.obj=index;
						handler.sendMessageDelayed(msg, 1000);
					}
				}
				else{
					File f=new File(mDatas[position]);
					if (f.exists()) {
					bmbig=BitmapFactory.decodeFile(mDatas[position]);
					mImg.setImageBitmap(bmbig);
					}
				Message msg=handler.obtainMessage();
				msg.what=2;
				msg.obj=index;
				handler.sendMessageDelayed(msg, 1000);
				}
			}
		});
		mHorizontalScrollView.setOnItemLongClickListener(new MyHorizontalScrollView.OnItemLongClickListener(){
			@Override
			public boolean onLongClick(View v, int position) {
				// Returning false leaves the long-press unconsumed.
				Log.e("asdfg", "1111");
				return false;
			}});
		getPic();
		} catch (Exception e) {
			// Any failure while building the screen logs the user out and starts SplashActivity
			// with FLAG_ACTIVITY_CLEAR_TASK set, then closes this screen.
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	
	 /**
	  * ActionSheet callback: button 0 deletes the current photo and every other button does
	  * nothing.
	  */
	 @Override  
	    public void onClick(int whichButton) {  
	        switch (whichButton) {  
	        case 0:  
	            // 删除照片  
	        	DeleteImg();
	            break;  

	        default:  
	            break;  
	        }  
	    }  
	
	private ProgressDialog pd;
	/**
	 * Sends a delete request for the photo at index on a worker thread; the reply goes to message
	 * 5, which reloads the album when returnflag is 200.
	 */
	private void DeleteImg(){
		if (index < 0) return;
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);// 设置进度条是否可以按退回键取消
		new Thread(new Runnable() {
			public void run() {
				
				
				
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("action", "getMemberHeadSave");
					jsonobj.put("userid", versionHelper.strUserId);	
					jsonobj.put("job", "del");		
					jsonobj.put("photoid", mDatasid[index]);
					// r2 and s3 come from the first two entries of the array httpHelper.fun_getR2
					// returns, as in funTj.
					String[] para=httpHelper.fun_getR2();
					jsonobj.put("r2", para[0]);
					jsonobj.put("s3", para[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON request is sent Base64-encoded with NO_WRAP, so no line breaks are
				// inserted.
				JSONObject jsonmsgj = httpHelper
						.getOneData(new String(Base64.encode(jsonobj.toString()
								.getBytes(), Base64.NO_WRAP)), "");

				if (jsonmsgj == null || jsonmsgj.toString().equals("")) {

					// The worker thread gets its own Looper so it can create the Toast.
					// Looper.loop blocks this thread, so finish() runs only after that loop ends.
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grxcnewActivity.this, "网络连接返回错误，请重试",
							Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
					finish();
				} else {
					// 接下来对json数据进行处理

					Message msg = handler.obtainMessage();
					msg.what = 5;
					msg.obj = jsonmsgj;

					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				}
			}}).start();
	}
	
    /**
     * Both choices reserve a fresh picName before launching. The result returns to
     * onActivityResult with request code 1 for the gallery or 2 for the camera.
     */
    public void fun_sc(View v) {  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle("选择拍照类型");  
        builder.setPositiveButton("从相册选择", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int whichButton) {  
				picName=dbHelper.getPicName();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , "image/*");
                startActivityForResult(intent, 1);  
            }  
        });  
        builder.setNegativeButton("拍照", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int whichButton) {  
                //用于保存调用相机拍照后所生成的文件
      			picName=dbHelper.getPicName();
				// The camera writes into this pre-created file because its Uri is passed as
				// EXTRA_OUTPUT.
				File newpic=new File(versionHelper.strPicPath,picName);
				try {
					newpic.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
                //跳转到调用系统相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);	
                //指定调用相机拍照后照片的储存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newpic));
                startActivityForResult(intent, 2);  
            }  
        });  
        builder.show();  
    }  
    
    Bitmap bmp;
    /**
     * Writes the bitmap as JPEG at quality 90 to the full path imagename, replacing any file
     * there; failures are only printed.
     */
    public void saveBitmapToSDCard(Bitmap bitmap,String imagename) {
        try {		
            File file = null;
			file = new File(imagename);
            
            FileOutputStream fos = new FileOutputStream(file);
            if (null != fos) {
            	bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void fun_tj(){
    	funTj();
    }
    
    /**
     * Uploads strPicPath+picName as "image/jpg" with a Base64 JSON "savephoto" request on a worker
     * thread. The reply string goes to message 5, like the delete reply.
     */
    private void funTj(){
 		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
 		pd.setCancelable(true);// 设置进度条是否可以按退回键取消
 		new Thread(new Runnable() {
 			public void run() {
 				
 				JSONObject jsonobj = new JSONObject();
 				try {
 					jsonobj.put("action", "getMemberHeadSave");
 					jsonobj.put("userid", versionHelper.strUserId);	
					jsonobj.put("job", "savephoto");
					String[] para=httpHelper.fun_getR2();
					jsonobj.put("r2", para[0]);
					jsonobj.put("s3", para[1]);
 				} catch (JSONException e) {
 					e.printStackTrace();
 				}
 				String strBase64=new String(Base64.encode(jsonobj.toString().getBytes(),Base64.NO_WRAP));
 				String jsonmsgj = httpHelper.uploadwithpost("", strBase64, versionHelper.strPicPath+picName,"image/jpg");
 				
 				if (jsonmsgj == null || jsonmsgj.equals("")) {
                
 					Looper.prepare();
 					pd.dismiss();
 					Toast.makeText(grxcnewActivity.this, "网络连接返回错误，请重试",
 							Toast.LENGTH_SHORT).show();
 					httpHelper.fun_endLoop();
 					Looper.loop();
 					finish();
 		} else {
				// 接下来对json数据进行处理

				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.obj = jsonmsgj;

				Looper.prepare();
				handler.sendMessage(msg);
				httpHelper.fun_endLoop();
				Looper.loop();
			}
		}
	}).start();
        		} 
    
    

    @Override  
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) {  
        // Gallery result: loads the chosen image through the ContentResolver, re-encodes it to
        // strPicPath+picName at quality 90, then uploads it.
        case 1:  
        	if (resultCode==RESULT_OK) {
    			if (data !=null) { 
    				ContentResolver resolver = getContentResolver();
    				Uri originalUri = data.getData(); 
    				try {
    					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
    					saveBitmapToSDCard(photo,versionHelper.strPicPath+picName);
    					fun_tj();
    				} catch (FileNotFoundException e) {
    					e.printStackTrace();
    				} catch (IOException e) {
    					e.printStackTrace();
    				} 	
    			}
    			
    		}
            break;  
        // Camera result: decodes the photo the camera wrote to the current picName, then writes a
        // quality-50 copy under a new name and uploads that copy.
        case 2:  
        	if (resultCode==RESULT_OK) {
					bmp=BitmapFactory.decodeFile(versionHelper.strPicPath+picName,null);
					FileOutputStream fos=null;
					try {
						// picName may change only after decodeFile above has read the camera file;
						// from here on it names the compressed copy funTj sends.
						picName=dbHelper.getPicName();
						fos = new FileOutputStream(versionHelper.strPicPath+picName);
						bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
						fun_tj();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
			}
            break;  

        default:  

            break;  
        }
    }
	
	public void back(View v){
		finish();
	}
	
	/**
	 * Runs on the main thread, and each message first dismisses the current progress dialog.
	 * Message 1 means the album list arrived, 2 polls for the full-size file at index, and 5 is an
	 * upload or delete reply. Exceptions are printed and dropped.
	 */
	@SuppressLint("HandlerLeak") private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg){
			try {
				pd.dismiss();
				switch(msg.what){
				case 1:// 获取相册图片列表
				{
					JSONObject josnobj = new JSONObject(msg.obj.toString());
					// getPic lets returnflag -5 through alongside 200; here it shows the no-photo
					// text and hides the strip.
					if (josnobj.getInt("returnflag")==-5) {
						txtnopic.setVisibility(View.VISIBLE);
						mHorizontalScrollView.setVisibility(View.GONE);
					}
					else{
						txtnopic.setVisibility(View.GONE);
						if (isgrzx.equals("1")) mHorizontalScrollView.setVisibility(View.VISIBLE);
						JSONArray imgarr=josnobj.getJSONArray("data");
						count= imgarr.length();
						 mDatas =new String[imgarr.length()];
						 mDatasid=new String[imgarr.length()];
						 mDatasbig=new String[imgarr.length()];
						for (int i = 0; i < imgarr.length(); i++) {
							 mDatas[i]= imgarr.getJSONObject(i).getString("thumbfiles");
							 mDatasid[i]=imgarr.getJSONObject(i).getString("photoid");
							 mDatasbig[i]=imgarr.getJSONObject(i).getString("uploadfiles");
						}
						
						// Starts one download thread per photo; each overwrites its own mDatasbig
						// slot with the path httpHelper.getOneImage returns.
						for (int i = 0; i < mDatasbig.length; i++) {
							getBigPic(mDatasbig[i],i);
						}
					
					 mAdapter = new grxcnewAdapter(grxcnewActivity.this, mDatas);
					 try {
						mHorizontalScrollView.initDatas(mAdapter);
					} catch (Exception e) {
					}
					// Shows position 0 first. A full-size path containing "imagecache" is decoded
					// scaled if the file exists. Otherwise the thumbnail is shown and message 2
					// polls for the full-size file.
					if (mDatasbig[0].contains("imagecache")) {
						index=0;
						File f=new File(mDatasbig[0]);
						if (f.exists()) {
							reqWidth=mImg.getWidth();
							reqHeight=mImg.getHeight();
							opts=new BitmapFactory.Options();
							opts.inJustDecodeBounds=true;
							BitmapFactory.decodeFile(mDatasbig[index], opts);
							inSampleSize=cacluateInSampledSize(opts, reqWidth, reqHeight);
							opts.inSampleSize=inSampleSize;
							opts.inJustDecodeBounds=false;
							bmbig=BitmapFactory.decodeFile(mDatasbig[index], opts);
							mImg.setImageBitmap(bmbig);
						}
						else{
							Message msg1=handler.obtainMessage();
							msg1.what=2;
							msg1.obj=index;
							handler.sendMessageDelayed(msg1, 1000);
						}
					}
					else {
						index=0;
						File f=new File(mDatas[0]);
						if (f.exists()) {
							bmbig=BitmapFactory.decodeFile(mDatas[0]);
							mImg.setImageBitmap(bmbig);
						}
						
						Message msg1=handler.obtainMessage();
						msg1.what=2;
						msg1.obj=index;
						handler.sendMessageDelayed(msg1, 1000);
					}
					}
				}
					break;
				case 2:
					// Reschedules itself every second until the file at mDatasbig[index] exists.
					// Once found, the queued polls are removed and the image is shown scaled to
					// mImg.
					fbig=new File(mDatasbig[index]);
					if (fbig.exists()) {
						reqWidth=mImg.getWidth();
						reqHeight=mImg.getHeight();
						opts=new BitmapFactory.Options();
						opts.inJustDecodeBounds=true;
						BitmapFactory.decodeFile(mDatasbig[index], opts);
						inSampleSize=cacluateInSampledSize(opts, reqWidth, reqHeight);
						opts.inSampleSize=inSampleSize;
						opts.inJustDecodeBounds=false;
						bmbig=BitmapFactory.decodeFile(mDatasbig[index], opts);
						handler.removeMessages(2);
						mImg.setImageBitmap(bmbig);
					}
					else{
						Message msg1=handler.obtainMessage();
						msg1.what=2;
						msg1.obj=index;
						handler.sendMessageDelayed(msg1, 1000);
					}
					
					break;
				case 5:
					// Works for both the JSONObject from DeleteImg and the String from funTj,
					// since each is re-parsed from its toString().
					JSONObject josnobj = new JSONObject(msg.obj.toString());
					if (josnobj.getInt("returnflag")==200) {
						Toast.makeText(grxcnewActivity.this, josnobj.getString("err"), Toast.LENGTH_SHORT).show();
						getPic();
					}
					else{
						Toast.makeText(grxcnewActivity.this, josnobj.getString("err"), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Fetches the album of strfriendid on a worker thread. An empty response shows the no-photo
	 * text and a toast, and a returnflag other than "200" or "-5" toasts the server's err. Any
	 * other response goes to message 1.
	 */
	private void getPic()
	{
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);// 设置进度条是否可以按退回键取消

		new Thread(new Runnable() {
			public void run() {

				JSONObject jsonObj = new JSONObject();

				try {
					jsonObj.put("action", "getUserPhoto");
					jsonObj.put("userid", strfriendid);
					
					
					JSONObject retObj = httpHelper
							.getxcData(new String(Base64.encode(jsonObj
									.toString().getBytes(), Base64.NO_WRAP)),"data","thumbfiles");	
					
					if (retObj == null || retObj.toString().equals(""))
					{
						// The visibility change is posted to the view's thread instead of being
						// made on this worker thread.
						txtnopic.post(new Runnable() { public void run() { txtnopic.setVisibility(View.VISIBLE); } });
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(grxcnewActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
						
					}
					else{
						
					if (!(retObj.getString("returnflag").equals("200")) && !retObj.getString("returnflag").equals("-5")){
						Looper.prepare();
						pd.dismiss();
						Toast.makeText(grxcnewActivity.this, retObj.getString("err"), Toast.LENGTH_SHORT).show();
						httpHelper.fun_endLoop();
						Looper.loop();
					}
					else{
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = retObj;

					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}	
	
	private File fbig;
	private Bitmap bmbig;
	/**
	 * x position recorded on ACTION_DOWN and compared with the ACTION_UP position to detect a
	 * swipe.
	 */
	float xHis = 0, xNow;
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		try {
			// A move of more than 60 px between down and up is a swipe: rightward shows the next
			// photo, leftward the previous, both wrapping. With 3 photos at index 0, a left swipe
			// sets index to 3 then decrements it to 2. Swipes decode at full size without
			// subsampling.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				xHis = event.getX();
					break;
				}
			case MotionEvent.ACTION_UP: {
			// With a single photo the up event is consumed. Otherwise false is returned so the
			// long-click listener still gets the gesture. While mDatas is null the exception is
			// swallowed and false is returned.
			if(mDatas.length>1){
				xNow = event.getX();
				if (xNow - xHis > 60) {// 向右滑动，显示下一个
					index++;
					if (index >=mDatasbig.length) {
						index = 0;
					}
					fbig=new File(mDatasbig[index]);
					if (fbig.exists()) {
						handler.removeMessages(2);
						bmbig=BitmapFactory.decodeFile(mDatasbig[index]);
						mImg.setImageBitmap(bmbig);
					}
					else{
						Message msg1=handler.obtainMessage();
						msg1.what=2;
						msg1.obj=index;
						handler.sendMessageDelayed(msg1, 1000);
					}
				} else if (xNow - xHis < -60) {// 向左滑动，显示上一个
					if (index <=0) {
						index = mDatasbig.length;
					}
					index--;
					fbig=new File(mDatasbig[index]);
					if (fbig.exists()) {
						handler.removeMessages(2);
						bmbig=BitmapFactory.decodeFile(mDatasbig[index]);
						mImg.setImageBitmap(bmbig);
					}
					else{
						Message msg1=handler.obtainMessage();
						msg1.what=2;
						msg1.obj=index;
						handler.sendMessageDelayed(msg1, 1000);
					}

				}
			}
			else {
				// 只有一张图片时消费该事件
				return true;
			}
				break;
		}
		}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
	/**
	 * pos must index mDatasbig at call time; strurl is that slot's "uploadfiles" value from the
	 * server.
	 */
	private  void getBigPic(final String strurl,final int pos)
	{
		final String[] big=mDatasbig;
		new Thread(new Runnable() {
			public void run() {
				// Replaces the entry in place from a worker thread, in the array of the load that
				// started it; the message-2 retries keep polling every second until the file at the
				// new path exists.
				big[pos]=httpHelper.getOneImage(strurl);
			}
		}).start();
	}

	/**
	 * Only when isgrzx allows it: records index and shows a bottom action sheet whose content item
	 * runs DeleteImg. Returns false, leaving the event unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		try {
			if (isgrzx==null||isgrzx.equals("")||isgrzx.equals("0")) {
				
			}else{
				delimgid=index;
				// 创建自定义样式dialog
				final Dialog dlg = new Dialog(this, R.style.ActionSheet);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.actionsheet, null);
				// The very large minimum width makes the sheet as wide as its window allows.
				layout.setMinimumWidth(10000);
				TextView mContent = (TextView) layout.findViewById(R.id.content);
				// 取消按钮
				TextView mCancel = (TextView) layout.findViewById(R.id.cancel);
				// 设置监听器
				mContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DeleteImg();
						dlg.dismiss();
					}
				});
				mCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				Window w = dlg.getWindow();
				WindowManager.LayoutParams lp = w.getAttributes();
				lp.x = 0;
				final int cMakeBottom = -1000;
				lp.y = cMakeBottom;
				lp.gravity = Gravity.BOTTOM;
				dlg.onWindowAttributesChanged(lp);
				// Touching outside does not close the sheet; the cancel item or the delete item
				// does.
				dlg.setCanceledOnTouchOutside(false);
				// 设置布局
				dlg.setContentView(layout);
				// 显示对话框
				dlg.show();
			}
		} catch (Exception e) {
		}
		return false;
	}
}
