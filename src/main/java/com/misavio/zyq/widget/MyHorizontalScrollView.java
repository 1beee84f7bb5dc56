/*
 * A horizontal strip that lays out every view from a grxcnewAdapter in one LinearLayout and
 * reports clicks, long clicks and the current item. initDatas rebuilds the row and reports item 0.
 * onScrollChanged then finds the first child whose right edge is past the scroll offset and passes
 * it to notifyCurrent. notifyCurrent calls the listener only when the index changes.
 */
package com.misavio.zyq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.misavio.zyq.adapter.grxcnewAdapter;

/**
 * 横向滚动的图片条：把适配器的各项排成一行，报告点击、长按和当前（最左边可见的）图片的变化。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mContainer;
	/**
	 * -1 means nothing has been reported yet, so the first notifyCurrent after a rebuild always
	 * fires.
	 */
	private int mCurrentIndex = -1;
	private CurrentImageChangeListener mListener;
	private OnItemClickListener mOnClickListener;
	private OnItemLongClickListener mOnLongClickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener mListener) {
		this.mListener = mListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener mOnLongClickListener) {
		this.mOnLongClickListener = mOnLongClickListener;
	}

	/** 按适配器重建整行 */
	public void initDatas(grxcnewAdapter mAdapter) {
		// The container is created once and reused later, because a HorizontalScrollView accepts
		// only one direct child.
		if (mContainer == null) {
			mContainer = new LinearLayout(getContext());
			addView(mContainer);
		}
		mContainer.removeAllViews();
		mCurrentIndex = -1;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Copying the index into a final local gives each listener its own position.
			final int position = i;
			View view = mAdapter.getView(i, mContainer);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickListener != null)
						mOnClickListener.onClick(v, position);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// With no listener set, the long click is not consumed.
					return mOnLongClickListener != null && mOnLongClickListener.onLongClick(v, position);
				}
			});
			mContainer.addView(view);
		}
		scrollTo(0, 0);
		// With an empty adapter, index 0 fails the child-count check, so no listener is called.
		notifyCurrent(0);
	}

	private void notifyCurrent(int index) {
		if (index != mCurrentIndex && index < mContainer.getChildCount()) {
			mCurrentIndex = index;
			if (mListener != null)
				mListener.onCurrentImgChanged(index, mContainer.getChildAt(index));
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mContainer == null)
			return;
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			// getRight uses the container's coordinates, the same as l. With 100 px items and l =
			// 150, item 0 ends at 100 and item 1 at 200, so index 1 becomes current.
			if (mContainer.getChildAt(i).getRight() > l) {
				notifyCurrent(i);
				break;
			}
		}
	}

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	public interface OnItemLongClickListener {
		boolean onLongClick(View v, int position);
	}
}
