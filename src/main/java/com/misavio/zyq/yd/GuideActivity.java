/*
 * Shows one decoded image per page in a ViewFlipper, with a matching row of dots. onTouch turns
 * swipes into showNext/showPrevious calls and keeps currentIndex equal to the flipper's displayed
 * child. onClick then reads currentIndex to choose its action. If setup throws, the user is logged
 * out and sent back to SplashActivity.
 */
package com.misavio.zyq.yd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.misavio.zyq.R;
import com.misavio.zyq.mainActivity;
import com.misavio.zyq.regActivity;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.view.dicengActivity;

/**
 * Guide pager with one full-screen image per entry of mImageIds in a ViewFlipper and a row of dots
 * under it. Swipes page with wrap-around, and a tap acts by current page.
 */
public class GuideActivity extends dicengActivity implements View.OnTouchListener, View.OnClickListener
{
	private ViewFlipper mViewFlipper = null;
	private LinearLayout mViewGroup = null;
	private GestureDetector mGestureDetector = null;
	private int[] mImageIds = new int[]{R.drawable.guide_350_01, R.drawable.guide_350_02, R.drawable.guide_350_03};
	private ImageView[] mImageViews = null;
	private ImageView[] mTips = null;
	/**
	 * Must move in step with every showNext/showPrevious. onClick trusts it as the visible page.
	 */
	private int currentIndex = 0;
	/**
	 * xHis and xNow hold the X of the last press and release; their difference decides a swipe.
	 */
	private float xHis = 0.0f;
	private float xNow = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Any Exception from super.onCreate, the layout or image decoding ends this screen instead
		// of leaving it half built.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_grzx);
			initview();
		} catch (Exception e) {
			httpHelper.logout();
			Intent inte = new Intent(this, SplashActivity.class);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			finish();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	@SuppressLint("NewApi")
	private void initview() 
	{
		Bitmap bitmap;
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.vf);
		mViewGroup = (LinearLayout) this.findViewById(R.id.viewGroup);
		mViewFlipper.setOnTouchListener(this);
		mViewFlipper.setOnClickListener(this);
		mImageViews = new ImageView[mImageIds.length];

		for (int i = 0; i < mImageViews.length; i++) 
		{
			ImageView iv = new ImageView(this);
			// The screen size is the decode target, so each image is sampled down toward the
			// display instead of loaded at full resolution.
			int reqWidth=getWindowManager().getDefaultDisplay().getWidth();
			int reqHeight=getWindowManager().getDefaultDisplay().getHeight();
			bitmap=decodeSampledBitmapFromResource(getResources(), mImageIds[i], reqWidth,reqHeight);
			iv.setImageBitmap(bitmap);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Children are added in mImageIds order, so child index i is page i.
			mViewFlipper.addView(iv, lp);//向翻页器中加入imageview
		}

		// One dot per image, so mTips.length is the page count that bounds onTouch's paging.
		mTips = new ImageView[mImageIds.length];

		for (int i = 0; i < mTips.length; i++) 
		{
			ImageView iv = new ImageView(this);
			// Dots are 10x10 pixels; only the first starts with the bright "dot" drawable.
			iv.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			mTips[i] = iv;
			if (i == 0) 
			{
				iv.setBackgroundResource(R.drawable.dot);
			} 
			else 
			{
				iv.setBackgroundResource(R.drawable.dark_dot);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// A 5 px margin on each side gives 10 px between neighbouring dots.
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			mViewGroup.addView(iv, lp);
		}
	}
	/**
	 * Two passes: the first, with inJustDecodeBounds, reads only the dimensions; the second
	 * decodes the pixels with the computed sample size.
	 */
	private static Bitmap decodeSampledBitmapFromResource(Resources res,int resId,int reqWidth,int reqHeight) 
	{
		final BitmapFactory.Options opts=new BitmapFactory.Options();
		opts.inJustDecodeBounds=true;
		// With inJustDecodeBounds set, no pixels are allocated; only opts.outWidth and
		// opts.outHeight are filled.
		BitmapFactory.decodeResource(res, resId, opts);
		opts.inSampleSize=cacluateInSampledSize(opts, reqWidth, reqHeight);

		// The flag has to be cleared, or the second call would again return no bitmap.
		opts.inJustDecodeBounds=false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}
	/**
	 * Takes the smaller of the two integer ratios so the result still covers the target on both
	 * axes. Example: 2160x3840 into 1080x1920 gives ratios 2 and 2, so 2. If only one side is
	 * larger, the other ratio can be 0; 800x2000 into 1080x1920 gives 0, which BitmapFactory
	 * treats as 1.
	 */
	private static int cacluateInSampledSize(BitmapFactory.Options opts,int width,int height) 
	{


		int inSampleSize=1;
		if(null==opts) 
		{
			return inSampleSize;
		}
		int realWidth=opts.outWidth;
		int realHeight=opts.outHeight;

		if(realWidth>width||realHeight>height) 
		{

			// Integer division truncates, e.g. 3000 / 1080 gives 2, so the sampled image stays at
			// least the target size on that axis.
			int heightRadio=realHeight/height;
			int widthRadio=realWidth/width;
			inSampleSize=widthRadio>heightRadio?heightRadio:widthRadio;
		}
		return inSampleSize;
	}

	private void setImageBackground(int selectItems) 
	{

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{

		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				// ACTION_DOWN falls through to return false, so the flipper's own touch handling
				// sees the press it needs before it can report a click.
				xHis = event.getX();

				break;

			case MotionEvent.ACTION_UP:
				xNow = event.getX();
				// A horizontal move of more than 120 pixels counts as a swipe. Rightward goes to
				// the next page and leftward to the previous one.
				if (xNow - xHis > 120) {

					if (currentIndex != mTips.length - 1) {

						// setImageBackground has an empty body, so the dots keep their first
						// drawables while paging.
						currentIndex = currentIndex + 1;
						setImageBackground(currentIndex);
						mViewFlipper.showNext();
					} else {

						// From the last page a rightward swipe steps back to page 0 one view at a
						// time, keeping currentIndex equal to the flipper's shown child.
						for (; currentIndex > 0;) {
							currentIndex = currentIndex - 1;
							mViewFlipper.showPrevious();
						}
					}
					// Consuming the swipe keeps the click listener from firing; shorter moves
					// return false and still count as taps.
					return true;
				} 
				else if (xNow - xHis < -120) 
				{
					if (currentIndex != 0) 
					{
						currentIndex = currentIndex - 1;
						setImageBackground(currentIndex);
						mViewFlipper.showPrevious();
					} 
					else 
					{
						// From page 0 a leftward swipe steps forward to the last page.
						for (; currentIndex < mTips.length - 1;) 
						{
							currentIndex = currentIndex + 1;

							mViewFlipper.showNext();
						}
					}
					return true;
				}

				break;

			default:
				break;
		}

		return false;
	}

	@Override
	public void onClick(View v) 
	{

		// Page 0 opens regActivity; the last page enters the app; the others only show a toast.
		switch (currentIndex) 
		{
			case 0:
				// The guide stays open underneath, so returning from regActivity lands back on
				// page 0.
				Intent intent=new Intent(this,regActivity.class);
				startActivity(intent);
				break;

			case 1:
				Toast.makeText(this, "第二张事件..", Toast.LENGTH_SHORT).show();

				break;

			case 2:
				// 最后一页：记下看过引导的版本（闪屏据此以后直接进主页面），进入主页面
				getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("version", versionHelper.strVersion).commit();
				startActivity(new Intent(this, mainActivity.class));
				// Finishing keeps Back from returning to the guide once the version is saved.
				finish();

				break;

			case 3:
				Toast.makeText(this, "第四张事件..", Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
		}

	}

}
