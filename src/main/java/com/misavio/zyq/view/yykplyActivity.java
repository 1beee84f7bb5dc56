/*
 * Records a short voice clip while the record button is held, plays it back on tap and returns its
 * name to the caller. onTouch starts a MediaRecorder on ACTION_DOWN and stops it on ACTION_UP.
 * Meanwhile handler counts recLen down once a second and stops the recording itself at 0. isLy is
 * the shared flag that tells both paths whether the recorder still runs, and whichever path stops
 * first clears it. upload posts the same file as a multipart body to strUrl plus "api".
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Hold the record button to record to one fixed file, and tap the play button to hear it.
 * The send button returns the file name under versionHelper.strLyPath as "amrname" with result 2.
 */
public class yykplyActivity extends dicengActivity implements View.OnClickListener,
		View.OnTouchListener {
	private Button btn_fs, btn_ly, btn_st;
	/**
	 * Full path of the clip, set once in onCreate. It stays null until then, and every take,
	 * playback and upload uses it.
	 */
	private String FileName = null;
	private MediaPlayer mPlayer = null;
	/**
	 * Non-null only between a successful prepare in ACTION_DOWN and the stop that ends the take.
	 */
	private MediaRecorder mRecorder = null;

	/**
	 * True only while the recorder runs. Both the countdown and ACTION_UP read it before they
	 * touch mRecorder.
	 */
	private boolean isLy = false;
	/**
	 * Each press resets recLen to Lysc, so the countdown really starts at 10, not 60.
	 */
	private int recLen = 60;// 录音剩余时长
	/**
	 * Copied into recLen at each press, so changing it changes the longest take in seconds.
	 */
	private int Lysc = 10;// 录音时长（秒）
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This runs once a second while recording. With Lysc 10, the label goes 录音9 … 录音0, and
			// at 0 the recorder is stopped, capping a take at 10 seconds.
			case 1:
				// A tick that arrives after ACTION_UP finds isLy false and sends no further tick,
				// so the chain ends there.
				if (isLy) {
					recLen--;
					btn_ly.setText("录音" + recLen);
					if (recLen > 0) {
						Message message = handler.obtainMessage(1);
						handler.sendMessageDelayed(message, 1000);
					} else {
						btn_ly.setText("录音");// 设置按钮文字录音

						mRecorder.stop();
						mRecorder.release();
						mRecorder = null;

						// Clearing isLy makes a later ACTION_UP skip the recorder, which is
						// already released.
						isLy = false;
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_yykply);
			initView();
			// Recording and playback share one file under strLyPath, named when the screen opens, so
			// each new take overwrites the last.
			FileName = versionHelper.strLyPath;
			FileName += System.currentTimeMillis() + ".amr";
		}catch(Exception e){

			// Any exception during setup ends up here. The session is logged out and
			// SplashActivity opens in place of this screen.
			httpHelper.logout();
			Intent inte = new Intent(this,SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}

	/**
	 * Record uses a touch listener to handle press-and-hold. Play and send use click listeners,
	 * which onClick tells apart by view id.
	 */
	private void initView() {
		btn_ly = (Button) findViewById(R.id.xm_btnly);
		btn_ly.setOnTouchListener(this);// 注册手指行为监听器
		btn_st = (Button) findViewById(R.id.xm_btnst);
		btn_st.setOnClickListener(this);
		btn_fs = (Button) findViewById(R.id.xm_btnfs);
		btn_fs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_btnst:
			if (mPlayer != null) mPlayer.release(); // 放掉上一次的播放器
			mPlayer = new MediaPlayer();
			try {
				// An IOException from the source or from prepare, such as when nothing has been
				// recorded yet, is only logged, and the user sees nothing.
				mPlayer.setDataSource(FileName);
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				Log.e("播放", "播放失败");
			}
			break;
		case R.id.xm_btnfs:
			// The directory prefix is cut off, so the caller gets only the file name. For example,
			// strLyPath + "123.amr" becomes "123.amr".
			setResult(2, new Intent().putExtra("amrname", FileName.substring(versionHelper.strLyPath.length())));
			finish();
			break;
		}
	}

	/**
	 * The body is the boundary line, the part headers, a blank line, the file bytes, two CRLFs and
	 * then the closing boundary.
	 */
	public void upload() {


		Log.e("上传", "upload begin");

		// Each part delimiter is two dashes plus BOUNDARY, and the closing one also ends with two
		// dashes.
		String BOUNDARY = "--------------------2015031509303618004110", urlServer = versionHelper.strUrl + "api", lineEnd = "\r\n";// 换行
		int bufferSize, maxBufferSize = 1024 * 512;
		int bytesRead, bytesAvailable;
		// Any exception, from the connection or from the file, is caught below and only logged.
		try {
			Log.e("上传", "try");
			// 建立一个新的连接
			URL url = new URL(urlServer);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url
					.openConnection();
			// 允许输入输出流
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setUseCaches(true);
			// 使用POST方法
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setRequestProperty("connection", "Keep-Alive");
			httpUrlConnection.setRequestProperty("Content-Type", "text/plain");
			// setRequestProperty replaces the earlier text/plain value, so only the multipart type
			// is sent.
			httpUrlConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);

			// Getting the output stream connects, so every request property must be set before
			// this line.
			DataOutputStream dos = new DataOutputStream(
					httpUrlConnection.getOutputStream());
			// 需要上传的文件
			FileInputStream fin = new FileInputStream(FileName);
			Log.d("上传", "开始上传mp3");

			// The filename in the part header is the full local path, not just the name.
			String partHeader = "--" + BOUNDARY + lineEnd
					+ "Content-Disposition: form-data; name=\"uploadedAudio\"; "
					+ "filename=\"" + FileName + "\"" + lineEnd
					+ "Content-Type: video/mpeg" + lineEnd + lineEnd;
			dos.write(partHeader.getBytes());
			bytesAvailable = fin.available();
			// The file is read in chunks of at most 524288 bytes (1024 × 512). For example, a 700
			// KB file goes as 512 KB and then 188 KB. The loop ends when a read returns 0 or -1.
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			bytesRead = fin.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bufferSize = Math.min(fin.available(), maxBufferSize);
				bytesRead = fin.read(buffer, 0, bufferSize);
			}
			dos.writeBytes(lineEnd + lineEnd);
			Log.e("上传", "结束上传");
			dos.writeBytes("--" + BOUNDARY + "--");

			System.out.println("" + httpUrlConnection.getResponseCode());
			System.out.println("" + httpUrlConnection.getResponseMessage());
			if (dos != null) {
				dos.flush();
				dos.close();
			}
			Log.e("上传", "upload success-----------------------------------------");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("上传", "upload fail");
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			// MediaRecorder needs this order: source, then format, then output file and encoder.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置录音来源为mic,即麦克风
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式为amr
			mRecorder.setOutputFile(FileName); // 设置输出文件
			mRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			try {
				mRecorder.prepare(); // 按之前的设置进行准备，例如输出文件是否存在等
			} catch (IOException e) {
				e.printStackTrace();
				mRecorder.release(); // 准备失败不能录音
				mRecorder = null;
				// When prepare fails, isLy stays false, so the matching ACTION_UP does nothing.
				break;
			}
			mRecorder.start(); // 开始录音
			isLy = true;// 是否录音的标志
			recLen = Lysc; // 录音的时长（秒）

			btn_ly.setText("录音" + recLen);// 设置按钮文字录音时长
			handler.removeMessages(1); // 上一次按下的倒计时不再走
			Message message = handler.obtainMessage(1);
			// The label shows 录音10 at the press, and this first tick arrives one second later.
			handler.sendMessageDelayed(message, 1000);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// isLy is already false if the countdown stopped the recording first.
			if (isLy) {

				// The next press builds a fresh MediaRecorder that writes over the same file.
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;

				btn_ly.setText("录音");// 设置按钮文字录音
				isLy = false;
			}

			break;
		}
		}
		// Returning true consumes ACTION_DOWN, so this button still gets the matching ACTION_UP.
		return true;
	}
}
