/*
 * Shows a paged, pull-to-refresh list of demand entries under a banner, with a drop-down filter
 * panel for category, sort order and sex. Chip taps, the confirm button and the search screen's
 * result write the filter state into string fields. loadData reads those fields on a worker thread
 * and builds a Base64-encoded JSON request for one page. The handler gets the page back and
 * replaces the list (what 0) or appends to it (what 1), then notifies the adapter and dismisses
 * the progress dialog. Row callbacks from the adapter open detail screens keyed by the row's
 * userid or id, and the fragment is retained so its list, filters and page counter outlive the
 * views that onCreateView rebuilds.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.xuqiuAdapter;
import com.misavio.zyq.mainActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.widget.AutoListView;
import com.misavio.zyq.widget.OnDeleteListioner;
import com.misavio.zyq.widget.XListView;
import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求
 */
@SuppressLint("ResourceAsColor")
public class xuqiuActivity extends Fragment implements
        View.OnTouchListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener, OnDeleteListioner, View.OnClickListener, XListView.IXListViewListener {

    private AutoListView lstv;

    /**
     * Pull-to-refresh list that holds the banner and the demand rows; its refresh and load-more
     * gestures come back here through IXListViewListener.
     */
    private XListView xlistview;

    private int[] mImageIds = null; //图片数组
    private ImageView[] mImageViews = null;
    private ImageView[] mTips = null;

    private int currentIndex = 0; //当前页面索引下标
    private ViewFlipper mViewFlipper = null;
    private LinearLayout mViewGroup = null;
    private LinearLayout wsms = null;
    private GestureDetector mGestureDetector = null;
    private float xHis = 0; //手指点击屏幕瞬间在X轴的坐标
    private float xNow = 0; //手指离开屏幕瞬间在X轴的坐标

    private int imgwidth = 0;
    private int imgheight = 0;

    /**
     * Built over list, so changes the handler makes to list appear once notifyDataSetChanged runs;
     * it also reports row actions back through OnDeleteListioner.
     */
    private xuqiuAdapter adapter;

    /**
     * Next page number to request. loadData resets it to 1 on a reload, sends it and increments
     * it, and steps it back when a page comes back empty, so a later load-more asks for that same
     * page again.
     */
    private int pageNum = 1;

    private int widthheightFlag = 0;

    /**
     * Rows shown by the adapter. The handler only changes this list in place, by clearing and
     * refilling it or by appending, so the adapter keeps pointing at the same instance.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private TextView txtsel;
    private TextView txtyjfk;
    private Button btn_selok;
    private LinearLayout linsel;
    private ImageView imgsel;
    private TextView txtflxbbx, txtflxbnan, txtflxbnv;
    private TextView txtflbx, txtflmrbb, txtflxxsh, txtflgzxg;
    private TextView txtflpxbx, txtflpxgdd, txtflpxddg;
    private TextView txtmc;
    private TextView txtxbyq;
    private RelativeLayout linzspz;
    private ImageView imgzspz;

    private String strdlbbh = "";
    private String strdlbmc = "";
    private String strxlbmc = "";
    private String strxlbbh = "";
    private String strxb = "";
    private String strnl = "";
    private String stryylx = "";
    private String strpx = "";//排序
    /**
     * City and province ids from the search screen's result, sent as cityid and proid when
     * non-empty; the confirm button and the reset path set both back to empty.
     */
    private String strcsid = "";
    private String strsfid = "";
    /**
     * Loading dialog that is shown before a user-started load and dismissed by the handler after a
     * page arrives; each reset or confirm replaces it with a new dialog.
     */
    private ProgressDialog pd;
    /**
     * Keyword from the search screen, sent as keywords when non-empty; it stays null until the
     * search screen returns or a reset or confirm sets it to empty.
     */
    private String strgjz;//关键字
    private int[] images = new int[]{R.drawable.ad_1, R.drawable.ad_2};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Any exception while inflating or wiring the layout ends the session: the catch logs out,
        // starts SplashActivity, finishes the host activity and returns no view.
        try {

            View view = inflater.inflate(R.layout.activity_fuwu_new, container, false);

            //分类要求
            txtflbx = (TextView) view.findViewById(R.id.user_fuwusel_bx);
            txtflmrbb = (TextView) view.findViewById(R.id.user_fuwusel_mrbb);
            txtflxxsh = (TextView) view.findViewById(R.id.user_fuwusel_shyl);
            txtflgzxg = (TextView) view.findViewById(R.id.user_fuwusel_gzxg);
            //排序要求
            txtflpxbx = (TextView) view.findViewById(R.id.user_fuwuseljg_bx);
            txtflpxgdd = (TextView) view.findViewById(R.id.user_fuwuseljg_gdd);
            txtflpxddg = (TextView) view.findViewById(R.id.user_fuwuseljg_ddg);
            //性别要求
            txtflxbbx = (TextView) view.findViewById(R.id.user_fuwuselxb_bx);
            txtflxbnan = (TextView) view.findViewById(R.id.user_fuwuselxb_nan);
            txtflxbnv = (TextView) view.findViewById(R.id.user_fuwuselxb_nv);
            //btn选择确定
            btn_selok = (Button) view.findViewById(R.id.user_btn_selok);
            //界面内选择框LinearLayout
            linsel = (LinearLayout) view.findViewById(R.id.user_layout_select);
            //用户在屏幕选择时的图片
            imgsel = (ImageView) view.findViewById(R.id.user_pzsel_img);

            //让在屏幕上刚开始不显示选择
            linsel.setVisibility(View.GONE);
            // The panel starts collapsed with the down arrow, and isselsee starts false to match;
            // every path in onClick that hides the panel sets the arrow and isselsee along with
            // it.
            imgsel.setBackgroundResource(R.drawable.ico_down_choice);
            //文本提示选择
            txtmc = (TextView) view.findViewById(R.id.user_txt_mc);
            txtmc.setText("需求");
            //性别要求
            txtxbyq = (TextView) view.findViewById(R.id.user_sel_xbyq);
            txtxbyq.setText("性别要求");
            //性别要求 颜色初始化
            txtflxbbx.setTextColor(Color.parseColor("#333333"));
            //排序 颜色初始化
            txtflpxbx.setTextColor(Color.parseColor("#333333"));
            //分类 颜色初始化
            txtflbx.setTextColor(Color.parseColor("#333333"));

            // Row that toggles isZspz; its check image is set only while isZspz is true.
            linzspz = (RelativeLayout) view.findViewById(R.id.user_xqsslin_zspz);
            imgzspz = (ImageView) view.findViewById(R.id.user_xqss_zsspzimg);


            //注册点击
            linzspz.setOnClickListener(this);
            //分类要求
            txtflbx.setOnClickListener(this);
            txtflmrbb.setOnClickListener(this);
            txtflxxsh.setOnClickListener(this);
            txtflgzxg.setOnClickListener(this);
            //排序要求
            txtflpxbx.setOnClickListener(this);
            txtflpxgdd.setOnClickListener(this);
            txtflpxddg.setOnClickListener(this);
            //性别要求
            txtflxbbx.setOnClickListener(this);
            txtflxbnan.setOnClickListener(this);
            txtflxbnv.setOnClickListener(this);
            //btn确认
            btn_selok.setOnClickListener(this);
            //屏幕注册
            imgsel.setOnClickListener(this);
            // The title label and the arrow image both open and close the filter panel through
            // onClick.
            txtmc.setOnClickListener(this);


            // Both pull directions are enabled; a refresh leads to loadData(0) and a load-more to
            // loadData(1) through onRefresh and onLoadMore.
            xlistview = (XListView) view.findViewById(R.id.xlistview);
            xlistview.setPullLoadEnable(true);
            xlistview.setPullRefreshEnable(true);
            xlistview.setXListViewListener(this);

            final Drawable iconman = getResources().getDrawable(R.drawable.ic_man);
            final Drawable iconwoman = getResources().getDrawable(R.drawable.ic_woman);
            Drawable iconnanimage = getResources().getDrawable(R.drawable.txt_nan);
            Drawable iconnvimage = getResources().getDrawable(R.drawable.txt_nv);
            Drawable iconbxinmage = getResources().getDrawable(R.drawable.txt_buxian);

            // A new adapter is built on each onCreateView, but over the same retained list, so
            // rows loaded earlier are shown again at once.
            adapter = new xuqiuAdapter(getActivity(), list, iconman, iconwoman, iconnanimage, iconnvimage, iconbxinmage);
            xlistview.setAdapter(adapter);
            xlistview.setOnItemClickListener(this);

            // Because the instance is retained, a banner from an earlier view can still be held
            // here; it is stopped before the field is overwritten with the new one.
            if (bannerView != null) {
                bannerView.onStop();
            }
            // When pzimages is null, the banner gets the resource ids (as text) of the two local
            // ad drawables, kept out of pzimages (whose entries are file paths), and isimagedown is
            // false. Otherwise the existing pzimages are passed with isimagedown true.
            String[] images = versionHelper.pzimages;
            if (images == null){
                images = new String[2];
                images[0] = String.valueOf(R.drawable.ad_1);
                images[1] = String.valueOf(R.drawable.ad_2);
                isimagedown = false;
            } else {
                isimagedown = true;
            }
            bannerView = new BannerView(view.getContext(), images, isimagedown);
            xlistview.addBanner(bannerView);

            // Row actions from the adapter (onDelete, onPlay, onEdit and the others) call back
            // into this fragment.
            adapter.setOnDeleteListioner(this);
            //选择
            txtsel = (TextView) view.findViewById(R.id.user_fuwu_sel);
            txtsel.setOnClickListener(this);
            //意见反馈
            txtyjfk = (TextView) view.findViewById(R.id.user_fuwu_yjfk);
            txtyjfk.setOnClickListener(this);

            return view;

        } catch (Exception ex) {
            httpHelper.logout();
            Intent inte = new Intent(getActivity(), SplashActivity.class);
            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inte);
            getActivity().finish();
            return null;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initview needs the xlistview and adapter that onCreateView set up, so it runs here. With
        // a retained instance this runs again on each recreation and reloads page 1.
        initview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the list, filter fields,
        // page counter and banner survive while onCreateView builds fresh views around them.
        setRetainInstance(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    // 选择方向
    public void fun_sel(View v) {
        // Opens the search screen with request code 1; onActivityResult turns its result into
        // filters.
        Intent intent = new Intent();
        intent.setClass(getActivity(), xqssActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Only request code 1 with result code 1 is handled. The search screen and the feedback screen
     * are both started with request code 1, so either one returning result code 1 reaches this
     * branch. The extras replace the category, small category, sex, order, keyword, province and
     * city filters. Page 1 is then reloaded and the label set to 全部, so the next tap on the label
     * clears these filters.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1 && requestCode == 1) {
            // A result code of 1 must come with an Intent that carries these extras;
            // Bundle.getString gives null for any key that is absent.
            Bundle b = data.getExtras();

            // The category arrives under the key strdlbbh but is stored in strsellb, which is the
            // field loadData sends as category.
            strsellb = b.getString("strdlbbh");
            strxlbbh = b.getString("strxlbbh");
            strselxb = b.getString("strxb");
            strselpx = b.getString("strpx");
            strgjz = b.getString("strgjz");
            strsfid = b.getString("strsfid");
            strcsid = b.getString("strcsid");

            loadData(0);
            txtsel.setText("全部");
        }

    }

    @Override
    public void onRefresh() {
        Log.e("111", "refresh");
        // Pull-down refresh: what 0 restarts at page 1 and replaces the list.
        loadData(0);
    }

    @Override
    public void onLoad() {
        Log.e("111", "load");
        // Load-more from AutoListView: what 1 requests the next page and appends it.
        loadData(1);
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
        // Opens grxcnewActivity for the row's userid. A bad index or a row without userid throws
        // inside the try, and the tap is dropped without notice.
        try {
            Intent intent = new Intent();
            intent.putExtra("userid", list.get(ID).get("userid").toString());
            intent.setClass(getActivity(), grxcnewActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            return;
        }
    }

    @Override
    public void onSend(int ID) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onPlay(int ID) {

        // Opens smsypqxxxxActivity with the row's id and avatar values as strings; if either value
        // is missing, toString throws and nothing opens.
        try {

            Intent intent = new Intent();
            intent.setClass(getActivity(), smsypqxxxxActivity.class);
            intent.putExtra("id", list.get(ID).get("id").toString());
            intent.putExtra("tximg",list.get(ID).get("avatar").toString());
            startActivity(intent);

        } catch (Exception ex) {
            return;
        }

    }

    @Override
    public void onEdit(int ID) {

        // Opens xmsypzgrzyActivity for the row's userid; failures are swallowed as in onDelete.
        try {

            Intent inte = new Intent();
            inte.setClass(getActivity(), xmsypzgrzyActivity.class);
            inte.putExtra("userid",list.get(ID).get("userid").toString());
            startActivity(inte);

        } catch (Exception ex) {

        }

    }

    @Override
    public void onLook(View v, int ID) {

    }


    /**
     * 显示加载框并加载第一页数据
     */
    private void initview() {
        // The dialog can be cancelled, so the user may dismiss it before the first page arrives;
        // the handler still calls dismiss when the page comes in.
        pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
        pd.setCancelable(true);
        Log.e("111", "1111");
        loadData(0);
    }

    /**
     * what selects the mode: 0 restarts at page 1 and makes the handler replace the list, and 1
     * continues from pageNum and makes it append. The request is built and sent on a new thread
     * for each call. The result is posted to handler, so the list and adapter are changed only in
     * handleMessage.
     */
    private void loadData(final int what) {
        Log.e("222", String.valueOf(loadCount));
        // loadCount is used only for the log line above.
        loadCount++;
        new Thread(new Runnable() {
            public void run() {
                if (what == 0) {
                    pageNum = 1;
                }
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("action", "getDemandList");

                    // The page sent is pageNum before the increment. For example, a reload sends
                    // page 1 and leaves 2, and the next load-more sends 2 and leaves 3.
                    jsonObj.put("page", pageNum);
                    pageNum++;

                    // Each filter is added only when its field is not the empty string, so ""
                    // means no filter while "0" is still sent: with strselxb "0" and strgjz "" the
                    // request gets sex 0 and no keywords. Any exception in these checks, such as
                    // one from a null field, is swallowed. The filters after that point are then
                    // left out, but the request is still sent.
                    try {
                        if (!strsellb.equals("")) {
                            jsonObj.put("category", strsellb);
                        }
                        if (!strxlbbh.equals("")) {
                            jsonObj.put("smallcategory", strxlbbh);
                        }
                        if (!strselxb.equals("")) {
                            jsonObj.put("sex", strselxb);
                        }
                        if (!strselpx.equals("")) {
                            jsonObj.put("order", strselpx);
                        }
                        if (!strsfid.equals("")) {
                            jsonObj.put("proid", strsfid);
                        }
                        if (!strcsid.equals("")) {
                            jsonObj.put("cityid", strcsid);
                        }
                        if (!strgjz.equals("")) {
                            jsonObj.put("keywords", strgjz);
                        }
                    } catch (Exception ex) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON text is Base64-encoded with NO_WRAP, so it has no line breaks, and
                // passed to httpHelper.getListData, whose returned rows are used directly.
                List<Map<String, Object>> pzList = httpHelper.getListData(new String(Base64.encode(jsonObj.toString().getBytes(), Base64.NO_WRAP)), "avatar");
                // An empty page undoes the increment above. For example, if page 3 is requested
                // and comes back empty, pageNum goes 3 → 4 → 3, and the next load-more asks for
                // page 3 again.
                if (pzList.size() == 0) {
                    pageNum--;
                }

                // The rows go to the handler as msg.obj with what unchanged, so the handler knows
                // whether to replace or append.
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = pzList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    int loadCount = 0;

    /**
     * 处理各种handler事件
     */
    private Handler handler = new Handler() {

        // Runs on the looper of the thread that created the handler. A missing or blank payload,
        // or any failure reading it, becomes an empty list. In that case a what-0 message clears
        // the rows and a what-1 message adds nothing.
        public void handleMessage(Message msg) {

            List<Map<String, Object>> result;
            try {
                if (msg.obj == null || msg.obj.toString().equals("")) {
                    result = new ArrayList<Map<String, Object>>();
                } else {
                    result = (List<Map<String, Object>>) msg.obj;
                }
            } catch (Exception ex) {
                result = new ArrayList<Map<String, Object>>();
            }

            try {
                // Each case also ends the matching list animation: stopRefresh for a reload and
                // stopLoadMore for an append. Any other what value only notifies the adapter and
                // dismisses the dialog.
                switch (msg.what) {
                    case 0:
                        xlistview.stopRefresh();
                        list.clear();
                        list.addAll(result);
                        break;
                    case 1:
                        xlistview.stopLoadMore();
                        list.addAll(result);
                        break;
                }
                adapter.notifyDataSetChanged();
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Swipe handling for a ViewFlipper and its dot indicators. The x at ACTION_DOWN is compared
     * with the x at ACTION_UP, and a difference of more than 120 pixels either way moves the
     * pages. Nothing changes unless there is more than one dot, and every event is consumed by
     * returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                xHis = event.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {

                if (mTips.length > 1) { //大于1张图片的时候才能切换
                    xNow = event.getX();
                    if (xNow - xHis > 120) {
                        // A right swipe on any page before the last moves forward one page and
                        // repaints the dots. On the last page it steps back to the start instead:
                        // with three dots at index 2, the loop runs for i = 1 and 0, calling
                        // showPrevious twice and leaving currentIndex at 0.
                        if (currentIndex != mTips.length - 1) {
                            currentIndex++;
                            setImageBackground(currentIndex);
                            mViewFlipper.showNext();
                        } else {
                            for (int i = currentIndex - 1; i >= 0; i--) {
                                currentIndex--;
                                mViewFlipper.showPrevious();
                            }
                        }
                    } else if (xNow - xHis < -120) {
                        // A left swipe moves back one page unless the first page is shown; there
                        // the loop calls showNext and increments currentIndex once per dot.
                        if (currentIndex != 0) {
                            currentIndex--;
                            setImageBackground(currentIndex);
                            mViewFlipper.showPrevious();
                        } else {
                            for (int i = 0; i < mTips.length; i++) {
                                currentIndex++;
                                mViewFlipper.showNext();
                            }
                        }
                    }
                }
                break;
            }
        }

        return true;
    }


    private boolean hidden;

    /**
     * Collapses the filter panel each time the fragment is shown or hidden, and records the new
     * state in hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        linsel.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Also collapses the panel on resume, so it is closed when the user comes back from
        // another screen.
        super.onResume();
        linsel.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The host must be mainActivity, since getActivity() is cast to it. A conflict takes
        // precedence: when isConflict is set, account_removed is not written even if the account
        // was also removed.
        if (((mainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((mainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }


    private static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(res, resId);

        int inSampleSize = cacluateInSampledSize(opts, reqWidth, reqHeight); //获得缩放比例
        // The factor from cacluateInSampledSize is multiplied by 1.2 and truncated, so factors
        // from 1 to 4 stay the same while 6 becomes 7.
        opts.inSampleSize = (int) (inSampleSize * 1.2);
        opts.inJustDecodeBounds = false; //这次是为了获取图
        return BitmapFactory.decodeResource(res, resId, opts);
    }


    /**
     * 根据请求的宽和高，给图片取合适的缩放比例
     *
     * @param opts
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int cacluateInSampledSize(BitmapFactory.Options opts,
                                             int reqWidth, int reqHeight) {

        // Starts at 1, which is returned for a null opts or when the image already fits both
        // requested sizes.
        int inSampleSize = 1;

        if (opts == null) return inSampleSize;

        int realWidth = opts.outWidth;
        int realHeight = opts.outHeight;

        // When either side is too large, both integer ratios are taken and the smaller is kept, so
        // neither side shrinks below its request. For example, a 1000x800 image with a 300x300
        // request gives width 3 and height 2, so the result is 2. reqWidth and reqHeight are
        // divisors here and must not be zero.
        if (realWidth > reqWidth || realHeight > reqHeight) {

            int heightRatio = realHeight / reqHeight;
            int widthRatio = realWidth / reqWidth;

            inSampleSize = widthRatio > heightRatio ? heightRatio : widthRatio;//使用较小的比例
        }
        return inSampleSize;
    }

    //--------------------------------------------------------------------

    private void setImageBackground(int selectItems) {


        // Paints the dot at currentIndex white and every other dot dark, so callers must update
        // currentIndex before calling.
        for (int i = 0; i < mTips.length; i++) {
            if (i == currentIndex) {
                mTips[i].setBackgroundResource(R.drawable.white_dot); //选中小地图
            } else {
                mTips[i].setBackgroundResource(R.drawable.dark_dot);//未选中小地图
            }
        }

    }

    /**
     * 排序要求
     */
    private String strselpx = "0";
    /**
     * 性别要求
     */
    private String strselxb = "0";
    /**
     * 分类要求
     */
    private String strsellb = "0";
    /**
     * While true, the other-choice row is checked. Any chip tap unchecks it, and the confirm
     * button then opens xmsyxpzActivity instead of reloading.
     */
    private boolean isZspz = false;
    /**
     * Whether the filter panel is open; every toggle switches the arrow image along with it.
     */
    private boolean isselsee = false;

    /**
     * One handler for every clickable view. Chip taps change only highlights and filter fields;
     * nothing reloads until the confirm button, the 全部 label or the search screen's result. Each
     * chip's filter value comes from its view tag, so every chip needs a tag in the layout.
     */
    @Override
    public void onClick(View v) {


        Intent intent = new Intent();

        switch (v.getId()) {

            case R.id.user_fuwu_sel:

                // The label reads 全部 after a filtered load. A tap then clears all filters, reloads
                // page 1, highlights the first chip of each group and flips the label to 分类. When
                // the label reads anything else, the chips are reset and the search screen opens
                // instead.
                if (txtsel.getText().toString().equals("全部")) {

                    txtsel.setText("分类");

                    //初始化
                    strsellb = "";
                    strxlbbh = "";
                    strselxb = "";
                    strnl = "";
                    stryylx = "";
                    strselpx = "";
                    strgjz = "";
                    strsfid = "";
                    strcsid = "";

                    pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
                    pd.setCancelable(true);
                    loadData(0);

                    //性別顏色
                    txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                    txtflxbbx.setTextColor(Color.parseColor("#FFFFFF"));
                    txtflxbnan.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflxbnan.setTextColor(Color.parseColor("#333333"));
                    txtflxbnv.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflxbnv.setTextColor(Color.parseColor("#333333"));
                    strselxb = "0";

                    //分類顏色
                    txtflbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                    txtflbx.setTextColor(Color.parseColor("#FFFFFF"));
                    txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflmrbb.setTextColor(Color.parseColor("#333333"));
                    txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflxxsh.setTextColor(Color.parseColor("#333333"));
                    txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflgzxg.setTextColor(Color.parseColor("#333333"));
                    strsellb = "0";
                    //排序顏色
                    txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                    txtflpxbx.setTextColor(Color.parseColor("#FFFFFF"));
                    txtflpxgdd.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflpxgdd.setTextColor(Color.parseColor("#333333"));
                    txtflpxddg.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflpxddg.setTextColor(Color.parseColor("#333333"));
                    strselpx = "0";

                    linsel.setVisibility(View.GONE);

                    imgsel.setBackgroundResource(R.drawable.ico_down_choice);
                    isselsee = false;

                    return;
                }

                //性別顏色
                txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxbbx.setTextColor(Color.parseColor("#333333"));
                txtflxbnan.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxbnan.setTextColor(Color.parseColor("#333333"));
                txtflxbnv.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxbnv.setTextColor(Color.parseColor("#333333"));
                strselxb = "0";

                //分類顏色
                txtflbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflbx.setTextColor(Color.parseColor("#333333"));
                txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflmrbb.setTextColor(Color.parseColor("#333333"));
                txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxxsh.setTextColor(Color.parseColor("#333333"));
                txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflgzxg.setTextColor(Color.parseColor("#333333"));
                strsellb = "0";
                //排序顏色
                txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflpxbx.setTextColor(Color.parseColor("#333333"));
                txtflpxgdd.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflpxgdd.setTextColor(Color.parseColor("#333333"));
                txtflpxddg.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflpxddg.setTextColor(Color.parseColor("#333333"));
                strselpx = "0";

                linsel.setVisibility(View.GONE);

                imgsel.setBackgroundResource(R.drawable.ico_down_choice);
                isselsee = false;

                // The search screen returns its choices through onActivityResult under request
                // code 1.
                intent.setClass(getActivity(), xqssActivity.class);
                startActivityForResult(intent, 1);

                break;
            case R.id.user_fuwu_yjfk:
                // Feedback is started for a result with the same request code 1 as the search
                // screen.
                intent.setClass(getActivity(), yjfkActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.user_txt_mc:

                // The title and the arrow toggle the panel with the same three steps: visibility,
                // arrow image and isselsee.
                if (isselsee) {
                    linsel.setVisibility(View.GONE);
                    imgsel.setBackgroundResource(R.drawable.ico_down_choice);
                    isselsee = false;

                } else {
                    isselsee = true;
                    imgsel.setBackgroundResource(R.drawable.ico_up_choice);
                    linsel.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.user_pzsel_img: {

                if (isselsee) {
                    linsel.setVisibility(View.GONE);
                    imgsel.setBackgroundResource(R.drawable.ico_down_choice);
                    isselsee = false;

                } else {
                    isselsee = true;
                    imgsel.setBackgroundResource(R.drawable.ico_up_choice);
                    linsel.setVisibility(View.VISIBLE);
                }

                break;
            }
            // Each chip in a group turns red with white text, sets its siblings back to the plain
            // style and stores its tag in the group's filter field. Picking any chip also unchecks
            // the other-choice row.
            case R.id.user_fuwusel_bx:
                //非正式屏蔽

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflbx.setTextColor(Color.parseColor("#FFFFFF"));
                txtflmrbb.setTextColor(Color.parseColor("#333333"));
                txtflxxsh.setTextColor(Color.parseColor("#333333"));
                txtflgzxg.setTextColor(Color.parseColor("#333333"));
                // This tag string is what loadData later sends as category.
                strsellb = v.getTag().toString();
                break;
            case R.id.user_fuwusel_mrbb:
                //非正式屏蔽

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflbx.setTextColor(Color.parseColor("#333333"));
                txtflmrbb.setTextColor(Color.parseColor("#FFFFFF"));
                txtflxxsh.setTextColor(Color.parseColor("#333333"));
                txtflgzxg.setTextColor(Color.parseColor("#333333"));
                strsellb = v.getTag().toString();
                break;
            case R.id.user_fuwusel_shyl:
                //非正式屏蔽

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflbx.setTextColor(Color.parseColor("#333333"));
                txtflmrbb.setTextColor(Color.parseColor("#333333"));
                txtflxxsh.setTextColor(Color.parseColor("#FFFFFF"));
                txtflgzxg.setTextColor(Color.parseColor("#333333"));
                strsellb = v.getTag().toString();
                break;
            case R.id.user_fuwusel_gzxg:
                //非正式屏蔽

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflbx.setTextColor(Color.parseColor("#333333"));
                txtflmrbb.setTextColor(Color.parseColor("#333333"));
                txtflxxsh.setTextColor(Color.parseColor("#333333"));
                txtflgzxg.setTextColor(Color.parseColor("#FFFFFF"));
                strsellb = v.getTag().toString();
                break;
            // Order chips write strselpx, which loadData sends as order.
            case R.id.user_fuwuseljg_bx:

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflpxgdd.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflpxddg.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflpxbx.setTextColor(Color.parseColor("#FFFFFF"));
                txtflpxgdd.setTextColor(Color.parseColor("#333333"));
                txtflpxddg.setTextColor(Color.parseColor("#333333"));
                strselpx = v.getTag().toString();
                break;
            case R.id.user_fuwuseljg_gdd:

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflpxgdd.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflpxddg.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflpxbx.setTextColor(Color.parseColor("#333333"));
                txtflpxgdd.setTextColor(Color.parseColor("#FFFFFF"));
                txtflpxddg.setTextColor(Color.parseColor("#333333"));
                strselpx = v.getTag().toString();
                break;
            case R.id.user_fuwuseljg_ddg:

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflpxgdd.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflpxddg.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflpxbx.setTextColor(Color.parseColor("#333333"));
                txtflpxgdd.setTextColor(Color.parseColor("#333333"));
                txtflpxddg.setTextColor(Color.parseColor("#FFFFFF"));
                strselpx = v.getTag().toString();
                break;
            // Sex chips write strselxb, which loadData sends as sex.
            case R.id.user_fuwuselxb_bx:

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflxbnan.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxbnv.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxbbx.setTextColor(Color.parseColor("#FFFFFF"));
                txtflxbnan.setTextColor(Color.parseColor("#333333"));
                txtflxbnv.setTextColor(Color.parseColor("#333333"));
                strselxb = v.getTag().toString();
                break;
            case R.id.user_fuwuselxb_nan:

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxbnan.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflxbnv.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxbbx.setTextColor(Color.parseColor("#333333"));
                txtflxbnan.setTextColor(Color.parseColor("#FFFFFF"));
                txtflxbnv.setTextColor(Color.parseColor("#333333"));
                strselxb = v.getTag().toString();
                break;
            case R.id.user_fuwuselxb_nv:

                if (isZspz) {
                    isZspz = false;
                    imgzspz.setImageBitmap(null);
                }

                txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxbnan.setBackgroundResource(R.drawable.btn_nobknopadding);
                txtflxbnv.setBackgroundResource(R.drawable.btn_nobknopaddingred);
                txtflxbbx.setTextColor(Color.parseColor("#333333"));
                txtflxbnan.setTextColor(Color.parseColor("#333333"));
                txtflxbnv.setTextColor(Color.parseColor("#FFFFFF"));
                strselxb = v.getTag().toString();
                break;
            // Toggles the other-choice row. Checking it clears every chip highlight and sets sex,
            // category and order to "0", so the two kinds of choice exclude each other; unchecking
            // only removes the check image.
            case R.id.user_xqsslin_zspz:

                if (isZspz) {

                    isZspz = false;
                    imgzspz.setImageBitmap(null);

                } else {

                    isZspz = true;
                    imgzspz.setImageResource(R.drawable.choose_ic);

                    //性別顏色
                    txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflxbbx.setTextColor(Color.parseColor("#333333"));
                    txtflxbnan.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflxbnan.setTextColor(Color.parseColor("#333333"));
                    txtflxbnv.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflxbnv.setTextColor(Color.parseColor("#333333"));
                    strselxb = "0";

                    //分類顏色
                    txtflbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflbx.setTextColor(Color.parseColor("#333333"));
                    txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflmrbb.setTextColor(Color.parseColor("#333333"));
                    txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflxxsh.setTextColor(Color.parseColor("#333333"));
                    txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflgzxg.setTextColor(Color.parseColor("#333333"));
                    strsellb = "0";
                    //排序顏色
                    txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflpxbx.setTextColor(Color.parseColor("#333333"));
                    txtflpxgdd.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflpxgdd.setTextColor(Color.parseColor("#333333"));
                    txtflpxddg.setBackgroundResource(R.drawable.btn_nobknopadding);
                    txtflpxddg.setTextColor(Color.parseColor("#333333"));
                    strselpx = "0";
                }

                break;
            // Confirm always clears province, city, keyword and small category, so only the
            // panel's category, sex and order carry into the next load. With the other-choice row
            // checked, it sets versionHelper.acly to 2 and opens xmsyxpzActivity without
            // reloading. Otherwise it shows the loading dialog, collapses the panel, reloads page
            // 1 and sets the label to 全部.
            case R.id.user_btn_selok:

                //初始化
                strsfid = "";
                strcsid = "";
                strgjz = "";
                strxlbbh = "";

                if (isZspz) {

                    Intent inte = new Intent();
                    inte.setClass(getActivity(), xmsyxpzActivity.class);
                    versionHelper.acly = 2;
                    startActivity(inte);

                    linsel.setVisibility(View.GONE);

                    imgsel.setBackgroundResource(R.drawable.ico_down_choice);
                    isselsee = false;
                    return;

                }

                pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
                pd.setCancelable(true);

                linsel.setVisibility(View.GONE);

                imgsel.setBackgroundResource(R.drawable.ico_down_choice);
                isselsee = false;

                loadData(0);
                txtsel.setText("全部");

                break;
            default:

                break;
        }
    }

    /**
     * XListView's load-more; it does the same as onLoad and appends the next page.
     */
    @Override
    public void onLoadMore() {
        loadData(1);
    }

    /**
     * Banner from the latest onCreateView, kept so the next onCreateView can stop it before
     * replacing it.
     */
    private BannerView bannerView;

    /**
     * True when the banner was built from versionHelper.pzimages, false when it was built from the
     * two local drawables.
     */
    private boolean isimagedown = false;
}
