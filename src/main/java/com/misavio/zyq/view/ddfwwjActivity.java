/*
 * Lets a member finish an order: apply to complete it, or accept the other side's request to stop
 * or to complete it. Each of these comes with a five-step rating and a written comment. onCreate
 * reads the order id, the amounts and the mode from the Intent extras and sets the title and
 * button text. The fun_ rating handlers set pjxz and highlight the chosen option. fun_qdwj sends
 * the request on a worker thread, and handler shows the server's message, closing the screen on
 * success.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ddfwwjActivity extends dicengActivity {

    TextView txtbt;
    TextView txtddje;
    TextView txtdfje;
    TextView txtfcmy;
    TextView txtmy;
    TextView txtyb;
    TextView txtbmy;
    TextView txtfcbmy;
    EditText txtpjnr;
    Button btnddwj;
    LinearLayout lindfje;

    private ProgressDialog pd;
    /**
     * Copied from the Intent, and written to versionHelper.kpddlbwitch only after a successful
     * reply.
     */
    private String kpddlbwitch = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dd_fwwj);
            txtbt = (TextView) findViewById(R.id.user_ddfwwj_bt);
            txtddje = (TextView) findViewById(R.id.user_ddfwwj_ddje);
            txtdfje = (TextView) findViewById(R.id.user_ddfwwj_ddje1);
            txtfcmy = (TextView) findViewById(R.id.user_ddfwwj_fcmy);
            txtmy = (TextView) findViewById(R.id.user_ddfwwj_my);
            txtyb = (TextView) findViewById(R.id.user_ddfwwj_yb);
            txtbmy = (TextView) findViewById(R.id.user_ddfwwj_bmy);
            txtfcbmy = (TextView) findViewById(R.id.user_ddfwwj_fcbmy);
            txtpjnr = (EditText) findViewById(R.id.user_ddfwwj_pjnr);

            btnddwj = (Button) findViewById(R.id.user_ddfwwj_btnqdwj);
            lindfje = (LinearLayout) findViewById(R.id.linearLayout112);
            Intent inta = getIntent();
            strId = inta.getStringExtra("id");
            txtddje.setText(inta.getStringExtra("ddje"));
            strzz = inta.getStringExtra("zhuangtai");
            strdfje = inta.getStringExtra("dfje");
            strjj = inta.getStringExtra("jujue");
            kpddlbwitch=inta.getStringExtra("kpddlbwitch");
            // A jujue of "faqi" means this side starts the request ("申请完结"), so the other party's
            // amount row is hidden. Otherwise a zhuangtai of "zz" selects accepting a stop, and
            // any other value selects accepting completion. A null jujue throws here and, like any
            // error in onCreate, sends the user back to SplashActivity logged out.
            if (strjj.equals("faqi")) {
                lindfje.setVisibility(View.GONE);
                txtbt.setText("申请完结");
                btnddwj.setText("申请完结");
            } else {
                txtdfje.setText(inta.getStringExtra("dfje"));
                lindfje.setVisibility(View.VISIBLE);
                if (strzz.equals("zz")) {
                    txtbt.setText("同意中止");
                    btnddwj.setText("同意中止");
                } else {
                    txtbt.setText("同意完结");
                    btnddwj.setText("同意完结");
                }
            }
            // The default rating is the top option (2), matching the highlighted background set
            // below.
            pjxz = "2";
            txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
            txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
            txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
            txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
            txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        } catch (Exception e) {
            httpHelper.logout();
            Intent inte = new Intent(ddfwwjActivity.this, SplashActivity.class);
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
        finish();
    }

    /**
     * Bound to the confirm button. It reads strjj, strzz, strId and pjxz as set in onCreate and by
     * the rating handlers.
     */
    public void fun_qdwj(View v) {
        // A blank comment is replaced with a fixed default text, and that text is then sent as
        // evalmessage.
        if (txtpjnr.getText().toString().trim().equals("")) {
            txtpjnr.setText("我很懒，就不写评语了");
        }
        pd = ProgressDialog.show(ddfwwjActivity.this, "",
                getString(R.string.jdttsyy));
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                try {
                    // The same three-way choice as onCreate: faqi sends getMemberOrderOver, zz
                    // sends getMemberOrderStopAccept, and anything else sends
                    // getMemberOrderOverAccept.
                    if (strjj.equals("faqi")) {
                        jsonObj.put("action", "getMemberOrderOver");
                    } else {
                        if (strzz.equals("zz")) {
                            jsonObj.put("action", "getMemberOrderStopAccept");
                        } else {
                            jsonObj.put("action", "getMemberOrderOverAccept");
                        }
                    }
                    jsonObj.put("userid", versionHelper.strUserId);
                    jsonObj.put("id", strId);

                    String strR2[] = httpHelper.fun_getR2();
                    jsonObj.put("r2", strR2[0]);
                    jsonObj.put("s3", strR2[1]);
                    // One of "2", "1", "0", "-1" or "-2", as set by the rating handlers.
                    jsonObj.put("usereval", pjxz);
                    jsonObj.put("evalmessage", txtpjnr.getText().toString());
                    String strBase64 = new String(Base64.encode(jsonObj.toString().getBytes(),
                            Base64.NO_WRAP));
                    JSONObject retObj = httpHelper.getOneData(strBase64, "");
                    // A non-empty reply goes to handler as message 2, and handler dismisses the
                    // dialog on the main thread.
                    if (retObj != null && !retObj.toString().equals("")) {
                        // Uses the same prepare and loop pairing as the failure branch below, with
                        // fun_endLoop called before loop.
                        Looper.prepare();
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = retObj;
                        handler.sendMessage(msg);
                        httpHelper.fun_endLoop();
                        Looper.loop();// 进入loop中的循环,查看消息
                    } else {
                        // A Toast needs a Looper on the calling thread. prepare gives this worker
                        // one, and loop runs until the Toast has shown (httpHelper.fun_endLoop).
                        Looper.prepare();
                        pd.dismiss();
                        Toast.makeText(ddfwwjActivity.this, "网络连接错误，请重试",
                                Toast.LENGTH_SHORT).show();
                        httpHelper.fun_endLoop();
                        Looper.loop();// 进入loop中的循环,查看消息
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 返回错误信息
    private Handler handler = new Handler() {
        // Only message 2 is handled. A returnflag of "200" counts as success: the server's err
        // text is shown, kpddlbwitch is passed back through versionHelper, and the screen closes.
        // Any other flag shows err and leaves the form open for another try.
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            switch (msg.what) {
                case 2:
                    try {
                        if (result.getString("returnflag").equals("200")) {
                            pd.dismiss();
                            Toast.makeText(ddfwwjActivity.this,
                                    result.getString("err"), Toast.LENGTH_SHORT)
                                    .show();
                            versionHelper.kpddlbwitch=kpddlbwitch;
                            finish();
                        } else {
                            pd.dismiss();
                            Toast.makeText(ddfwwjActivity.this,
                                    result.getString("err"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // A reply that lacks returnflag or err lands here; the dialog is still
                        // dismissed so the screen stays usable.
                        pd.dismiss();
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Each rating handler sets pjxz (2, 1, 0, -1 and -2, from fun_fcmy through fun_fcbmy) and
     * gives only its own view the highlighted background, so exactly one option looks selected.
     */
    public void fun_fcmy(View v) {
        pjxz = "2";
        txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
        txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);

    }

    public void fun_my(View v) {
        pjxz = "1";
        txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
        txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
    }

    public void fun_yb(View v) {
        pjxz = "0";
        txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
        txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
    }

    public void fun_bmy(View v) {
        pjxz = "-1";
        txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
        txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
    }

    public void fun_fcbmy(View v) {
        pjxz = "-2";
        txtfcmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtyb.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuan);
        txtfcbmy.setBackgroundResource(R.drawable.txt_nobackgroundyuanhong);
    }

    // 区分申请完结、同意中止和同意完结
    private String strjj = "";
    /**
     * Order id from the Intent, sent as id.
     */
    private String strId = "";
    /**
     * A value of "zz" selects accepting a stop rather than completion, but only when strjj is not
     * "faqi".
     */
    private String strzz = "";
    private String strdfje = "";
    /**
     * Rating sent as usereval; it starts at "2".
     */
    private String pjxz = "2";
}
