/*
 * Fragment that shows a paged list of services in an XListView with a banner at its head, a
 * drop-down filter panel, and in-row audio playback. Refreshes, load-mores, resumes, filter
 * confirms and search results all call loadData, which builds a JSON request from the filter
 * strings on a worker thread, Base64-encodes it for httpHelper.getListData, and posts the rows to
 * handler on the main thread. Message what 0 replaces the rows and restarts paging at page 1; what
 * 1 appends the next page. Row callbacks from fuwuAdapter open detail screens or play a row's
 * "music" file through one shared MediaPlayer, while handler1 animates the tapped row's icon.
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.fuwuAdapter;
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
 * Implements the callbacks of both list widgets: AutoListView's onRefresh/onLoad and XListView's
 * onRefresh/onLoadMore all lead to loadData(0) or loadData(1).
 */
@SuppressLint("ResourceAsColor") public class fuwunewActivity extends Fragment implements
		View.OnTouchListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener, AdapterView.OnItemClickListener, OnDeleteListioner,
		View.OnClickListener, XListView.IXListViewListener {

	private XListView xlistview;
	private AutoListView lstv;
	private BannerView bannerView;
	private View imgBf;
	/**
	 * Category option buttons in the filter panel; the clicked one's view tag becomes strsellb.
	 */
	private TextView txtflbx, txtflmrbb, txtflxxsh, txtflgzxg;
	/**
	 * Sort option buttons; the clicked one's view tag becomes strselpx.
	 */
	private TextView txtflpxbx, txtflpxgdd, txtflpxddg;
	/**
	 * Sex option buttons; the clicked one's view tag becomes strselxb.
	 */
	private TextView txtflxbbx, txtflxbnan, txtflxbnv;
	private TextView zsms;
	
	ScrollView scrollview;
	
	private LinearLayout wsms = null;
	private float xHis = 0;
	private int imgwidth = 0;
	private int imgheight = 0;
	private fuwuAdapter adapter;
	/**
	 * Next page to request. A what-0 load sets it to 1, every load adds 1 after putting it in the
	 * request, and an empty reply takes that 1 back. Example: a refresh asks for page 1 and leaves
	 * 2; a load-more asks for 2 and leaves 3; if page 2 came back empty it drops to 2, so the next
	 * load-more asks for page 2 again.
	 */
	private int pageNum = 1;
	private int widthheightFlag = 0;
	private ProgressDialog pd;
	/**
	 * Rows shown by the adapter, which holds this same instance. It is changed only in handler on
	 * the main thread, and the ID passed to onDelete, onPlay, onEdit and onLook is an index into
	 * it.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String strdlbbh = "";
	private String strdlbmc = "";
	private String strxlbmc = "";
	private String strxlbbh = "";

	private String strxb = "";
	/**
	 * Together with strxlbbh, strgjz and the strsel* fields, these are the criteria loadData
	 * sends; a value equal to "" is left out of the request, so clearing a field drops that
	 * criterion.
	 */
	private String strnl = "";
	private String stryylx = "";
	private String strpx = "";
	private String strcsid = "";
	private String strsfid = "";
	private TextView txtmc;
	private LinearLayout linsel;
	private ImageView imgsel;
	private TextView txtsel; // 筛选
	private TextView txtyjfk; // 意见反馈
	private String strgjz = "";
	private TextView txtxbyq;
	private Button btn_selok;
	private RelativeLayout linzspz;
	private ImageView imgzspz;
	/**
	 * One player shared by every row; startst resets it before each new source, so only one clip
	 * plays at a time.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Server-relative path of the clip being played; startst appends it to versionHelper.strUrl.
	 */
	private String FileName;
	
	/**
	 * Binds the filter panel and list widgets and builds the banner. Any exception during setup
	 * logs the user out, restarts at SplashActivity with the task cleared, finishes the host
	 * activity and returns no view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			View view = inflater.inflate(R.layout.activity_fuwu_new, container,
					false);
			zsms=(TextView)view.findViewById(R.id.user_sel_xbyq1);
			txtflbx = (TextView) view.findViewById(R.id.user_fuwusel_bx);
			txtflmrbb = (TextView) view.findViewById(R.id.user_fuwusel_mrbb);
			txtflxxsh = (TextView) view.findViewById(R.id.user_fuwusel_shyl);
			txtflgzxg = (TextView) view.findViewById(R.id.user_fuwusel_gzxg);
			txtflpxbx = (TextView) view.findViewById(R.id.user_fuwuseljg_bx);
			txtflpxgdd = (TextView) view.findViewById(R.id.user_fuwuseljg_gdd);
			txtflpxddg = (TextView) view.findViewById(R.id.user_fuwuseljg_ddg);
			txtflxbbx = (TextView) view.findViewById(R.id.user_fuwuselxb_bx);
			txtflxbnan = (TextView) view.findViewById(R.id.user_fuwuselxb_nan);
			txtflxbnv = (TextView) view.findViewById(R.id.user_fuwuselxb_nv);
			btn_selok = (Button) view.findViewById(R.id.user_btn_selok);
			linsel = (LinearLayout) view.findViewById(R.id.user_layout_select);
			imgsel = (ImageView) view.findViewById(R.id.user_pzsel_img);
			imgzspz= (ImageView) view.findViewById(R.id.user_xqss_zsspzimg);
			// The panel starts collapsed with the down arrow, which matches isselsee starting
			// false.
			linsel.setVisibility(View.GONE);
			imgsel.setBackgroundResource(R.drawable.ico_down_choice);
			txtmc = (TextView) view.findViewById(R.id.user_txt_mc);
			txtmc.setText("服务");
			txtxbyq = (TextView) view.findViewById(R.id.user_sel_xbyq);
			txtxbyq.setText("性别");
			linzspz=(RelativeLayout)view.findViewById(R.id.user_xqsslin_zspz);
		    zsms.setText("只搜秘书");
			linzspz.setOnClickListener(this);
			this.txtflbx.setOnClickListener(this);
			this.txtflmrbb.setOnClickListener(this);
			this.txtflxxsh.setOnClickListener(this);
			this.txtflgzxg.setOnClickListener(this);
			this.txtflpxbx.setOnClickListener(this);
			this.txtflpxgdd.setOnClickListener(this);
			this.txtflpxddg.setOnClickListener(this);

			this.txtflxbbx.setOnClickListener(this);
			this.txtflxbnan.setOnClickListener(this);
			this.txtflxbnv.setOnClickListener(this);
			btn_selok.setOnClickListener(this);
			this.imgsel.setOnClickListener(this);
			this.txtmc.setOnClickListener(this);

			txtflxbbx.setTextColor(Color.parseColor("#333333"));
			this.txtflpxbx.setTextColor(Color.parseColor("#333333"));
			this.txtflbx.setTextColor(Color.parseColor("#333333"));
			// Pull-down and pull-up both stay enabled; with this fragment as listener they arrive
			// as onRefresh and onLoadMore.
			xlistview = (XListView) view.findViewById(R.id.xlistview);
			xlistview.setPullLoadEnable(true);
			xlistview.setPullRefreshEnable(true);
			xlistview.setXListViewListener(this);
		
			mPlayer = new MediaPlayer();
			
			Drawable nan = getResources().getDrawable(R.drawable.ic_man);
			Drawable nv = getResources().getDrawable(R.drawable.ic_woman);
			// The adapter gets the same list object the handler fills.
			adapter = new fuwuAdapter(getActivity(), list, nan, nv);
			xlistview.setAdapter(adapter);
			xlistview.setOnItemClickListener(this);
			
			// setRetainInstance keeps fields across view re-creation, so a banner from an earlier
			// view can still be here and is stopped before a new one replaces it.
			if (bannerView != null) {
				bannerView.onStop();
			}
			// The image array is shared through versionHelper. When nothing has filled it yet, two
			// local drawables are shown in its place (kept out of versionHelper, whose entries are
			// file paths), and isimagedown tells BannerView which of the two cases it got.
			String[] images = versionHelper.xmsyimages;
			if(images==null)
			{
				images=new String[2];
				images[0] = String.valueOf(R.drawable.ad_1);
				images[1] = String.valueOf(R.drawable.ad_3);
				isimagedown=false;
			}else
			{
				isimagedown=true;
			}
			bannerView = new BannerView(view.getContext(), images, isimagedown);
			xlistview.addBanner(bannerView);
			
			// Row buttons report back through OnDeleteListioner to onDelete, onPlay, onEdit and
			// onLook.
			adapter.setOnDeleteListioner(this);
		
			txtsel = (TextView) view.findViewById(R.id.user_fuwu_sel);
			txtsel.setOnClickListener(this);
			txtyjfk = (TextView) view.findViewById(R.id.user_fuwu_yjfk);
			txtyjfk.setOnClickListener(this);
			return view;
		} catch (Exception e) {
			// Setup failure path: the session is dropped and the app returns to its start screen
			// rather than showing a partly bound view.
			httpHelper.logout();
			Intent inte = new Intent(getActivity(), SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			getActivity().finish();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			switch (requestCode) {
			case 1:
				Bundle b = data.getExtras();
				strsellb = b.getString("strdlbbh");
				strxlbbh = b.getString("strxlbbh");
				strselxb = b.getString("strxb");
				strnl = b.getString("strnl");
				stryylx = b.getString("stryylx");
				strselpx = b.getString("strpx");
				strgjz = b.getString("strgjz");
				strsfid = b.getString("strsfid");
				strcsid = b.getString("strcsid");
				loadData(0);
				txtsel.setText("全部");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the loading dialog each time the host activity is created; handler dismisses it
		// when a result arrives.
		initview();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so list, pageNum and isfirst survive
		// and onResume does not reload after a rotation.
		setRetainInstance(true);
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onRefresh() {
		Log.e("111", "refresh");
		loadData(0);
	}

	@Override
	public void onLoad() {
		Log.e("111", "load");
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
		try {

			Intent intent = new Intent();
			intent.putExtra("userid", list.get(ID).get("userid").toString());
			intent.setClass(getActivity(), grxcnewActivity.class);
			intent.putExtra("com", "fuwulist");
			startActivity(intent);
		} catch (Exception e) {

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
		try {
			Intent intent = new Intent();
			intent.setClass(getActivity(), yykpxxActivity.class);
			intent.putExtra("id", list.get(ID).get("id").toString());
			intent.putExtra("txPath", list.get(ID).get("avatar").toString());
			intent.putExtra("userid", list.get(ID).get("userid").toString());
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onEdit(int ID) {

		try {
			Intent inte = new Intent();
			inte.setClass(getActivity(), xmsymsgrzyActivity.class);
			inte.putExtra("userid", list.get(ID).get("userid").toString());
			startActivity(inte);
		} catch (Exception e) {
		}
	}

	@Override
	public void onLook(View v,int ID) {
		try {
			FileName = list.get(ID).get("music").toString();
			try {
				imgBf.setBackgroundResource(bf[0]);
			} catch (Exception e) {
			}
			if (!FileName.equals("")) {
				imgBf=v;
				startst();
			}
		} catch (Exception e) {
		}
	}

	private void startst() {
		// Switches the player to FileName. If a clip is playing, pending animation ticks are
		// removed so the old animation stops. The reset, the new data source and prepareAsync
		// follow, and playback begins only in preparedListener. bfjdnum returns to 0 so the
		// animation starts on the first frame. Errors from setDataSource or prepareAsync are
		// logged, and the player stays reset.
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			if (mPlayer.isPlaying()) {
				mPlayer.reset();
				handler1.removeMessages(56);
				imgBf.setBackgroundResource(bf[0]);
			}
			try {
				bfjdnum = 0;
				mPlayer.reset();
				imgBf.setBackgroundResource(bf[0]);
				mPlayer.setDataSource(versionHelper.strUrl + FileName);
				mPlayer.setOnPreparedListener(preparedListener);
				mPlayer.prepareAsync();
				Log.e("123", "开始播放");
			} catch (Exception e) {
				Log.e("123", e.getMessage());
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a cancelable loading dialog, which the result handler dismisses. Page 1 is loaded by
	 * the first onResume, not here, so only one load uses pageNum at a time.
	 */
	private void initview() {
		pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		pd.setCancelable(true);
		Log.e("111", "1111");
	}

	private void loadData(final int what) {
		// Starts one list request on a new thread; what 0 means replace from page 1 and what 1
		// means append. The fields are read when the thread runs, not when this is called. The
		// JSON holds "action" "getServiceList", "page" and each non-empty criterion. It is
		// Base64-encoded without line breaks and sent with "avatar" through
		// httpHelper.getListData, and the rows go to handler with the same what.
		Log.e("222", String.valueOf(loadCount));
		// Counts calls; the value is only logged.
		loadCount++;
		final JSONObject jsonObj = new JSONObject();
		new Thread(new Runnable() {
			public void run() {
				if (what == 0) {
					// Paging restarts only on the worker, just before the page number is read, so
					// a what-0 request always asks for page 1.
					pageNum = 1;
				}
				try {
					jsonObj.put("action", "getServiceList");
					jsonObj.put("page", pageNum);
					// The inner catch means a failure on one criterion skips it and every
					// criterion after it, while the request still goes out with what was already
					// put.
					try {
						if (!strsellb.equals(""))
							jsonObj.put("category", strsellb);
						if (!strxlbbh.equals(""))
							jsonObj.put("smallcategory", strxlbbh);
						if (!strselxb.equals(""))
							jsonObj.put("sex", strselxb);
						if (!strnl.equals(""))
							jsonObj.put("age", strnl);
						if (!stryylx.equals(""))
							jsonObj.put("viocefeel", stryylx);
						if (!strselpx.equals(""))
							jsonObj.put("order", strselpx);
						if (!strsfid.equals(""))
							jsonObj.put("proid", strsfid);
						if (!strcsid.equals(""))
							jsonObj.put("cityid", strcsid);
						if (!strgjz.equals(""))
							jsonObj.put("keywords", strgjz);
					} catch (Exception e2) {
					}
					// Advances past the page just requested; see pageNum for the empty-page
					// rollback.
					pageNum++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Map<String, Object>> pzList = httpHelper.getListData(
						new String(Base64.encode(jsonObj.toString().getBytes(),
								Base64.NO_WRAP)), "avatar");
				if (pzList.size() == 0) {
					pageNum--;
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns true, so any view given this listener consumes all its touch events.
		return true;
	}

	private boolean hidden;

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		try {
			if (mPlayer.isPlaying()) {
				mPlayer.reset();
			}
		} catch (Exception e) {
		}
		linsel.setVisibility(View.GONE);
	}

	/**
	 * Set by the first onResume, so only that resume loads page 1; setRetainInstance keeps it true
	 * after re-creation.
	 */
	private boolean isfirst = false;
	@Override
	public void onResume() {
		super.onResume();
		
		if (!isfirst) {
			loadData(0);
			isfirst = true;
		}
		try {
			if (mPlayer.isPlaying()) {
				mPlayer.reset();
			}
		} catch (Exception e) {
		}
		linsel.setVisibility(View.GONE);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (((mainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((mainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	private static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId);
		// 计算inSampleSize值
		int inSampleSize = cacluateInSampledSize(opts, reqWidth, reqHeight);
		// 使用获得到的InSimpleSize再次解析图片
		inSampleSize = (int) (inSampleSize * 1.2);
		opts.inSampleSize = inSampleSize;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	private static int cacluateInSampledSize(BitmapFactory.Options opts, int width, int height) {
		// Returns 1 unless the real size exceeds the requested size in either dimension, then the
		// smaller of the two integer ratios. Example: real 1200x800, requested 300x400: widthRatio
		// 4, heightRatio 2, result 2. A ratio can be 0 (real 1200x300, requested 300x400 gives 0),
		// which BitmapFactory treats like 1. width and height divide here, so they must be nonzero
		// when this branch runs.
		int inSampleSize = 1;
		if (opts == null) {
			return inSampleSize;
		}
		final int realWidth = opts.outWidth;
		final int realHeight = opts.outHeight;

		if (realWidth > width || realHeight > height) {

			final int heightRatio = realHeight / height;
			final int widthRatio = realWidth / width;
			inSampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;

		}

		return inSampleSize;
	}

	private void setImageBackground(int selectItems) {
		// Shows a white dot for the entry at currentIndex and dark dots for all the others in
		// mTips.
		for (int i = 0; i < mTips.length; i++) {
			if (i == currentIndex) {
				mTips[i].setBackgroundResource(R.drawable.white_dot);
			} else {
				mTips[i].setBackgroundResource(R.drawable.dark_dot);
			}
		}
	}

	private int[] images = { R.drawable.ad_1, R.drawable.ad_3 };

	private int[] mImageIds = null;

	private ImageView[] mImageViews = null;
	private ImageView[] mTips = null;
	private GestureDetector mGestureDetector = null;
	private float xNow = 0;
	private int currentIndex = 0;
	/**
	 * Frames of the listening icon cycled by handler1; bf[0] is also the idle frame set whenever
	 * playback stops.
	 */
	private int[] bf = { R.drawable.ico_listen_1, R.drawable.ico_listen_2,
			R.drawable.ico_listen_3, };
	/**
	 * Starts playback once async preparation finishes and schedules the first icon tick 350 ms
	 * later.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();

			Message message = handler1.obtainMessage(56);
			handler1.sendMessageDelayed(message, 350);
		}
	};
	/**
	 * Index of the next frame handler1 will show, kept in 0..bf.length-1.
	 */
	int bfjdnum = 0;

	// 播放时循环切换播放图标
	final Handler handler1 = new Handler() {
		// Message 56 is one animation tick. While playing, it shows bf[bfjdnum], advances the
		// index with wrap-around (0, 1, 2, 0...) and posts itself again in 350 ms, so a full cycle
		// takes about 1050 ms. Once the player stops, it restores the idle frame and stops
		// posting, which ends the loop.
		public void handleMessage(Message msg) {
			switch (msg.what)

			{
			case 56:
				if (mPlayer.isPlaying()) {
					imgBf.setBackgroundResource(bf[bfjdnum]);
					bfjdnum++;
					if (bfjdnum >= bf.length)
						bfjdnum = 0;
					Log.e("bf", String.valueOf(bfjdnum));
					Message message = handler1.obtainMessage(56);
					handler1.sendMessageDelayed(message, 350);
				} else {
					imgBf.setBackgroundResource(bf[0]);
				}
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	private ViewFlipper mViewFlipper = null;
	private LinearLayout mViewGroup = null;

	int loadCount = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			List<Map<String, Object>> result;

			try {
				if (msg.obj == null || msg.obj.toString().equals("")) {
					result = new ArrayList<Map<String, Object>>();
				} else
					result = (List<Map<String, Object>>) msg.obj;
			} catch (Exception e) {
				result = new ArrayList<Map<String, Object>>();
			}

			try {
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
				default:
					break;
				}
				adapter.setList(list);
				pd.dismiss();
			} catch (Exception e) {
				pd.dismiss();
				e.printStackTrace();
			}
		}
	};

	float ksy = 0;
	float jsy = 0;

	/**
	 * These start at "0", not "", so the first load sends category, sex and order as "0"; the
	 * panel buttons' tags and the reset paths in onClick overwrite them.
	 */
	private String strsellb = "0";
	private String strselxb = "0";
	private String strselpx = "0";

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		// The title and the arrow both toggle the panel; isselsee tracks its open state and sets
		// the arrow direction.
		case R.id.user_txt_mc:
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
		case R.id.user_pzsel_img:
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
		// Each category button marks itself red with white text, resets its three siblings and
		// stores its tag in strsellb. Like every panel option, it also unchecks 只搜秘书.
		case R.id.user_fuwusel_bx:

		    if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
			this.txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopadding);
			strsellb = v.getTag().toString();
			txtflbx.setTextColor(Color.parseColor("#FFFFFF"));
			this.txtflmrbb.setTextColor(Color.parseColor("#333333"));
			this.txtflxxsh.setTextColor(Color.parseColor("#333333"));
			this.txtflgzxg.setTextColor(Color.parseColor("#333333"));
			break;
		case R.id.user_fuwusel_mrbb:

			if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflbx.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflmrbb
					.setBackgroundResource(R.drawable.btn_nobknopaddingred);
			this.txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopadding);
			txtflbx.setTextColor(Color.parseColor("#333333"));
			this.txtflmrbb.setTextColor(Color.parseColor("#FFFFFF"));
			this.txtflxxsh.setTextColor(Color.parseColor("#333333"));
			this.txtflgzxg.setTextColor(Color.parseColor("#333333"));
			strsellb = v.getTag().toString();
			break;
		case R.id.user_fuwusel_shyl:

			if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflbx.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflxxsh
					.setBackgroundResource(R.drawable.btn_nobknopaddingred);
			this.txtflgzxg.setBackgroundResource(R.drawable.btn_nobknopadding);

			txtflbx.setTextColor(Color.parseColor("#333333"));
			this.txtflmrbb.setTextColor(Color.parseColor("#333333"));
			this.txtflxxsh.setTextColor(Color.parseColor("#FFFFFF"));
			this.txtflgzxg.setTextColor(Color.parseColor("#333333"));
			
			strsellb = v.getTag().toString();
			break;
		case R.id.user_fuwusel_gzxg:
			if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflbx.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflmrbb.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflxxsh.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflgzxg
					.setBackgroundResource(R.drawable.btn_nobknopaddingred);

			txtflbx.setTextColor(Color.parseColor("#333333"));
			this.txtflmrbb.setTextColor(Color.parseColor("#333333"));
			this.txtflxxsh.setTextColor(Color.parseColor("#333333"));
			this.txtflgzxg.setTextColor(Color.parseColor("#FFFFFF"));
			strsellb = v.getTag().toString();
			break;
		// Sort buttons follow the same pattern as the category buttons, storing their tag in
		// strselpx.
		case R.id.user_fuwuseljg_bx:

			if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflpxbx
					.setBackgroundResource(R.drawable.btn_nobknopaddingred);
			this.txtflpxgdd
					.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflpxddg.setBackgroundResource(R.drawable.btn_nobknopadding);
			txtflpxbx.setTextColor(Color.parseColor("#FFFFFF"));
			this.txtflpxgdd.setTextColor(Color.parseColor("#333333"));
			this.txtflpxddg.setTextColor(Color.parseColor("#333333"));

			strselpx = v.getTag().toString();
			break;
		case R.id.user_fuwuseljg_gdd:
			if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflpxgdd
					.setBackgroundResource(R.drawable.btn_nobknopaddingred);
			this.txtflpxddg.setBackgroundResource(R.drawable.btn_nobknopadding);

			txtflpxbx.setTextColor(Color.parseColor("#333333"));
			this.txtflpxgdd.setTextColor(Color.parseColor("#FFFFFF"));
			this.txtflpxddg.setTextColor(Color.parseColor("#333333"));
			strselpx = v.getTag().toString();
			break;
		case R.id.user_fuwuseljg_ddg:
			if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflpxgdd.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflpxddg
					.setBackgroundResource(R.drawable.btn_nobknopaddingred);

			txtflpxbx.setTextColor(Color.parseColor("#333333"));
			this.txtflpxgdd.setTextColor(Color.parseColor("#333333"));
			this.txtflpxddg.setTextColor(Color.parseColor("#FFFFFF"));
			strselpx = v.getTag().toString();
			break;

		// Sex buttons follow the same pattern, storing their tag in strselxb.
		case R.id.user_fuwuselxb_bx:

			if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
			this.txtflxbnan.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflxbnv.setBackgroundResource(R.drawable.btn_nobknopadding);
			txtflxbbx.setTextColor(Color.parseColor("#FFFFFF"));
			this.txtflxbnan.setTextColor(Color.parseColor("#333333"));
			this.txtflxbnv.setTextColor(Color.parseColor("#333333"));

			strselxb = v.getTag().toString();
			break;
		case R.id.user_fuwuselxb_nan:
			if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflxbnan
					.setBackgroundResource(R.drawable.btn_nobknopaddingred);
			this.txtflxbnv.setBackgroundResource(R.drawable.btn_nobknopadding);

			txtflxbbx.setTextColor(Color.parseColor("#333333"));
			this.txtflxbnan.setTextColor(Color.parseColor("#FFFFFF"));
			this.txtflxbnv.setTextColor(Color.parseColor("#333333"));

			strselxb = v.getTag().toString();
			break;
		case R.id.user_fuwuselxb_nv:
			if(isZspz){
		    	isZspz=false;
		    	imgzspz.setImageBitmap(null);
		    }
			txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflxbnan.setBackgroundResource(R.drawable.btn_nobknopadding);
			this.txtflxbnv
					.setBackgroundResource(R.drawable.btn_nobknopaddingred);

			txtflxbbx.setTextColor(Color.parseColor("#333333"));
			this.txtflxbnan.setTextColor(Color.parseColor("#333333"));
			this.txtflxbnv.setTextColor(Color.parseColor("#FFFFFF"));

			strselxb = v.getTag().toString();
			break;
		// The label works as a toggle. When it reads 全部 (a filtered list is showing), it clears
		// every criterion, reloads page 1 under a new dialog, resets the panel to its first
		// options and collapses it, and the label becomes 分类. Otherwise it resets the panel and
		// opens fwssActivity for a code-1 result, read in onActivityResult.
		case R.id.user_fuwu_sel:
			if (txtsel.getText().toString().equals("全部")) {
				txtsel.setText("分类");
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
				txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
				txtflxbbx.setTextColor(Color.parseColor("#FFFFFF"));
				this.txtflxbnan
						.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflxbnan.setTextColor(Color.parseColor("#333333"));
				this.txtflxbnv.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflxbnv.setTextColor(Color.parseColor("#333333"));
				strselxb = "0";
				txtflbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
				txtflbx.setTextColor(Color.parseColor("#FFFFFF"));
				this.txtflmrbb
						.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflmrbb.setTextColor(Color.parseColor("#333333"));
				this.txtflxxsh
						.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflxxsh.setTextColor(Color.parseColor("#333333"));
				this.txtflgzxg
						.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflgzxg.setTextColor(Color.parseColor("#333333"));
				strsellb = "0";
				txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
				txtflpxbx.setTextColor(Color.parseColor("#FFFFFF"));
				this.txtflpxgdd
						.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflpxgdd.setTextColor(Color.parseColor("#333333"));
				this.txtflpxddg
						.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflpxddg.setTextColor(Color.parseColor("#333333"));
				strselpx = "0";
				linsel.setVisibility(View.GONE);
				imgsel.setBackgroundResource(R.drawable.ico_down_choice);
				isselsee = false;
			} else {
				txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
				txtflxbbx.setTextColor(Color.parseColor("#FFFFFF"));
				this.txtflxbnan
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflxbnan.setTextColor(Color.parseColor("#333333"));
				this.txtflxbnv
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflxbnv.setTextColor(Color.parseColor("#333333"));
				strselxb = "0";
				txtflbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
				txtflbx.setTextColor(Color.parseColor("#FFFFFF"));
				this.txtflmrbb
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflmrbb.setTextColor(Color.parseColor("#333333"));
				this.txtflxxsh
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflxxsh.setTextColor(Color.parseColor("#333333"));
				this.txtflgzxg
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflgzxg.setTextColor(Color.parseColor("#333333"));
				strsellb = "0";
				txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopaddingred);
				txtflpxbx.setTextColor(Color.parseColor("#FFFFFF"));
				this.txtflpxgdd
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflpxgdd.setTextColor(Color.parseColor("#333333"));
				this.txtflpxddg
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflpxddg.setTextColor(Color.parseColor("#333333"));
				strselpx = "0";
				linsel.setVisibility(View.GONE);
				imgsel.setBackgroundResource(R.drawable.ico_down_choice);
				isselsee = false;
			intent.setClass(getActivity(), fwssActivity.class);
			startActivityForResult(intent, 1);
			}
			break;
		// The feedback screen is also started with request code 1, so its result passes through
		// onActivityResult too.
		case R.id.user_fuwu_yjfk:
			intent.setClass(getActivity(), yjfkActivity.class);
			startActivityForResult(intent, 1);
			break;
		// Confirms the panel: the criteria the panel cannot set are cleared, while the strsel*
		// choices are kept. With 只搜秘书 checked, no list load happens here: xmsyxpzActivity opens
		// after versionHelper.acly is set to 1. Otherwise page 1 reloads under a dialog, and the
		// label becomes 全部 so the next tap on it clears the filters.
		case R.id.user_btn_selok:

			strxlbbh = "";

			strnl = "";
			stryylx = "";
			strgjz = "";
			  strsfid = "";
			 strcsid = "";
			
			if(isZspz)
			{
				Intent inte = new Intent();
				inte.setClass(getActivity(), xmsyxpzActivity.class);
				versionHelper.acly=1;
				startActivity(inte);
				linsel.setVisibility(View.GONE);
				imgsel.setBackgroundResource(R.drawable.ico_down_choice);
				isselsee = false;
			}else
			{
				pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
				pd.setCancelable(true);
				linsel.setVisibility(View.GONE);
				imgsel.setBackgroundResource(R.drawable.ico_down_choice);
				isselsee = false;
				loadData(0);
				txtsel.setText("全部");
			}
			break;
		// Checking 只搜秘书 deselects every panel option and puts the three strsel* fields back to
		// "0"; unchecking only clears the check mark.
		case R.id.user_xqsslin_zspz://只搜秘书
			if(isZspz){
				isZspz=false;
				imgzspz.setImageBitmap(null);
			}else
			{
				isZspz=true;
				imgzspz.setImageResource(R.drawable.choose_ic);
				txtflxbbx.setBackgroundResource(R.drawable.btn_nobknopadding);
				txtflxbbx.setTextColor(Color.parseColor("#333333"));
				this.txtflxbnan
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflxbnan.setTextColor(Color.parseColor("#333333"));
				this.txtflxbnv
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflxbnv.setTextColor(Color.parseColor("#333333"));
				strselxb = "0";
				txtflbx.setBackgroundResource(R.drawable.btn_nobknopadding);
				txtflbx.setTextColor(Color.parseColor("#333333"));
				this.txtflmrbb
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflmrbb.setTextColor(Color.parseColor("#333333"));
				this.txtflxxsh
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflxxsh.setTextColor(Color.parseColor("#333333"));
				this.txtflgzxg
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflgzxg.setTextColor(Color.parseColor("#333333"));
				strsellb = "0";
				txtflpxbx.setBackgroundResource(R.drawable.btn_nobknopadding);
				txtflpxbx.setTextColor(Color.parseColor("#333333"));
				this.txtflpxgdd
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflpxgdd.setTextColor(Color.parseColor("#333333"));
				this.txtflpxddg
				.setBackgroundResource(R.drawable.btn_nobknopadding);
				this.txtflpxddg.setTextColor(Color.parseColor("#333333"));
				strselpx = "0";
			}
			break;
		}
	}

	private boolean isselsee = false;
	private boolean isZspz=false;
	/**
	 * Tells BannerView whether images came from versionHelper (true) or are the two local
	 * drawables (false).
	 */
	private boolean isimagedown=false;
	@Override
	public void onLoadMore() {
		loadData(1);
	}

}
