/*
 * Fragment home screen that shows a swipeable image carousel with dot indicators and tiles that
 * open other screens. initview runs once the host activity exists. It fills a ViewFlipper either
 * from the resource ids in versionHelper.mImageIds, decoded down to about screen size, or from the
 * file paths in versionHelper.xmsyimages, decoded at reduced size, and it builds one dot per
 * image. onTouch turns a horizontal drag of more than 120 pixels into a page change, wrapping at
 * both ends, and keeps currentIndex, the flipper and the dots in step. The search entry starts a
 * search screen for a result, and onActivityResult picks one of two list screens from
 * versionHelper.strSelectsf.
 */
package com.misavio.zyq.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.misavio.zyq.R;
import com.misavio.zyq.mainActivity;
import com.misavio.zyq.tools.versionHelper;

public class xmsyActivity extends Fragment implements View.OnTouchListener,
		View.OnClickListener, View.OnLayoutChangeListener {
	// 定义变量
	private int imgwidth = 0;
	/**
	 * imgwidth and imgheight hold the size of the last file bitmap decoded in initview, or 0 when
	 * that file gave no bitmap.
	 */
	private int imgheight = 0;
	private int widthheightFlag = 0;
	// 图片Id
	private int[] mImageIds = null;// 图片id集合
	// 图片视图集合
	private ImageView[] mImageViews = null;
	// 点视图
	private ImageView[] mTips = null;
	// 记录当前页面
	private int currentIndex = 0;
	/**
	 * Holds one ImageView per image; onTouch keeps its displayed child equal to currentIndex.
	 */
	private ViewFlipper mViewFlipper = null;
	private LinearLayout mViewGroup = null;
	private LinearLayout wsms = null;
	private GestureDetector mGestureDetector = null;
	/**
	 * xHis is the x of the last ACTION_DOWN and xNow the x of the following ACTION_UP; their
	 * difference decides the swipe direction.
	 */
	private float xHis = 0;
	private float xNow = 0;
	RelativeLayout yjfklin;
	RelativeLayout ljxmlin;
	RelativeLayout wspzlin;
	RelativeLayout wsmslin;
	ImageView imgGjss;
	FrameLayout xmsyimgs;
	TextView edtgjss;
	private boolean hidden;
	TextView wspztxt;
	TextView wsmstxt;

	/**
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 *     用户项目首页
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.activity_xmsy, container, false);
	}

	/**
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 *     用户项目首页
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initview calls getView(), which is only set after onCreateView has returned, so the
		// setup runs here rather than in onCreate.
		initview();
	}

	/**
	 * @see android.support.v4.app.Fragment#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 *     用户项目首页
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

	}

	/**
	 * 初始数据
	 */
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void initview() {
		mViewFlipper = (ViewFlipper) getView().findViewById(R.id.vf);
		mViewGroup = (LinearLayout) getView().findViewById(R.id.viewGroup);
		// 为ViewFlipper添加Touch事件（点击一次，响应一次）
		mViewFlipper.setOnTouchListener(this);
		xmsyimgs = (FrameLayout) getView().findViewById(
				R.id.user_xmsy_images);
		ljxmlin = (RelativeLayout) getView().findViewById(
				R.id.user_xmsy_ljxm);
		wspzlin = (RelativeLayout) getView().findViewById(
				R.id.user_xmsy_wspz);
		wsmslin = (RelativeLayout) getView().findViewById(
				R.id.user_xmsy_wsms);
		yjfklin = (RelativeLayout) getView().findViewById(
				R.id.user_xmsy_yjfk);
		imgGjss = (ImageView) getView().findViewById(
				R.id.user_yykpxx_tbnyyst);
		edtgjss = (TextView) getView().findViewById(
				R.id.user_xmsy_gjss);

		// The search field and its icon both open the search screen with request code 9; the four
		// tiles open their own screens, and onClick dispatches all of them by id.
		edtgjss.setOnClickListener(this);
		ljxmlin.setOnClickListener(this);
		wspzlin.setOnClickListener(this);
		wsmslin.setOnClickListener(this);
		yjfklin.setOnClickListener(this);
		imgGjss.setOnClickListener(this);
		wsmstxt = (TextView) getView()
				.findViewById(R.id.user_smxy_txtljxm3);
		wspztxt = (TextView) getView()
				.findViewById(R.id.user_smxy_txtljxm2);
		// When versionHelper.dlrSf is 1 the wsms tile label is highlighted; any other value
		// highlights the wspz label instead.
		if (versionHelper.dlrSf == 1) {
			wsmstxt.setTextColor(0xFFFF3366);
		} else {
			wspztxt.setTextColor(0xFFFF3366);
		}
		// These options are used only for the file images: inSampleSize 4 decodes each side at a
		// quarter, so a 2000x1600 file becomes 500x400, and inJustDecodeBounds ends false, so
		// decodeFile returns pixels.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 4;
		opts.inJustDecodeBounds = false;
		// With no file list the built-in resource ids are shown; otherwise the files replace them.
		if (versionHelper.xmsyimages == null) {
			// 初始化图片资源
			mImageIds = versionHelper.mImageIds;
			mImageViews = new ImageView[mImageIds.length];

			for (int i = 0; i < mImageViews.length; i++) {
				ImageView iv = new ImageView(getActivity());
				// Each resource is sampled against the display size, so a large drawable is not
				// decoded at full resolution.
				int reqWidth = getActivity().getWindowManager()
						.getDefaultDisplay().getWidth();
				int reqHeight = getActivity().getWindowManager()
						.getDefaultDisplay().getHeight();
				iv.setImageBitmap(decodeSampledBitmapFromResource(getResources(),
						mImageIds[i], reqWidth - 1, reqHeight - 1));
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// 设置imageview在布局文件中的参数
				mViewFlipper.addView(iv, lp);
				// mTips is sized to the image count and filled by the dot loop below.
				mTips = new ImageView[mImageIds.length];
			}
		} else {
			for (int i = 0; i < versionHelper.xmsyimages.length; i++) {

				mImageViews = new ImageView[versionHelper.xmsyimages.length];

				ImageView iv = new ImageView(getActivity());
				Bitmap bm = BitmapFactory
						.decodeFile(versionHelper.xmsyimages[i].toString(), opts);
				// A missing or undecodable file gives no bitmap; its page stays empty.
				imgwidth = bm == null ? 0 : bm.getWidth();
				imgheight = bm == null ? 0 : bm.getHeight();
				iv.setImageBitmap(bm);

				// FIT_XY stretches each file image to fill its page, ignoring its aspect ratio.
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// 设置imageview在布局文件中的参数
				mViewFlipper.addView(iv, lp);
				mTips = new ImageView[versionHelper.xmsyimages.length];
			}
		}

		// One dot per image; only dot 0 starts white because the flipper first shows its first
		// child.
		for (int i = 0; i < mTips.length; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new LayoutParams(10, 10));
			mTips[i] = iv;
			if (i == 0) {
				// 默认显示第一个点是选中状态
				iv.setBackgroundResource(R.drawable.white_dot);
			} else {
				iv.setBackgroundResource(R.drawable.dark_dot);
			}
			// addView uses these wrap-content params with 5-pixel side margins in place of the
			// 10x10 params set on the dot above.
			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 设置参数
			lp.leftMargin = 5;
			lp.rightMargin = 5;

			// 将imageview添加到viewgroup容器中
			mViewGroup.addView(iv, lp);

		}

	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

	}

	/**
	 * Two-pass decode: the first pass with inJustDecodeBounds reads only outWidth and outHeight,
	 * and the second decodes pixels at the computed sample size.
	 */
	private static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// 只读取图片尺寸
		BitmapFactory.decodeResource(res, resId, opts);
		int inSampleSize = cacluateInSampledSize(opts, reqWidth, reqHeight);
		// 采样率放大1.2倍
		inSampleSize *= 1.2;
		opts.inSampleSize = inSampleSize;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	private static int cacluateInSampledSize(BitmapFactory.Options opts,
			int width, int height) {
		// Returns 1 (no shrinking) when opts is null or the image already fits both bounds;
		// otherwise it takes the smaller integer ratio, e.g. 3000x4000 against 1079x1919 gives
		// width ratio 2 and height ratio 2, so 2.
		int inSampleSize = 1;
		if (opts != null) {
			int realWidth = opts.outWidth;
			int realHeight = opts.outHeight;
			if (realWidth > width || realHeight > height) {
				int heightRatio = realHeight / height;
				int widthRatio = realWidth / width;
				inSampleSize = heightRatio > widthRatio ? widthRatio
						: heightRatio;
			}
		}
		return inSampleSize;
	}

	/*
	 * 更新指示点的选中状态
	 */
	private void setImageBackground(int selectItems) {
		// Colours every dot from currentIndex, not from the argument, so callers must update
		// currentIndex before calling.
		for (int i = 0; i < mTips.length; i++) {
			if (i == currentIndex) {
				mTips[i].setBackgroundResource(R.drawable.white_dot);
			} else {
				mTips[i].setBackgroundResource(R.drawable.dark_dot);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			xHis = event.getX();
			break;

		case MotionEvent.ACTION_UP:

			// With a single image there is nothing to page to, so swipes are ignored.
			if (mTips.length > 1) {
				xNow = event.getX();

				// A rightward drag of more than 120 pixels goes forward and a leftward one of more
				// than 120 goes back; shorter drags change nothing.
				if (xNow - xHis > 120) {

					// Before the last image this advances one page; on the last it wraps to the
					// first by stepping back currentIndex times, e.g. with 4 images and
					// currentIndex 3 it makes 3 showPrevious calls and ends at 0.
					if (currentIndex != mTips.length - 1) {
						currentIndex++;
						setImageBackground(currentIndex);
						mViewFlipper.showNext();

					} else {
						// 已到最后一张，回到第一张
						for (int i = currentIndex - 1; i >= 0; i--) {
							currentIndex--;
							mViewFlipper.showPrevious();
						}
						setImageBackground(currentIndex);

					}

				}

				else if (xNow - xHis < -120) {

					// After the first image this steps back one page; on the first it wraps to the
					// last with length minus 1 showNext calls, e.g. 3 calls for 4 images, ending
					// at currentIndex 3.
					if (currentIndex != 0) {
						currentIndex--;
						setImageBackground(currentIndex);
						mViewFlipper.showPrevious();

					} else {
						// 已到第一张，跳到最后一张
						for (int i = 0; i < mTips.length - 1; i++) {
							currentIndex++;
							mViewFlipper.showNext();
						}
						setImageBackground(currentIndex);
					}
				}

			}
			break;
		}
		// Returning true for every event consumes ACTION_DOWN, which is what lets this listener
		// receive the matching ACTION_UP that completes a swipe.
		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Keeps the latest hidden state reported by the fragment manager.
		this.hidden = hidden;

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The host must be mainActivity for this cast; the conflict flag takes precedence, so at
		// most one of the two keys is written.
		if (((mainActivity) this.getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((mainActivity) this.getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.user_xmsy_gjss:
			intent = new Intent(getActivity(), gjssActivity.class);
			startActivityForResult(intent, 9);
			break;
		case R.id.user_yykpxx_tbnyyst:
			intent = new Intent(getActivity(), gjssActivity.class);
			startActivityForResult(intent, 9);
			break;
		case R.id.user_xmsy_ljxm:
			intent = new Intent(getActivity(), ljxmwebActivity.class);
			startActivity(intent);
			break;
		case R.id.user_xmsy_wspz:
			// A hub opened from its tile lists without an earlier search or filter.
			versionHelper.strSelect = "";
			intent = new Intent(getActivity(), wspzActivity.class);
			startActivity(intent);
			break;
		case R.id.user_xmsy_wsms:
			versionHelper.strSelect = "";
			intent = new Intent(getActivity(), wsmsActivity.class);
			startActivity(intent);
			break;
		case R.id.user_xmsy_yjfk:
			intent = new Intent(getActivity(), yjfkActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from the request-9 search screen navigates; any other result, such as
		// a cancelled search, stays on this screen.
		if (resultCode == 2 && requestCode == 9) {

			// strSelectsf "2" opens the wsms list and any other value opens the wspz list;
			// strSelect is left as is here, unlike the tile clicks that clear it.
			if (versionHelper.strSelectsf.equals("2")) {
				Intent intent = new Intent(getActivity(), wsmsActivity.class);
				startActivity(intent);
			} else {

				Intent intent = new Intent(getActivity(), wspzActivity.class);
				startActivity(intent);
			}

		}
	}

}
