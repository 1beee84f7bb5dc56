/*
 * Fetches the member's custom-order list on a worker thread and hands the rows to handler, which
 * fills the shared list and dismisses the progress dialog. A null reply shows a toast and then
 * closes the screen through message 99. When the adapter reports a row's play action, onPlay opens
 * ddxqActivity with that row's id.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.ddsrdzAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.widget.OnDeleteListioner;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's custom orders from a single request with no paging. onRefresh and onLoad only
 * end the list's refreshing or loading state and fetch nothing.
 */
public class ddsrdzActivity extends dicengActivity implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener,
        OnDeleteListioner {
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private ddsrdzAdapter adapter;
    private AutoListView lstv;
    private int pageNum = 1;
    private ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
             super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dd_srdz);
            // A cancelable dialog, shown until handler receives a reply.
            pd = ProgressDialog.show(ddsrdzActivity.this, "",
                    getString(R.string.jdttsyy));
            pd.setCancelable(true);
            lstv = (AutoListView) findViewById(R.id.user_ddsrdzlb_list);
            adapter = new ddsrdzAdapter(ddsrdzActivity.this, list);
            lstv.setAdapter(adapter);
            lstv.setOnRefreshListener(this);
            lstv.setOnLoadListener(this);
            lstv.setOnItemClickListener(this);
            // The adapter reports each row's actions through this listener; only onPlay acts on
            // them.
            adapter.setOnDeleteListioner(this);
            initData();
        } catch (Exception e) {
            httpHelper.logout();
            Intent inte = new Intent(ddsrdzActivity.this, SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    public void initData() {
        loadData(0);
    }

    /**
     * Only initData calls this, always with 0, so a reply always replaces the list.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();

                try {
                    // The request carries the action, the r2/s3 pair from fun_getR2 and the user
                    // id. It is then Base64-encoded without wrapping, and "avatar" is passed as
                    // getListData's second argument.
                    jsonObj.put("action", "getMemberCustomList");
                    String strR2[] = httpHelper.fun_getR2();
                    jsonObj.put("r2", strR2[0]);
                    jsonObj.put("s3", strR2[1]);
                    jsonObj.put("userid", versionHelper.strUserId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<Map<String, Object>> pzList = httpHelper.getListData(
                        new String(Base64.encode(jsonObj.toString().getBytes(),
                                Base64.NO_WRAP)), "avatar");


                // In the no-result branch the toast needs a Looper on this worker thread, so one
                // is prepared. Message 99 is posted only after Looper.loop returns, and the thread
                // then returns without sending the normal reply.
                if (pzList == null || pzList.equals("")) {
                    Looper.prepare();
                    Toast.makeText(ddsrdzActivity.this, "搜索无结果",
                            Toast.LENGTH_LONG).show();
                    httpHelper.fun_endLoop();
                    Looper.loop();
                    Message msg = handler.obtainMessage();
                    msg.what = 99;
                    msg.obj = new ArrayList<Map<String, Object>>();
                    handler.sendMessage(msg);
                    return;
                }
                // The code passed in (0 from initData) tells handler to replace the rows.
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = pzList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For code 99 this is an empty list, so the result size is set to 0 even though the
            // screen is finishing.
            List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;

            switch (msg.what) {
                case 0:
                    lstv.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                     pd.dismiss();
                    break;

                case 1:
                    lstv.onLoadComplete();
                    list.addAll(result);
                     pd.dismiss();
                    break;
                // No result: dismiss the dialog and close the screen.
                case 99:
                    pd.dismiss();
                    finish();
                    break;
                default:
                    break;
            }
            // Runs for every code, including 99.
            lstv.setResultSize(result.size());
            adapter.notifyDataSetChanged();

        }
    };

    @Override
    public void onRefresh() {

        lstv.onRefreshComplete();
    }

    @Override
    public void onLoad() {
        lstv.onLoadComplete();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public boolean isCandelete(int position) {

        return false;
    }

    @Override
    public void onDelete(int ID) {

    }

    @Override
    public void onSend(int ID) {
    }

    @Override
    public void onBack() {
    }

    /**
     * ID is the row's position in list, and the row's "id" value is passed to ddxqActivity as the
     * "id" extra.
     */
    @Override
    public void onPlay(int ID) {
        String strId = list.get(ID).get("id").toString();
        Intent intent = new Intent();
        intent.setClass(ddsrdzActivity.this, ddxqActivity.class);
        intent.putExtra("id", strId);
        startActivity(intent);
    }

    @Override
    public void onEdit(int ID) {
    }

    @Override
    public void onLook(View v, int ID) {
    }

}
