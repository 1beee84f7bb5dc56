/*
 * Shows a paged list of the member's money log rows fetched from the server, with one panel that
 * filters by state and one that filters by mode. Each load runs on a new worker thread. The thread
 * builds a JSON request, Base64-encodes it, fetches rows through httpHelper and posts them to
 * handler with what 0, which replaces the list after a refresh, or what 1, which appends the next
 * page. The filter click methods set strState or strIsType, close their panel and reload from page
 * 1, so both filters go out together on every request. Which state panel opens depends on isMs,
 * which onCreate sets once from versionHelper.dlrSf.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.szjlXpzAdapter;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh, load-more and row-click listener for the list; onRefresh maps
 * to loadData(0) and onLoad to loadData(1).
 */
public class msszjlActivity  extends dicengActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, AdapterView.OnItemClickListener {

    RelativeLayout layout_msddzt = null; // 订单状态筛选层（isMs 时）
    RelativeLayout layout_pzddzt = null; // 订单状态筛选层（非 isMs 时）
    RelativeLayout layout_fwms = null; // 服务方式筛选层

    TextView txtfwms = null;
    ImageView imgfwms = null;

    TextView txtddzt = null;
    ImageView imgddzt = null;

    private AutoListView lstv;

    private szjlXpzAdapter adapter;
    /**
     * Passed to the adapter in onCreate; the handler clears or appends to this same object and
     * then calls notifyDataSetChanged so the adapter redraws.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private ProgressDialog pd;

    /**
     * Chooses which of the two state panels setddztchecked and setddztunchecked act on.
     */
    private boolean isMs = false;

    // 分页页码
    private int pageNum = 0;

    /**
     * Current filters, sent as the request's state and mode fields; fun_xsqb resets both to an
     * empty string.
     */
    private String strState = "";
    private String strIsType = "";

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // A refresh with no rows empties the list and reports a result size of 0, so
                    // the screen shows nothing from the previous filter.
                    if (msg.obj == null
                            || msg.obj.toString().equals("")) {
                        lstv.onRefreshComplete();
                        list.clear();
                        lstv.setResultSize(list.size());
                        adapter.notifyDataSetChanged();
                        break;
                    }

                    List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;

                    lstv.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    // The size passed is that of the new batch, not of the whole list; a refresh
                    // returning 10 rows passes 10.
                    lstv.setResultSize(result.size());

                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (msg.obj == null
                            || msg.obj.toString().equals("")) {
                        // An empty next page keeps the rows already shown and reports a result
                        // size of 0.
                        lstv.onLoadComplete();
                        lstv.setResultSize(0);
                        adapter.notifyDataSetChanged();
                        break;
                    }

                    result = (List<Map<String, Object>>) msg.obj;

                    lstv.onLoadComplete();
                    // Appends after the existing rows, so page 2 follows page 1 in the order
                    // received.
                    list.addAll(result);
                    lstv.setResultSize(result.size());

                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Every case, the empty ones included, falls through to here and calls dismiss on the
            // dialog.
            pd.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_grzx_msszjl);

            // The dialog is shown once, before the first load; later refreshes and page loads do
            // not show it again, though the handler still calls dismiss.
            pd = ProgressDialog.show(msszjlActivity.this, "",
                    getString(R.string.jdttsyy));
            pd.setCancelable(true);

            txtfwms = (TextView) findViewById(R.id.user_msszjl_fwmstxt);
            txtddzt = (TextView) findViewById(R.id.user_msszjl_ddzttxt);
            imgfwms = (ImageView) findViewById(R.id.user_msszjl_fwmsimg);
            imgddzt = (ImageView) findViewById(R.id.user_msszjl_ddztimg);
            // 记录列表
            lstv = (AutoListView) findViewById(R.id.user_grzxmsszjl_list);

            Drawable drlegz = getResources().getDrawable(R.drawable.income);
            Drawable drleqx = getResources().getDrawable(R.drawable.pay);

            adapter = new szjlXpzAdapter(msszjlActivity.this, list, drlegz, drleqx);
            lstv.setAdapter(adapter);

            lstv.setOnRefreshListener(this);
            lstv.setOnLoadListener(this);
            lstv.setOnItemClickListener(this);

            layout_msddzt = (RelativeLayout) findViewById(R.id.user_msszjl_linmsfwzt); // 订单状态（isMs 时）
            layout_pzddzt = (RelativeLayout) findViewById(R.id.user_msszjl_linpzddzt); // 订单状态（非 isMs 时）
            layout_fwms = (RelativeLayout) findViewById(R.id.user_msszjl_linfwms); // 服务方式

            // A dlrSf of 1 sets isMs, and any other value clears it; this decides which state
            // panel the user can open.
            if (versionHelper.dlrSf == 1) {
                isMs = true;
            } else {
                isMs = false;
            }

            // First load. The worker thread resets pageNum to 1 before it builds the request.
            loadData(0);

        } catch (Exception ex) {
            // Any failure while building the screen logs out, restarts at SplashActivity with
            // FLAG_ACTIVITY_CLEAR_TASK and closes this activity.
            httpHelper.logout();
            Intent inte = new Intent(
                    msszjlActivity.this, SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            finish();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Every filter method calls this, so a filter change reloads from page 1 and replaces the list
     * instead of appending to rows from the old filter.
     */
    private void getdate() {
        loadData(0);
    }

    /**
     * what is both the request kind and the handler message code. With 0, pageNum is reset to 1;
     * with 1, paging continues from the current page. Because pageNum++ runs after the value is
     * put, loadData(0) requests page 1 and leaves 2, so the next onLoad requests page 2 and leaves
     * 3.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    pageNum = 1;
                }

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("action", "getMemberMoneyLog");
                    jsonObj.put("userid", versionHelper.strUserId);
                    // fun_getR2 returns two values, sent as r2 and s3 with the request.
                    String[] para = httpHelper.fun_getR2();
                    jsonObj.put("r2", para[0]);
                    jsonObj.put("s3", para[1]);
                    jsonObj.put("state", strState);
                    jsonObj.put("mode", strIsType);
                    jsonObj.put("page", pageNum++);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The JSON text is Base64-encoded with NO_WRAP so the payload has no line breaks
                // before it goes to getListData.
                String strRtn = new String(Base64.encode(jsonObj.toString().getBytes(),
                        Base64.NO_WRAP));
                List<Map<String, Object>> pzList = httpHelper.getListData(strRtn, "");
                if (pzList == null || pzList.toString().equals("")) {
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.obj = "";
                    handler.sendMessage(msg);
                }
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = pzList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    // 返回
    public void back(View v) {
        finish();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Clicks are ignored while the list is empty.
            if (list.size() > 0) {
                String itemAtPosition = (String) lstv.getItemAtPosition(position);

                Intent intent = new Intent();
                intent.setClass(msszjlActivity.this, szjlxxActivity.class);
                // position - 1 shifts the row index by one, so the row at position 1 maps to list
                // index 0. That row's actionid is passed to szjlxxActivity as id. Any exception,
                // such as a missing actionid key, is swallowed and the click does nothing.
                intent.putExtra("id", list.get(position - 1).get("actionid").toString());
                startActivity(intent);
            }
        } catch (Exception ex) {

        }
    }

    @SuppressLint("ResourceAsColor")
    private void setfwmschecked() {
        layout_fwms.setVisibility(View.VISIBLE);
        txtfwms.setTextColor(getResources().getColor(R.color.bt_red));
        imgfwms.setImageResource(R.drawable.ico_down);
    }

    @SuppressLint("ResourceAsColor")
    private void setfwmsunchecked() {
        layout_fwms.setVisibility(View.GONE);
        txtfwms.setTextColor(getResources().getColor(R.color.bt_black));
        imgfwms.setImageResource(R.drawable.ico_up);
    }

    /**
     * True while a state panel is open, which lets setddztchecked work as a toggle.
     */
    private boolean isddztzk = false;

    @SuppressLint("ResourceAsColor")
    private void setddztchecked() {
        // Closing hides both state panels whatever isMs is, and clears the flag.
        if (isddztzk) {
            layout_msddzt.setVisibility(View.GONE);
            layout_pzddzt.setVisibility(View.GONE);
            imgddzt.setImageResource(R.drawable.ico_up);
            isddztzk = false;
        } else {
            // Opening shows only the panel that matches isMs.
            if (isMs) {
                layout_msddzt.setVisibility(View.VISIBLE);
                isddztzk = true;
            } else {
                layout_pzddzt.setVisibility(View.VISIBLE);
                isddztzk = true;
            }
            txtddzt.setTextColor(getResources().getColor(R.color.bt_red));
            imgddzt.setImageResource(R.drawable.ico_down);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void setddztunchecked() {
        // Hides only the panel that matches isMs, then resets the header and the open flag.
        if (isMs) {
            layout_msddzt.setVisibility(View.GONE);
        } else {
            layout_pzddzt.setVisibility(View.GONE);
        }
        txtddzt.setTextColor(getResources().getColor(R.color.bt_black));
        imgddzt.setImageResource(R.drawable.ico_up);
        isddztzk = false;
    }

    // 服务方式遮挡层隐藏
    public void fun_fwmsyc(View v) {
        setfwmsunchecked();
    }

    // 订单状态遮挡层隐藏（非 isMs 时）
    public void fun_pzddztyc(View v) {
        // Hides the panel and clears the flag but leaves the header text color and arrow as they
        // were.
        layout_pzddzt.setVisibility(View.GONE);
        isddztzk = false;
    }

    // 订单状态遮挡层隐藏（isMs 时）
    public void fun_msddztyc(View v) {
        layout_msddzt.setVisibility(View.GONE);
        isddztzk = false;
    }

    // 显示全部记录
    public void fun_xsqb(View v) {
        // Closes both panels and clears both filters before reloading, so the next request sends
        // empty state and mode.
        setddztunchecked();
        setfwmsunchecked();

        strState = "";
        strIsType = "";

        getdate();
    }

    // 显示服务方式筛选
    public void fun_xzfwms(View v) {
        // Closes the state panel first so that only one panel is open at a time.
        setddztunchecked();
        setfwmschecked();
    }

    // 显示订单状态筛选
    public void fun_xzddzt(View v) {
        // Closes the mode panel first, then toggles the state panel.
        setfwmsunchecked();
        setddztchecked();
    }

    /* 订单状态筛选（isMs 时） */
    public void fun_msddzt_zzfw(View v) {
        // Each state method closes the panel, stores its fixed code in strState, keeps the current
        // strIsType and reloads from page 1.
        setddztunchecked();

        strState = "4";
        getdate();
    }

    public void fun_msddzt_tx(View v) {
        setddztunchecked();

        strState = "99";
        getdate();
    }

    public void fun_msddzt_ddcl(View v) {
        setddztunchecked();

        strState = "2";
        getdate();
    }

    public void fun_msddzt_yjjs(View v) {
        setddztunchecked();

        strState = "3";
        getdate();
    }

    /* 订单状态筛选（非 isMs 时） */
    public void fun_pzddzt_ddjd(View v) {
        setddztunchecked();

        strState = "1";
        getdate();
    }

    public void fun_pzddzt_zzfw(View v) {
        setddztunchecked();

        strState = "4";
        getdate();
    }

    public void fun_pzddzt_ddcl(View v) {
        setddztunchecked();

        strState = "2";
        getdate();
    }

    public void fun_pzddzt_yjjs(View v) {
        setddztunchecked();

        strState = "3";
        getdate();
    }

    public void fun_pzddzt_cz(View v) {
        setddztunchecked();

        strState = "98";
        getdate();
    }

    /* 服务方式 */
    public void fun_fwms_mrbb(View v) {
        // Each mode method closes the mode panel, stores its fixed code in strIsType, keeps the
        // current strState and reloads from page 1.
        setfwmsunchecked();

        strIsType = "1";
        getdate();
    }

    public void fun_fwms_kypl(View v) {
        setfwmsunchecked();

        strIsType = "2";
        getdate();
    }

    public void fun_fwms_tsbb(View v) {
        setfwmsunchecked();

        strIsType = "3";
        getdate();
    }

    public void fun_fwms_srdz(View v) {
        setfwmsunchecked();

        strIsType = "9";
        getdate();
    }
}
