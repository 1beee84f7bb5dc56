/*
 * Pages a fixed list of ImageViews, one per page. instantiateItem attaches the stored view and
 * returns it as the page key, so isViewFromObject is a plain identity check and destroyItem
 * detaches that same view.
 */
package com.misavio.zyq.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图（BannerView）的ViewPager适配器：每页一张图片。
 */
public class MyAdapterbanner extends PagerAdapter {

	private List<ImageView> imageViews;

	public MyAdapterbanner(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = imageViews.get(position);
		// A view can have only one parent, so each list entry must be a distinct view, and it is
		// added again only after destroyItem has removed it.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
