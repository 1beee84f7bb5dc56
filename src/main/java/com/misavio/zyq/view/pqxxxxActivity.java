/*
 * Shows one detail record. A worker thread fetches a JSON object through httpHelper.getOneData and
 * posts it to handler, which fills nine text views and starts a second thread to decode the image
 * at the object's img path. That second thread stores the result in mBitmap and signals
 * connectHandler, which sets it on imgTx on the main thread. strPqxxId comes from the Intent's tab
 * extra and is passed to regActivity by btnWyyp; strRyid is passed to mainActivity and
 * xmsypzgrzyActivity.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.mainActivity;
import com.misavio.zyq.regActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class pqxxxxActivity extends dicengActivity implements View.OnClickListener{

    private ImageView imgTx;

    private TextView txtNc = null;
    private TextView txtSj = null;
    private TextView txtPqbt = null;
    private TextView txtPqjg = null;
    private TextView txtYprs = null;
    private TextView txtSyyq = null;
    private TextView txtDqyq = null;
    private TextView txtXxms = null;
    private TextView txtXbyq = null;


    private Button btnLl = null;
    private Button btnWyyp = null;

    private ProgressDialog pd;

    private String strPqxxId = "";
    private String strRyid = "";
    private String strusername = "";


    /**
     * Created on the main thread, so the worker's message is handled there. Only what 1 is acted
     * on. Each getString throws JSONException when its key is missing, which skips the fields
     * after it; the image thread has already started by then.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject para = (JSONObject) msg.obj;
                    try {
                        // filePath has to be set before connectNet starts, because the runnable
                        // reads this field instead of taking a parameter.
                        filePath = para.getString("img");
                        new Thread(connectNet).start();

                        txtNc.setText(para.getString("txtNc"));
                        txtSj.setText(para.getString("txtSj"));
                        txtPqbt.setText(para.getString("txtPqbt"));
                        txtPqjg.setText(para.getString("txtPqjg"));
                        txtYprs.setText(para.getString("txtYprs"));
                        txtSyyq.setText(para.getString("txtSyyq"));
                        txtDqyq.setText(para.getString("txtDqyq"));
                        txtXxms.setText(para.getString("txtXxms"));
                        txtXbyq.setText(para.getString("txtXbyq"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    // 头像数据
    Bitmap mBitmap = null;
    /**
     * Written on the main thread by handler and read by the connectNet thread.
     */
    private String filePath = "";

    /**
     * Decodes the avatar off the UI thread and signals connectHandler when done.
     */
    private Runnable connectNet = new Runnable() {
        @Override
        public void run() {
            try {
                // 打开流并解码头像
                mBitmap = BitmapFactory.decodeStream(httpHelper.getImageStream(filePath));
                // The signal is sent even when decodeStream returns null, since connectHandler
                // checks for that; an exception skips the signal and leaves imgTx unchanged.
                connectHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 使用Handler方式更新UI
    private Handler connectHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A null bitmap leaves the image view showing whatever the layout gave it.
            if (mBitmap != null) {
                imgTx.setImageBitmap(mBitmap);
            }
        }
    };

    // 页面初始化
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_xmsy_pqxxxx);
            initview();
        } catch (Exception ex) {
            // Any failure during setup logs out, restarts at SplashActivity with
            // FLAG_ACTIVITY_CLEAR_TASK and closes this activity.
            httpHelper.logout();
            Intent inte = new Intent(
                    pqxxxxActivity.this, SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            finish();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // 页面初始化
    private void initview() {
        // The record id arrives under the extra key tab and is later forwarded as pqxxid.
        strPqxxId = getIntent().getStringExtra("tab");

        imgTx = (ImageView) findViewById(R.id.user_pqxxxx_tx);
        txtNc = (TextView) findViewById(R.id.user_pqxxxx_nc);
        txtSj = (TextView) findViewById(R.id.user_pqxxxx_fbrq);
        txtPqbt = (TextView) findViewById(R.id.user_pqxxxx_pqbt);
        txtPqjg = (TextView) findViewById(R.id.user_pqxxxx_pqjg);
        txtYprs = (TextView) findViewById(R.id.user_pqxxxx_yprs);
        txtSyyq = (TextView) findViewById(R.id.user_pqxxxx_syyq);
        txtDqyq = (TextView) findViewById(R.id.user_pqxxxx_qyyq);
        txtXxms = (TextView) findViewById(R.id.user_pqxxxx_xxms);
        txtXbyq = (TextView) findViewById(R.id.user_pqxxxx_xbyq);

        btnLl = (Button) findViewById(R.id.user_pqxxxx_btnLl);
        btnWyyp = (Button) findViewById(R.id.user_pqxxxx_btnWyyp);

        btnLl.setOnClickListener(this);
        btnWyyp.setOnClickListener(this);

        // Runs last, after every view is bound, so handler never fills a view that is still null.
        loadData();
    }

    // 加载远程数据
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject yzm = httpHelper.getOneData(
                        "", "");
                if (yzm == null || yzm.toString().equals("")) {
                    // A Toast needs a Looper on the calling thread, so this worker thread prepares
                    // one. Looper.loop() then keeps the thread running until fun_endLoop quits it.
                    Looper.prepare();
                    Toast.makeText(
                            pqxxxxActivity.this,
                            "网络连接错误，请重试", Toast.LENGTH_SHORT)
                            .show();
                    httpHelper.fun_endLoop();
                    Looper.loop();
                } else {
                    // what 1 is the only case handler reads; the whole JSON object travels as
                    // msg.obj.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = yzm;
                    // The message goes to handler's main-thread queue; the Looper here only lets
                    // this worker thread loop until fun_endLoop ends it.
                    Looper.prepare();
                    handler.sendMessage(msg);
                    httpHelper.fun_endLoop();
                    Looper.loop();
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        // btnLl opens mainActivity with strRyid as userId; btnWyyp opens regActivity with
        // strPqxxId as pqxxid.
        switch (v.getId()) {
            case R.id.user_pqxxxx_btnLl:
                Intent intent = new Intent();
                intent.putExtra("userId", strRyid);
                intent.setClass(pqxxxxActivity.this, mainActivity.class);
                startActivity(intent);
                break;
            case R.id.user_pqxxxx_btnWyyp:
                intent = new Intent();
                intent.putExtra("pqxxid", strPqxxId);
                intent.setClass(pqxxxxActivity.this, regActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 查看他的资料
    public void lookTa(View v) {
        // Opens xmsypzgrzyActivity for the same strRyid that btnLl sends to mainActivity.
        Intent intent = new Intent();
        intent.setClass(pqxxxxActivity.this,
                xmsypzgrzyActivity.class);
        intent.putExtra("userid", strRyid);
        startActivity(intent);
    }

    // 返回
    public void back(View v) {
        finish();
    }
}
