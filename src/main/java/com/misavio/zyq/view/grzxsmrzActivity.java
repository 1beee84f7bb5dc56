/*
 * Collects a name and ID number through input dialogs, takes a document photo with the camera app,
 * and submits both to the server. fun_sczj reserves a file name in picName and launches the
 * camera. onActivityResult recompresses the capture into a second file, points picName at it and
 * previews it through setPicToView. funTj checks the fields and the photo file before fun_tjsmrz
 * uploads them on a worker thread, which reports back through handler with what code 1 or 2.
 * picName is the shared state that links capture, preview and upload.
 */
package com.misavio.zyq.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.dbHelper;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class grzxsmrzActivity extends dicengActivity {

	private TextView txtxm, txtsfzhm, txtzjtp;
	private EditText edt1;
	private ProgressDialog pd;
	private ImageView imgTx;
	private String strScth = "";
	private boolean isOk = false;
	/**
	 * Name of the photo file under versionHelper.strPicPath. It stays empty until fun_sczj runs,
	 * and funTj refuses to submit while it is empty.
	 */
	private String picName = "";
	Bitmap bmp = null;
	private String srcPath = "";

	private int errorCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_grzx_smrz);
			txtxm = (TextView) findViewById(R.id.user_smrz_xm);
			txtsfzhm = (TextView) findViewById(R.id.user_smrz_sfzhm);
			txtzjtp = (TextView) findViewById(R.id.user_smrz_rztp);
			imgTx = (ImageView) findViewById(R.id.user_grzxsmrz_img);
			// Restores picName, because the activity can be destroyed and recreated while the
			// camera app is in front. Without this, the result handler would look for an empty
			// file name.
			if (savedInstanceState != null) picName = savedInstanceState.getString("picName");
		} catch (Exception e) {
			// Any failure while building the screen logs the user out and returns to the splash
			// screen instead of leaving a half-built activity.
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picName", picName);
	}

	public void fun_sfzhm(View v) {
		LayoutInflater factory = LayoutInflater.from(this);// 提示框
		final View DialogView = factory.inflate(R.layout.activity_alert_dialog, null);// 这里必须是final
		new AlertDialog.Builder(this).setTitle("请输入身份证号码").setIcon(android.R.drawable.ic_dialog_info).setView(DialogView)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The EditText is looked up only when the button is pressed, so it reads
						// what the user typed. The dialog's only button sits in the negative slot.
						edt1 = (EditText) DialogView.findViewById(R.id.user_alert_edttxt);
						txtsfzhm.setText(edt1.getText().toString());
					}
				}).show();
	}

	public void fun_xm(View v) {
		LayoutInflater factory = LayoutInflater.from(this);// 提示框
		final View DialogView = factory.inflate(R.layout.activity_alert_dialog, null);// 这里必须是final
		new AlertDialog.Builder(this).setTitle("请输入姓名").setIcon(android.R.drawable.ic_dialog_info).setView(DialogView)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Same single-button dialog as fun_sfzhm, but the text goes to the name
						// field.
						edt1 = (EditText) DialogView.findViewById(R.id.user_alert_edttxt);
						txtxm.setText(edt1.getText().toString());
					}
				}).show();
	}

	private void fun_load() {
		errorCount++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getMemberUserID");
					jsonObj.put("userid", versionHelper.strUserId);
					// fun_getR2 supplies a pair of values sent as r2 and s3. Both requests in this
					// class include them.
					String para[] = httpHelper.fun_getR2();
					jsonObj.put("r2", para[0]);
					jsonObj.put("s3", para[1]);
					jsonObj.put("job", "index");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The whole JSON is Base64-encoded with NO_WRAP so the payload contains no line
				// breaks.
				String strBase64 = new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP));
				JSONObject result = httpHelper.getOneData(strBase64, "");
				if (result != null && !result.toString().equals("")) {
					// 通知UI线程
					Message msg = handler.obtainMessage();
					msg.what = 2;
					// msg.obj carries the JSONObject itself here, which is why handler case 2
					// casts it instead of parsing a string.
					msg.obj = result;
					// Looper.prepare gives this worker thread a message queue so a Toast can be
					// created on it. Looper.loop then blocks the thread until its loop is quit.
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					// 通知UI线程
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grzxsmrzActivity.this, "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
				}

			}
		}).start();
	}

	public void fun_sczj(View v) {
		// A fresh name is reserved and an empty file created up front so the camera app has an
		// output target. The result arrives in onActivityResult with request code 2.
		picName = dbHelper.getPicName();
		File newpic = new File(versionHelper.strPicPath, picName);
		try {
			newpic.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newpic));
		startActivityForResult(intent, 2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (data != null) {
				setPicToView(data);
			}
			break;
		// 如果是调用相机拍照时
		case 2:
			if (resultCode == RESULT_OK) {
				// The full-size capture is decoded from the old name, then picName switches to a
				// new name so the JPEG at quality 50 lands in a separate file. From here on,
				// preview and upload use the compressed copy.
				bmp = BitmapFactory.decodeFile(versionHelper.strPicPath + picName, null);
				FileOutputStream fos = null;
				try {
					picName = dbHelper.getPicName();
					fos = new FileOutputStream(versionHelper.strPicPath + picName);
					bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs even when the capture was cancelled; in that case it previews whatever file
			// picName still names.
			setPicToView(data);
			break;
		// 取得裁剪后的图片
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a 1:1 crop scaled to 150 by 150, with the bitmap returned in
		// the result Intent. The result comes back as request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 将已保存的图片缩放后显示到界面
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		File f = new File(versionHelper.strPicPath + picName);
		if (f.exists()) {
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size into opts without allocating pixels, so the
			// sample size can be chosen before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(versionHelper.strPicPath + picName, opts);
			int reqWidth = imgTx.getWidth();
			int reqHeight = imgTx.getHeight();
			final int inSampleSize = cacluateInSampledSize(opts, reqWidth, reqHeight);
			// The sample size is scaled by 1.2 and truncated: 6 becomes 7, 4 stays 4 and 1 stays
			// 1, so only larger factors shrink the preview a little further.
			opts.inSampleSize = (int) (inSampleSize * 1.2);
			opts.inJustDecodeBounds = false;
			Bitmap photo = BitmapFactory.decodeFile(versionHelper.strPicPath + picName, opts);// 此处到底是返回NULL还是抛异常，视情况而定
			imgTx.setImageBitmap(photo);
		} else {
			Toast.makeText(this, "图片读取错误，请重新拍照", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Finds the optimal sample size for loading a Bitmap for thumbnails given
	 * the dimensions of the view where the thumbnails will be inserted.
	 * 
	 * @param opts
	 * @param pixelXVal
	 *            The width of the view.
	 * @param pixelYVal
	 *            The height of the view.
	 * @return A sample size to be used with
	 *         {@link BitmapFactory.Options#inSampleSize} for partially decoding
	 *         a Bitmap.
	 */
	private static int cacluateInSampledSize(BitmapFactory.Options opts, int pixelXVal, int pixelYVal) {
		if (opts == null)
			return 1;
		final int origWidth = opts.outWidth;
		final int origHeight = opts.outHeight;

		int inSampleSize = 1;

		// Example: a 3000 by 2000 photo for a 300 by 300 view gives heightRatio 6 and widthRatio
		// 10. The smaller, 6, is kept, so both decoded sides stay at least the view size. When
		// only one side exceeds the view, integer division can yield 0, which BitmapFactory treats
		// as 1.
		if (origWidth > pixelXVal || origHeight > pixelYVal) {

			final int heightRatio = origHeight / pixelYVal;
			final int widthRatio = origWidth / pixelXVal;

			inSampleSize = (widthRatio > heightRatio) ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	public void back(View v) {
		this.finish();
	}

	public void funTj(View v) {
		// All three text fields must be non-blank after trimming.
		if (txtxm.getText().toString().trim().equals("") || txtsfzhm.getText().toString().trim().equals("") || txtzjtp.getText().toString().trim().equals("")) {
			Toast.makeText(this, "内容填写不完整，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// The trimmed ID length must lie between 15 and 18 inclusive. A 17-character entry passes;
		// 14 or 19 is rejected.
		if (txtsfzhm.getText().toString().trim().length() > 18 || txtsfzhm.getText().toString().trim().length() < 15) {
			Toast.makeText(this, "请规范输入身份证号码，长度不足18位请用x补齐", Toast.LENGTH_SHORT).show();
			return;
		}
		if (picName.equals("")) {
			Toast.makeText(grzxsmrzActivity.this, "请先拍照", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				File file = new File(versionHelper.strPicPath, picName);
				if (!file.exists()) {
					Toast.makeText(grzxsmrzActivity.this, "请先拍照，请检查权限设置“寻秘”是否有照相权限。", Toast.LENGTH_SHORT).show();
					return;
				}
				FileInputStream fis = new FileInputStream(file);
				// A file under 100 available bytes counts as a failed capture, such as the empty
				// file fun_sczj creates when the camera never writes to it. Any exception while
				// opening it gets the same message.
				if (fis.available() < 100) {
					Toast.makeText(grzxsmrzActivity.this, "请先拍照，请检查权限设置“寻秘”是否有照相权限。", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(grzxsmrzActivity.this, "请先拍照，请检查权限设置“寻秘”是否有照相权限。", Toast.LENGTH_SHORT).show();
				return;
			}

			fun_tjsmrz();
		}
	}

	private void fun_tjsmrz() {// 提交实名认证信息和证件照片

		if (TextUtils.isEmpty(picName)) {

		}
		// Cancelable progress dialog. handler dismisses it on a reply, and the failure branch
		// below dismisses it directly.
		pd = ProgressDialog.show(this, "", getString(R.string.jdttsyy));
		pd.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("action", "getMemberUserID");
					jsonobj.put("userid", versionHelper.strUserId);
					jsonobj.put("cardname", txtxm.getText().toString());
					jsonobj.put("cardid", txtsfzhm.getText().toString());
					jsonobj.put("job", "save");
					String para[] = httpHelper.fun_getR2();
					jsonobj.put("r2", para[0]);
					jsonobj.put("s3", para[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String strBase64 = new String(Base64.encode(jsonobj.toString().getBytes(), Base64.NO_WRAP));
				// Uploads the encoded parameters together with the photo file as image/jpg. A null
				// or empty reply is treated as a network error.
				String jsonmsgobj = httpHelper.uploadwithpost("", strBase64, versionHelper.strPicPath + picName, "image/jpg");
				if (jsonmsgobj != null && !jsonmsgobj.equals("")) {
					// 通知UI线程
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// Here msg.obj is the raw reply string, which handler case 1 parses into a
					// JSONObject.
					msg.obj = jsonmsgobj;
					Looper.prepare();
					handler.sendMessage(msg);
					httpHelper.fun_endLoop();
					Looper.loop();
				} else {
					// 通知UI线程
					Looper.prepare();
					pd.dismiss();
					Toast.makeText(grzxsmrzActivity.this, "网络连接返回错误，请重试", Toast.LENGTH_SHORT).show();
					httpHelper.fun_endLoop();
					Looper.loop();
					// Reached only after Looper.loop returns, so the activity closes once this
					// worker's loop has been quit.
					grzxsmrzActivity.this.finish();
				}

			}
		}).start();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog first, so pd must be set before any
			// message arrives.
			pd.dismiss();
			JSONObject retjson = null;
			JSONObject indexson = null;

			// The what codes must match the senders: 1 from fun_tjsmrz, 2 from fun_load. A
			// returnflag of 200 means success. Any other value shows the server's err text.
			switch (msg.what) {
			case 1:
				try {
					retjson = new JSONObject(msg.obj.toString());
					if (retjson.getInt("returnflag") == 200) {
						Toast.makeText(grzxsmrzActivity.this, "身份认证提交成功", Toast.LENGTH_SHORT).show();
						grzxsmrzActivity.this.finish();
					} else {
						Toast.makeText(grzxsmrzActivity.this, retjson.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				indexson = (JSONObject) msg.obj;
				try {
					if (indexson.getInt("returnflag") == 200) {
						// Success on the index request only resets isOk; nothing else changes.
						isOk = false;
					} else {
						Toast.makeText(grzxsmrzActivity.this, indexson.getString("err"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
