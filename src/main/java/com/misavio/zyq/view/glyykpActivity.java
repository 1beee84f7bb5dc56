/*
 * Hosts three tabs, each running its own activity, and highlights the selected tab. prepareIntent
 * builds the content intents, and setupIntent then adds one tab per intent, each with an indicator
 * inflated by buildTabSpec. onTabChanged recolors the icons so that only the active tab is red.
 * The tab index used with getChildAt matches the order of addTab, so the two must stay in step.
 */
package com.misavio.zyq.view;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.yd.SplashActivity;

public class glyykpActivity extends TabActivity implements TabHost.OnTabChangeListener
{
    private TabHost tabHost;
    private String tab1 = "每日播报";
    private String tab2 = "口语对练";
    private String tab3 = "贴身助手";
    /**
     * Content intents for tabs one to three; they must be set by prepareIntent before setupIntent
     * uses them.
     */
    private Intent mrbbIntent, kydlIntent, tsbbIntent;
    /**
     * Holds the tag of the most recently selected tab, written by onTabChanged.
     */
    private String strTab = "";
    private String strIntentResult = "";
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Context context;
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_glyykp);
            tabHost = getTabHost();
            tabHost.setFocusable(true);
            context = this;
            prepareIntent();
            setupIntent();
            tabHost.setOnTabChangedListener(this);

            // Sets the starting highlight for the first tab, which is selected by default, because
            // onTabChanged does not fire for the initial tab.
            ImageView imageView = (ImageView) getTabWidget().getChildAt(0).findViewById(R.id.yykptab_iv_icon);
            imageView.setImageResource(R.color.btn_red);
            ImageView imageView1 = (ImageView) getTabWidget().getChildAt(1).findViewById(R.id.yykptab_iv_icon);
            imageView1.setImageResource(R.color.white);
            ImageView imageView2 = (ImageView) getTabWidget().getChildAt(2).findViewById(R.id.yykptab_iv_icon);
            imageView2.setImageResource(R.color.white);
        } catch (Exception e) {
            httpHelper.logout();
            Intent inte = new Intent(this, SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.desktop, menu);
        return true;
    }
    private void prepareIntent()
    {
        mrbbIntent = new Intent(this, glkpmrbbActivity.class);
        kydlIntent = new Intent(this, glkpkydlActivity.class);
        tsbbIntent = new Intent(this, glkptszsActivity.class);
    }

    public void selectBy(View view)
    {
        Intent inta=new Intent();
        inta.setClass(this, fbkpActivity.class);
        // Opens fbkpActivity with request code 1; the result only reaches onActivityResult, where
        // it is logged.
        startActivityForResult(inta, 1);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Main", "requestCode:"+requestCode+"resultCode:"+resultCode);
    }



    public void back(View view)
    {
        finish();
    }

    private void setupIntent() {
        this.tabHost.addTab(buildTabSpec(tab1, R.color.btn_red,
                mrbbIntent));

        tabHost.addTab(buildTabSpec(tab2, R.color.white,
                kydlIntent));

        tabHost.addTab(buildTabSpec(tab3, R.color.white,
                tsbbIntent));
    }

    /** 生成TabSpec */
    private TabHost.TabSpec buildTabSpec(String tag, int resColor, final Intent content) {
        // Each call inflates a fresh indicator view, so every tab has its own icon and text views.
        View view = View.inflate(this, R.layout.yykptabspace, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.yykptab_iv_icon);
        imageView.setBackgroundColor(resColor);
        TextView textView = (TextView) view.findViewById(R.id.yykptab_tv_text);
        textView.setText(tag);
        // The tag is also the displayed label and the tabId passed to onTabChanged, so renaming a
        // label changes which branch matches there.
        return tabHost.newTabSpec(tag).setIndicator(view).setContent(content);

    }



    @Override
    public void onTabChanged(String tabId) {
        strTab = tabId;
        // Each branch sets the selected tab's icon to btn_red and the other two to white; a tag
        // matching none of the three leaves the icons unchanged.
        if (tabId.equals(tab1))
        {
            ImageView imageView = (ImageView) getTabWidget().getChildAt(0).findViewById(R.id.yykptab_iv_icon);
            imageView.setImageResource(R.color.btn_red);
            ImageView imageView1 = (ImageView) getTabWidget().getChildAt(1).findViewById(R.id.yykptab_iv_icon);
            imageView1.setImageResource(R.color.white);
            ImageView imageView2 = (ImageView) getTabWidget().getChildAt(2).findViewById(R.id.yykptab_iv_icon);
            imageView2.setImageResource(R.color.white);
        }
        else if (tabId.equals(tab2))
        {
            ImageView imageView = (ImageView) getTabWidget().getChildAt(0).findViewById(R.id.yykptab_iv_icon);
            imageView.setImageResource(R.color.white);
            ImageView imageView1 = (ImageView) getTabWidget().getChildAt(1).findViewById(R.id.yykptab_iv_icon);
            imageView1.setImageResource(R.color.btn_red);
            ImageView imageView2 = (ImageView) getTabWidget().getChildAt(2).findViewById(R.id.yykptab_iv_icon);
            imageView2.setImageResource(R.color.white);
        }
        else if (tabId.equals(tab3))
        {
            ImageView imageView = (ImageView) getTabWidget().getChildAt(0).findViewById(R.id.yykptab_iv_icon);
            imageView.setImageResource(R.color.white);
            ImageView imageView1 = (ImageView) getTabWidget().getChildAt(1).findViewById(R.id.yykptab_iv_icon);
            imageView1.setImageResource(R.color.white);
            ImageView imageView2 = (ImageView) getTabWidget().getChildAt(2).findViewById(R.id.yykptab_iv_icon);
            imageView2.setImageResource(R.color.btn_red);
        }
    }
}
