/*
 * Shows a fixed list of three service types in a pull-to-refresh list, and opens the matching
 * setup screen when one is tapped. onCreate builds the adapter over the shared list field, then
 * initData fills that list with one map per type. initData, onRefresh and onLoad all post a
 * message to the handler. The handler updates the list widget from the current contents of the
 * list field.
 */
package com.misavio.zyq.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.fbkpAdapter;
import com.misavio.zyq.widget.AutoListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class fbkpActivity extends dicengActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    /**
     * 上拉刷新
     */
    private AutoListView lstv;
    /**
     * listviewadapter
     */
    private fbkpAdapter adapter;
    /**
     * list
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * 处理UI显示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lstv.onRefreshComplete();
            lstv.onLoadComplete();
            lstv.setResultSize(list.size());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grzx_fbkp);
        Drawable drlenan = getResources().getDrawable(R.drawable.txt_nan);
        Drawable drlenv = getResources().getDrawable(R.drawable.txt_nv);
        Drawable drlebuxian = getResources().getDrawable(R.drawable.txt_buxian);
        lstv = (AutoListView) findViewById(R.id.user_fbkp_kplxlist);
        // The adapter gets the same list instance that initData later fills, so adding items needs
        // no new adapter, only notifyDataSetChanged.
        adapter = new fbkpAdapter(this, list, drlenan, drlenv, drlebuxian);
        lstv.setAdapter(adapter);
        lstv.setOnRefreshListener(this);
        lstv.setOnLoadListener(this);
        lstv.setOnItemClickListener(this);
        // Runs only after the adapter and listeners are set, because initData posts a message
        // whose handler uses lstv and adapter.
        initData();
    }

    /**
     * 返回按钮监听
     */
    public void funGlkp(View v) {
        finish();
    }

    /**
     * 返回按钮切换
     */
    public void back(View v) {
        finish();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each of the three maps uses the same six keys, with jg as numeric text and gender as a
        // drawable, and js empty for the last two. They are added in the order that onItemClick
        // relies on.
        Map<String, Object> mrbbMap = new ArrayMap<String, Object>();
        mrbbMap.put("kplx", "每日播报");
        mrbbMap.put("mssm", "模式说明：每天仅付1元钱，您的秘书会在固定时间为您推送一次“语音汇报”");
        mrbbMap.put("jg", "1");
        mrbbMap.put("jjdw", "寻币/次");
        mrbbMap.put("js", "(默认每天推送一次)");
        Drawable dra = getResources().getDrawable(R.drawable.type_ic_1);
        mrbbMap.put("gender", dra);
        list.add(mrbbMap);
        Map<String, Object> kydlMap = new ArrayMap<String, Object>();
        kydlMap.put("kplx", "口语对练");
        kydlMap.put("mssm", "服务模式：”一对一“真人晨星陪同练习，”好听“又”好说“，迅速提升口语水平");
        kydlMap.put("jg", "10");
        kydlMap.put("jjdw", "寻币/半小时");
        kydlMap.put("js", "");
        dra = getResources().getDrawable(R.drawable.type_ic_1);
        kydlMap.put("gender", dra);
        list.add(kydlMap);
        Map<String, Object> tsbbMap = new ArrayMap<String, Object>();
        tsbbMap.put("kplx", "贴身百帮");
        tsbbMap.put("mssm", "服务模式：个性化需求，自主化定价；随时随地让王小林完成您手边的”轻任务“");
        tsbbMap.put("jg", "5");
        tsbbMap.put("jjdw", "寻币/天");
        tsbbMap.put("js", "");
        dra = getResources().getDrawable(R.drawable.type_ic_1);
        tsbbMap.put("gender", dra);
        list.add(tsbbMap);
        // The handler ignores this obj. The update is queued and runs only after onCreate returns.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = list;
        handler.sendMessage(msg);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        // onRefresh and onLoad fetch nothing. They only make the handler end the spinner states
        // over the unchanged list.
        msg.obj = "";
        handler.sendMessage(msg);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = "";
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * getData
     *
     * @return List<Map<String, Object>>
     */
    private List<Map<String, Object>> getData() {
        // This local list hides the field, so a call returns a new empty list and leaves the field
        // alone.
        List<Map<String, Object>> list = new ArrayList<>();

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Positions 1, 2 and 3 each open their own screen with the extra job set to "add".
        if (position == 1) {
            intent.setClass(this, fbkpmrbbActivity.class);
            intent.putExtra("job", "add");
        } else if (position == 2) {
            intent.setClass(this, fbkpkydlActivity.class);
            intent.putExtra("job", "add");
        } else if (position == 3) {
            intent.setClass(this, fbkptszsActivity.class);
            intent.putExtra("job", "add");
        }
        startActivity(intent);
        // Closing this screen after the start removes it from the back stack, so pressing back
        // skips it.
        finish();
    }
}
