/*
 * Lists, page by page, the card rows for the user whose id arrives in the launching Intent, with
 * pull-to-refresh and load-more. Each loadData call shows a progress dialog; a worker thread then
 * sends a Base64-encoded getUserCardList request for the current page and posts the rows to
 * handler. handler uses what 0 to replace the list and what 1 to append. Tapping a row opens
 * yykpxxActivity with that row's id, avatar and userid.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.mskplbAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class msyykplistActivity  extends dicengActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    private AutoListView lstv;

    private mskplbAdapter adapter;
    private ProgressDialog pd;

    /**
     * Starts at 1, every refresh resets it to 1, and each request increments it.
     */
    private int pageNum = 1;

    /**
     * Filled from the Intent extras userid, nc and txtpath. struserid goes into every request; the
     * other two are given to the adapter.
     */
    private String struserid = "";
    private String strNc = "";
    private String strtxpath = "";

    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private Handler handler = new Handler() {
        // A null or empty-string msg.obj becomes an empty list, so the shared steps after the
        // switch have a list to use. A refresh with no rows clears the screen, while an empty next
        // page keeps the rows already shown.
        public void handleMessage(final Message msg) {
            List<Map<String, Object>> result = null;
            switch (msg.what) {
                case 0:
                    if (msg.obj != null
                            && !msg.obj.toString().equals("")) {
                        result = (List<Map<String, Object>>) msg.obj;
                    } else {
                        result = new ArrayList<Map<String, Object>>();
                    }

                    lstv.onRefreshComplete();
                    list.clear();
                    list.addAll(result);

                    break;
                case 1:
                    if (msg.obj != null
                            && !msg.obj.toString().equals("")) {
                        result = (List<Map<String, Object>>) msg.obj;
                    } else {
                        result = new ArrayList<Map<String, Object>>();
                    }

                    lstv.onLoadComplete();
                    list.addAll(result);

                    break;
                default:
                    break;
            }
            // The batch size is passed, not the total; loadData posts only what 0 or 1, and both
            // cases assign result.
            lstv.setResultSize(result.size());
            adapter.notifyDataSetChanged();
            // Dismisses the dialog most recently shown by loadData.
            pd.dismiss();
        }
    };

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //页面初始化
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_msyykplis);

            lstv = (AutoListView) findViewById(R.id.user_msyykplist);

            Intent inta = getIntent();
            strNc = inta.getStringExtra("nc");
            struserid = inta.getStringExtra("userid");
            // The extra is read under the key txtpath.
            strtxpath = inta.getStringExtra("txtpath");

            adapter = new mskplbAdapter(msyykplistActivity.this, list, strNc, strtxpath);
            lstv.setAdapter(adapter);

            lstv.setOnRefreshListener(this);
            lstv.setOnLoadListener(this);
            lstv.setOnItemClickListener(this);

            initData();

        } catch (Exception ex) {
            // Any failure during setup logs out, restarts at SplashActivity with
            // FLAG_ACTIVITY_CLEAR_TASK and closes this activity.
            httpHelper.logout();
            Intent inte = new Intent(
                    msyykplistActivity.this, SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            finish();
        }
    }

    // 返回
    public void back(View v) {
        finish();
    }

    @SuppressWarnings("unchecked")
    public void initData() {
        loadData(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 加载远程数据
    private void loadData(final int what) {
        // A new cancelable dialog is shown on every load, load-more included, and replaces the pd
        // reference that the handler dismisses.
        pd = ProgressDialog.show(msyykplistActivity.this, "", getString(R.string.jdttsyy));
        pd.setCancelable(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    pageNum = 1;
                }

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("action", "getUserCardList");
                    jsonObj.put("userid", struserid);
                    // The page number is sent before it is incremented, so a refresh asks for page
                    // 1 and leaves 2 for the next onLoad.
                    jsonObj.put("page", pageNum);
                    pageNum++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String strBase64 = new String(Base64.encode(jsonObj.toString().getBytes(),
                        Base64.NO_WRAP));

                // "avatar" is passed as the second argument; onItemClick later reads the same key
                // from each row.
                List<Map<String, Object>> pzList = httpHelper.getListData(
                        strBase64, "avatar");
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = pzList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    // 实现刷新接口方法
    @Override
    public void onRefresh() {
        loadData(0);
    }

    // 实现加载接口方法
    @Override
    public void onLoad() {
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position - 1 maps the tapped row to its list index. The id, avatar and userid keys must
        // all be present: a missing one throws on toString and the exception is swallowed, so the
        // click does nothing.
        if (list != null && list.size() > 0) {
            try {
                Intent intent = new Intent();
                intent.setClass(msyykplistActivity.this, yykpxxActivity.class);
                intent.putExtra("id", list.get(position - 1).get("id").toString());
                intent.putExtra("txPath", list.get(position - 1).get("avatar").toString());
                intent.putExtra("userid", list.get(position - 1).get("userid").toString());
                startActivity(intent);
            } catch (Exception ex) {

            }
        }

    }
}
