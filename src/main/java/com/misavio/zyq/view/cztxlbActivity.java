/*
 * Shows the signed-in member's payment records as a paged list: the online top-up log for a
 * member, or the withdrawal log for an agent account. onCreate picks the mode from
 * versionHelper.dlrSf and starts the first load. Pull-to-refresh and load-more both go through
 * loadData, which builds a Base64-encoded JSON request on a worker thread and posts the rows back
 * to handler. handler then merges the rows into the shared list on the main thread, updates the
 * adapter and dismisses the progress dialog.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.txjlAdapter;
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

public class cztxlbActivity extends dicengActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, AdapterView.OnItemClickListener,
        OnDeleteListioner    {
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private txjlAdapter adapter;
    private AutoListView lstv;
    private ProgressDialog pd;
    LinearLayout sxtj;
    /**
     * True for an agent; it decides which log action loadData requests.
     */
    private boolean isMs = false;

    /**
     * Next page to request. A refresh resets it to 1, and it moves forward by one after each
     * request is built.
     */
    private int pageNum = 0;
    private String strState = "";
    private String strIsType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_grzx_msszjl);
            // Shown before the first load; handler dismisses it on every reply, whether or not the
            // reply has rows.
            pd = ProgressDialog.show(cztxlbActivity.this, "",
                    getString(R.string.jdttsyy));
            pd.setCancelable(true);
            sxtj = (LinearLayout) this.findViewById(R.id.user_szjl_sxtj);
            // Hidden so the screen shows only the list.
            sxtj.setVisibility(View.GONE);
            lstv = (AutoListView) findViewById(R.id.user_grzxmsszjl_list);

            Drawable drlegz = getResources().getDrawable(R.drawable.income);
            Drawable drleqx = getResources().getDrawable(R.drawable.pay);
            lstv.setOnRefreshListener(this);
            lstv.setOnLoadListener(this);
            lstv.setOnItemClickListener(this);
            // A dlrSf of 1 marks an agent, who gets the withdrawal log and the "提现" label for the
            // adapter; any other value gives the member top-up log, labelled "充值".
            if (versionHelper.dlrSf == 1) {// 代理人
                isMs = true;
                adapter = new txjlAdapter(cztxlbActivity.this, list, drlegz,
                        drleqx, "提现");
            } else {// 用户
                isMs = false;
                adapter = new txjlAdapter(cztxlbActivity.this, list, drlegz,
                        drleqx, "充值");
            }
            lstv.setAdapter(adapter);
            loadData(0);
        } catch (Exception e) {
            httpHelper.logout();
            Intent inte = new Intent(cztxlbActivity.this, SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void getdate() {
        loadData(0);
    }

    /**
     * Runs on the main thread and applies a worker's reply: what 0 is a refresh and what 1 is the
     * next page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Map<String, Object>> result;
            // An empty ArrayList prints as "[]", so a null reply and an empty reply both take the
            // else branch.
            if (msg.obj != null && !msg.obj.toString().equals("")
                    && !msg.obj.toString().equals("[]")) {
                result = (List<Map<String, Object>>) msg.obj;
                switch (msg.what) {
                    case 0:
                        lstv.onRefreshComplete();
                        // A refresh replaces the rows; load-more (case 1) appends them.
                        list.clear();
                        list.addAll(result);
                        break;

                    case 1:
                        lstv.onLoadComplete();
                        list.addAll(result);
                        break;

                    default:
                        break;
                }
            } else {

                // With no rows, both the refresh state and the load state are ended, because the
                // message does not say which one was running. The result size of 0 tells the list
                // that nothing more came.
                result = new ArrayList<Map<String, Object>>();
                lstv.onRefreshComplete();
                lstv.onLoadComplete();
            }
            lstv.setResultSize(result.size());
            adapter.notifyDataSetChanged();
            pd.dismiss();
        }
    };

    /**
     * what is passed through as the message code so that handler knows whether to replace the rows
     * or append them.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: a refresh sends page 1 and leaves pageNum at 2; the next load-more
                // sends page 2 and leaves pageNum at 3.
                if (what == 0) {
                    pageNum = 1;
                }
                JSONObject jsonObj = new JSONObject();

                try {
                    if (isMs == false) {// 会员
                        jsonObj.put("action", "getMemberOnlinePayLog");
                        jsonObj.put("userid", versionHelper.strUserId);
                        String strR2[] = httpHelper.fun_getR2();
                        jsonObj.put("r2", strR2[0]);
                        jsonObj.put("s3", strR2[1]);
                        jsonObj.put("page", pageNum);
                        pageNum = pageNum + 1;
                    } else {
                        jsonObj.put("action", "getMemberWithLog");
                        jsonObj.put("userid", versionHelper.strUserId);
                        String strR2[] = httpHelper.fun_getR2();
                        jsonObj.put("r2", strR2[0]);
                        jsonObj.put("s3", strR2[1]);
                        jsonObj.put("page", pageNum);
                        pageNum = pageNum + 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request JSON is Base64-encoded without line breaks before it goes to
                // httpHelper.getListData.
                List<Map<String, Object>> pzList = httpHelper.getListData(
                        new String(Base64.encode(jsonObj.toString().getBytes(),
                                Base64.NO_WRAP)), "");

                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = pzList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    @Override
    public void onPlay(int ID) {

    }

    @Override
    public void onEdit(int ID) {

    }

    @Override
    public void onLook(View v, int ID) {

    }

    /**
     * Pull-to-refresh reloads from page 1; onLoad below fetches the next page.
     */
    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoad() {
        loadData(1);
    }


}
