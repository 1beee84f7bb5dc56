/*
 * Shows a list of service entries fetched page by page from a server, with a swipeable banner of
 * images above it and playback of a recording for a row. initview builds the banner, then calls
 * loadData, which builds a filtered JSON request on a worker thread and posts the parsed rows to
 * handler; handler replaces or extends the list shared with fuwuAdapter. A refresh or a new search
 * from fwssActivity reloads page 1, and scrolling to the end appends the next page. Row callbacks
 * from the adapter open other screens or play audio through one MediaPlayer, which handler1 polls
 * each second while it plays.
 */
package com.misavio.zyq.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class fuwuActivity extends Fragment implements
		View.OnTouchListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener, AdapterView.OnItemClickListener,
		OnDeleteListioner, View.OnClickListener {
	private AutoListView lstv;
	private fuwuAdapter adapter;
	private TextView txtsel;
	private int[] mImageIds = null;// 服务页图片
	private ImageView[] mImageViews = null;// 展示服务页图片
	private ImageView[] mTips = null;
	/**
	 * Index of the banner page on screen and of the dot drawn white by setImageBackground.
	 */
	private int currentIndex = 0;
	private ViewFlipper mViewFlipper = null;
	private LinearLayout mViewGroup = null;
	private LinearLayout wsms = null;
	private ProgressDialog pd;
	private GestureDetector mGestureDetector = null;
	private float xHis = 0;
	private float xNow = 0;
	private int imgwidth = 0;
	private int imgheight = 0;
	/**
	 * Next page to request; loadData sends it and then adds one, and a refresh resets it to 1
	 * first.
	 */
	private int pageNum = 1;
	ScrollView scrollview;
	private boolean hidden;
	private int widthheightFlag = 0;
	/**
	 * The same list object is handed to fuwuAdapter, so handler changes it in place and then calls
	 * notifyDataSetChanged instead of giving the adapter a new list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String strdlbbh = "";
	private String strdlbmc = "";
	private String strxlbmc = "";
	private String strxlbbh = "";
	private String strxb = "";
	private String strnl = "";
	private String stryylx = "";
	private String strpx = "";
	private String strgjz;// 关键字
	private String strcsid = "";
	private String strsfid = "";
	private MediaPlayer mPlayer = null;
	private String FileName;
	private int bf[] = new int[] { R.drawable.ico_listen_1, R.drawable.ico_listen_2, R.drawable.ico_listen_3 };
	int bfjdnum = 0;

	/**
	 * Message 56 only keeps rescheduling itself every second while the player is playing; the
	 * first check after playback stops ends the chain.
	 */
	final android.os.Handler handler1 = new android.os.Handler() {
		@Override
		public void handleMessage(Message Msg) {
			switch (Msg.what) {
			case 56:
				// 播放中则一秒后再次检查
				if (mPlayer.isPlaying()) {
					Message message = handler1.obtainMessage(56);
					handler1.sendMessageDelayed(message, 1000);
				}
				break;
			}
			super.handleMessage(Msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fuwu, container, false);
		lstv = (AutoListView) view.findViewById(R.id.user_fuwu_list);
		mPlayer = new MediaPlayer();
		Drawable nan = getResources().getDrawable(R.drawable.ic_man);
		Drawable nv = getResources().getDrawable(R.drawable.ic_woman);
		// The two drawables go to the adapter, which gets the row list by reference.
		adapter = new fuwuAdapter(getActivity(), list, nan, nv);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		lstv.setOnItemClickListener(this);
		adapter.setOnDeleteListioner(this);
		txtsel = (TextView) view.findViewById(R.id.user_fuwu_sel);
		txtsel.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code 1 matches the startActivityForResult call in onClick, and the result
		// code 1 is what this screen treats as a confirmed search; other codes leave the filters
		// unchanged.
		if (resultCode == 1) {
			if (requestCode == 1) {
				Bundle b = data.getExtras(); // data为fwssActivity回传的Intent
				strdlbbh = b.getString("strdlbbh");
				strxlbbh = b.getString("strxlbbh");
				strxb = b.getString("strxb");
				strnl = b.getString("strnl");
				stryylx = b.getString("stryylx");
				strpx = b.getString("strpx");
				strgjz = b.getString("strgjz");
				strsfid = b.getString("strsfid");
				strcsid = b.getString("strcsid");
				// A new search starts over from page 1 and replaces the list.
				loadData(0);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initview();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance is kept across configuration changes, so list, filters and pageNum
		// survive while the view is rebuilt.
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

		// Every row reports that it cannot be deleted.
		return false;
	}

	@Override
	public void onDelete(int ID) {
		// Despite its name, this callback opens grxcnewActivity for the row's user; a bad index or
		// a missing userid throws inside the try, so the tap does nothing.
		try {
			Intent intent = new Intent();
			intent.putExtra("userid", list.get(ID).get("userid").toString());
			intent.setClass(getActivity(), grxcnewActivity.class);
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
		// Opens yykpxxActivity with the row's id, its avatar as txPath, and its userid; any
		// exception from a missing key is swallowed.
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
	public void onLook(View v, int ID) {
		try {
			// The row's music value goes through httpHelper.getOneAmr, and the returned name is
			// later appended to versionHelper.strLyPath to form the file that is played.
			FileName = httpHelper.getOneAmr(list.get(ID).get("music").toString());
			startst();
		} catch (Exception e) {

		}
	}

	private void startst() {
		try {
			// Cancelling the pending poll before restarting keeps only one chain of 56 messages
			// running.
			if (mPlayer.isPlaying()) {
				mPlayer.reset();
				handler1.removeMessages(56);
			}
			try {
				mPlayer.reset();
				mPlayer.setDataSource(versionHelper.strLyPath + FileName);// 设置路径
				// prepare is synchronous, so this call returns only when the file is ready; a
				// failure is logged and nothing plays.
				mPlayer.prepare();// 缓冲
				mPlayer.start();// 开始
				Log.e("123", "开始播放");
			} catch (Exception e) {
				Log.e("123", e.getMessage());
			}
			// The poll is scheduled even if playback failed; it then finds the player idle and
			// stops after one check.
			Message message = handler1.obtainMessage(56);
			handler1.sendMessageDelayed(message, 1000);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void initview() {

		// The dialog stays up until handler has handled a load result.
		pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		pd.setCancelable(true);
		mViewFlipper = (ViewFlipper) getView().findViewById(R.id.vf);
		mViewGroup = (LinearLayout) getView().findViewById(R.id.viewGroup);
		mViewFlipper.setOnTouchListener(this);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 4;
		// inJustDecodeBounds ends up false, so the decodes below return real bitmaps at one
		// quarter of the file's width and height (inSampleSize 4).
		opts.inJustDecodeBounds = false;
		// With no downloaded banner files, the bundled resource ids in versionHelper.mImageIds are
		// used and each is scaled against the screen size.
		if (versionHelper.xmsyimages == null) {
			mImageIds = versionHelper.mImageIds;
			mImageViews = new ImageView[mImageIds.length];
			for (int i = 0; i < mImageViews.length; i++) {
				ImageView iv = new ImageView(getActivity());
				int reqWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				int reqHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
				iv.setImageBitmap(decodeSampledBitmapFromResource(getResources(), mImageIds[i], reqWidth - 1,
						reqHeight - 1));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				mViewFlipper.addView(iv, lp);
				// The array is recreated on every pass, so after the loop it has one empty slot
				// per image; the dot loop below fills it.
				mTips = new ImageView[mImageIds.length];

			}
		} else {
			for (int i = 0; i < versionHelper.xmsyimages.length; i++) {
				mImageViews = new ImageView[versionHelper.xmsyimages.length];
				ImageView iv = new ImageView(getActivity());
				Bitmap bm = BitmapFactory.decodeFile(versionHelper.xmsyimages[i].toString(), opts);
				// A missing or undecodable file gives no bitmap; its page stays empty.
				imgwidth = bm == null ? 0 : bm.getWidth();
				imgheight = bm == null ? 0 : bm.getHeight();
				iv.setImageBitmap(bm);
				// FIT_XY stretches each downloaded image to the flipper's bounds, ignoring its
				// aspect ratio.
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				mViewFlipper.addView(iv, lp);
				mTips = new ImageView[versionHelper.xmsyimages.length];
			}
		}

		for (int i = 0; i < mTips.length; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			mTips[i] = iv;
			// The first dot starts white because the flipper starts on its first child, matching
			// currentIndex 0.
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.white_dot);

			} else {
				iv.setBackgroundResource(R.drawable.dark_dot);

			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			mViewGroup.addView(iv, lp);

		}
		Log.e("111", "1111");
		loadData(0);
	}

	int loadCount = 0;

	private void loadData(final int what) {
		Log.e("222", String.valueOf(loadCount));
		loadCount++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A refresh (what 0) resets paging; a load-more (what 1) keeps the page that the
				// previous request advanced to.
				if (what == 0) {
					pageNum = 1;
				}
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "getServiceList");
					jsonObj.put("page", pageNum);
					try {
						// Each filter is sent only when it is non-empty, so an empty string means
						// no filter on that field.
						if (!strdlbbh.equals("")) {
							jsonObj.put("category",
									strdlbbh);
						}
						if (!strxlbbh.equals("")) {
							jsonObj.put("smallcategory",
									strxlbbh);
						}
						if (!strxb.equals("")) {
							jsonObj.put("sex", strxb);

						}
						if (!strnl.equals("")) {
							jsonObj.put("age", strnl);
						}
						if (!stryylx.equals("")) {
							jsonObj.put("viocefeel",
									stryylx);

						}
						if (!strpx.equals("")) {
							jsonObj.put("order", strpx);

						}
						if (!strsfid.equals("")) {
							jsonObj.put("proid",
									strsfid);

						}
						if (!strcsid.equals("")) {
							jsonObj.put("cityid",
									strcsid);

						}
						// The keyword check comes last, so if it throws, for example while strgjz
						// is still null before any search, the inner catch drops only the keywords
						// and the other filters are already in the request.
						if (!strgjz.equals("")) {
							jsonObj.put("keywords",
									strgjz);

						}
					} catch (Exception e) {

					}

					pageNum += 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON text is Base64-encoded on one line (NO_WRAP) before it is sent;
				// "avatar" is the second argument to getListData.
				List<Map<String, Object>> pzList = httpHelper
						.getListData(
								new String(Base64.encode(
										jsonObj.toString().getBytes(),
										Base64.NO_WRAP)), "avatar");
				Message msg = handler.obtainMessage();
				// The what value travels with the result so handler knows whether to replace or
				// append.
				msg.what = what;
				msg.obj = pzList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * This Handler runs on the looper of the thread that created the fragment, which lets it touch
	 * the list view and adapter after the worker thread posts to it.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, Object>> result;
			try {
				// A null or empty result becomes an empty list, so the list view still ends its
				// refresh or load state and gets a size of 0.
				if (msg.obj == null || msg.obj.toString().equals("")) {
					result = new ArrayList<Map<String, Object>>();
				} else {
					result = (List<Map<String, Object>>) msg.obj;
				}
			} catch (Exception e) {
				result = new ArrayList<Map<String, Object>>();
			}
			try {
				switch (msg.what) {
				case 0:
					lstv.onRefreshComplete();
					list.clear();
					list.addAll(result);
					break;
				case 1:
					lstv.onLoadComplete();
					list.addAll(result);
					break;
				}
				// The page size is reported to AutoListView on both paths.
				lstv.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	float ksy = 0, jsy = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is consumed (return true), which keeps the ACTION_UP coming to this listener
		// so the swipe can be measured from its ACTION_DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xHis = event.getX();
			Log.e("scrolly", String.valueOf(event.getY()));
			Log.e("scrollx", String.valueOf(event.getX()));
			break;
		case MotionEvent.ACTION_UP:
			if (mTips.length > 1) {
				Log.e("scroll1y", String.valueOf(event.getY()));
				Log.e("scroll1x", String.valueOf(event.getX()));
				xNow = event.getX();
				// A swipe needs more than 60 px of horizontal travel; for example, down at x=100
				// and up at x=200 gives 100, so the next page is shown.
				if (xNow - xHis > 60) {
					if (currentIndex != mTips.length - 1) {
						currentIndex++;
						setImageBackground(currentIndex);
						mViewFlipper.showNext();
					} else {
						// On the last page, a further swipe steps back currentIndex times, which
						// brings both the flipper and currentIndex back to page 0.
						for (int i = currentIndex - 1; i >= 0; i--) {
							currentIndex--;
							mViewFlipper.showPrevious();
						}
					}
				} else if (xNow - xHis < -60) {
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
		return true;
	}

	/** The player of this view goes with it; the next onCreateView makes a new one. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing pending 56 messages first keeps handler1 from calling isPlaying on the released
		// player.
		handler1.removeMessages(56);
		mPlayer.release();
	}

	@Override
	public void onHiddenChanged(boolean enter) {
		super.onHiddenChanged(enter);
		this.hidden = enter;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one flag is written, and isConflict wins over account removal; the cast requires
		// the host activity to be mainActivity.
		if (((mainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((mainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	private static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                          int resId, int reqWidth, int reqHeight) {

		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		// 调用下面定义的方法计算inSampleSize值
		int inSampleSize = cacluateInSampledSize(opts, reqWidth,
				reqHeight);
		// The 1.2 factor only raises the sample size from a ratio of 5 upward; for 1 to 4 the
		// truncation gives back the same value.
		opts.inSampleSize = (int) (inSampleSize * 1.2);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	private static int cacluateInSampledSize(
			android.graphics.BitmapFactory.Options opts, int width, int height) {
		if (opts == null) {
			return 1;
		}
		int realWidth = opts.outWidth;
		int realHeight = opts.outHeight;
		int inSampleSize = 1;
		// An image within the requested size in both directions is decoded at full size (sample
		// size 1).
		if (realWidth > width || realHeight > height) {
			int heightRatio = realHeight / height;
			int widthRatio = realWidth / width;
			// The smaller ratio is taken, so neither side is shrunk below its request; for
			// example, 3000x1000 against 1000x1000 gives 3 and 1, hence 1.
			inSampleSize = widthRatio > heightRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;

	}

	private void setImageBackground(int selectItems) {
		for (int i = 0; i < mTips.length; i++) {
			// The loop compares against currentIndex and ignores the selectItems argument; every
			// caller passes currentIndex.
			if (i == currentIndex) {
				mTips[i].setBackgroundResource(R.drawable.white_dot);
			} else {
				mTips[i].setBackgroundResource(R.drawable.dark_dot);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_fuwu_sel) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), fwssActivity.class);
			// The request code 1 here is the one onActivityResult checks before reading the search
			// fields.
			startActivityForResult(intent, 1);
		}

	}
}
