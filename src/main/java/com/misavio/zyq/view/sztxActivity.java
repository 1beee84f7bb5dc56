/*
 * Lets the user replace their avatar with a gallery image (request 1) or a camera photo (request
 * 2). Both go to the system crop action (request 3), whose 150x150 result is saved as JPEG to
 * strPicPath+picName and shown. funTj uploads that file from a worker thread with a Base64 JSON
 * header. On success the handler stores picName in versionHelper.avatar, returns result code 2 and
 * finishes. ispzok records whether a crop was saved; while it is false, funTj uploads the file
 * named by versionHelper.avatar instead.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.dbHelper;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class sztxActivity extends dicengActivity {
	ImageView imgTx;
	private ProgressDialog pd;
	/**
	 * File name from dbHelper.getPicName, used for the camera output, the cropped JPEG and the
	 * upload path.
	 */
	private String picName="";
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 上传后
				try {
					// The dialog is dismissed first, so it closes even when the reply below cannot
					// be read.
					pd.dismiss();  
					JSONObject retjson = (JSONObject) msg.obj;
					// Here returnflag is read as an int; the value 200 counts as success.
					if (retjson.getInt("returnflag") == 200) {
						versionHelper.avatar=picName;
						Toast.makeText(sztxActivity.this, "头像上传成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// Result code 2 tells the caller a new avatar was uploaded.
						setResult(2, intent);
						finish();
					} else {
						Toast.makeText(sztxActivity.this, retjson.getString("err"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 catch (Exception e) {
						e.printStackTrace();
					}
				break;
			}
			super.handleMessage(msg);
		}
	};	
	/**
	 * Set only in setPicToView after a cropped bitmap is saved.
	 */
	private boolean ispzok=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_grzx_sztx);
			imgTx = (ImageView) findViewById(R.id.user_sztx_tx);
			picName = dbHelper.getPicName();
			// Shows the current avatar from its stored path; an unreadable path decodes to null
			// and leaves the view empty.
			Bitmap photo = BitmapFactory.decodeFile(versionHelper.avatar);
			imgTx.setImageBitmap(photo);
		} catch (Exception e) {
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

	public void back(View v) {
		this.finish();
	}

	public void fun_selectFromXc(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	} 
	public void fun_paizhao(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, 
				Uri.fromFile(new File(versionHelper.strPicPath,picName)));
		startActivityForResult(intent, 2);
	}
	public void funTj(View v)
	{
		File f=new File(versionHelper.strPicPath+picName);
		
		// Without an existing file nothing is uploaded and no dialog is shown.
		if(!f.exists())
		{
			Toast.makeText(this, "请先选择照片", Toast.LENGTH_SHORT).show();
			return;
			
		}
		 pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));  
	     pd.setCancelable(true);  

		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("action", "getMemberHeadSave");
					jsonobj.put("userid", versionHelper.strUserId);
					jsonobj.put("job","save");
					String[] para=httpHelper.fun_getR2();
					jsonobj.put("r2", para[0]);
					jsonobj.put("s3", para[1]);	   
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // Without a saved crop, picName itself is overwritten with versionHelper.avatar,
                // so the upload path and the value stored on success both come from it.
                if(!ispzok)
                	picName=versionHelper.avatar;
				String strBase64=new String(Base64.encode(jsonobj.toString().getBytes(),Base64.NO_WRAP));
				// Posts the encoded header together with the file at strPicPath+picName as
				// image/jpg.
				String jsonmsgj = httpHelper.uploadwithpost("", strBase64, versionHelper.strPicPath+picName,"image/jpg");
				if(jsonmsgj!=null&&!jsonmsgj.equals(""))
				{
					JSONObject jsonmsgobj=null;
					// An unparsable reply leaves jsonmsgobj null; it is still sent, and the
					// handler's generic catch absorbs the failure.
					try {
						jsonmsgobj = new JSONObject(jsonmsgj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = jsonmsgobj;
								Looper.prepare();
								handler.sendMessage(msg);
								httpHelper.fun_endLoop();
								Looper.loop();
				}
				else
				{
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(sztxActivity.this, "网络连接返回错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}

			}
		}).start();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A null data intent, as when the picker is closed without a choice, returns before
			// the super call.
			if (data != null)
				startPhotoZoom(data.getData());
			else
				return;
			break;
		case 2:
			// The camera has no returned intent to read, so crop starts from the file path that
			// fun_paizhao passed as EXTRA_OUTPUT.
			startPhotoZoom(Uri.fromFile(new File(versionHelper.strPicPath+picName)));
			
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests a square crop scaled to 150x150 with return-data true, so the bitmap comes back in
	 * the result extras under "data".
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The "data" extra is the cropped bitmap produced by the return-data request in
			// startPhotoZoom.
			Bitmap photo = extras.getParcelable("data");
			saveBitmapToSDCard(photo,
					versionHelper.strPicPath+picName);
			imgTx.setImageBitmap(photo);
			ispzok=true;
		}
	}
/**
 * Writes the bitmap as JPEG at quality 20 to the given path, replacing any existing file; any
 * failure is only printed.
 */
public void saveBitmapToSDCard(Bitmap bitmap,String imagename){
	FileOutputStream fos;
	try {
		fos = new FileOutputStream(imagename);
		if (fos != null) { 
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
		            fos.close();
		} 	 
		} catch (Exception e){ 
		       e.printStackTrace();
		}
		
}
}
