/*
 * Builds one fixed-size, centre-cropped ImageView for each local image path in a horizontal
 * thumbnail strip, making a fresh view on every getView call.
 */
package com.misavio.zyq.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 相册缩略图条（MyHorizontalScrollView）的适配器：每项是一张本地文件解码出的缩略图。
 */
public class grxcnewAdapter {

	private Context mContext;
	/** 缩略图的本地路径 */
	private String[] mDatas;

	public grxcnewAdapter(Context context, String[] mDatas) {
		this.mContext = context;
		this.mDatas = mDatas;
	}

	public int getCount() {
		return mDatas.length;
	}

	public View getView(int position, ViewGroup parent) {
		// This is 80 dp in pixels: at density 2 it is 160 px, with a 160 / 16 = 10 px margin on
		// each side.
		int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
		ImageView img = new ImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(size / 16, size / 16, size / 16, size / 16);
		img.setLayoutParams(lp);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 文件不存在时decodeFile返回null，显示为空
		img.setImageBitmap(BitmapFactory.decodeFile(mDatas[position]));
		return img;
	}
}
