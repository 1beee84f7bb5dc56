/*
 * A ListView whose rows reveal their hidden buttons on a left swipe. dispatchTouchEvent follows
 * each gesture from ACTION_DOWN. A horizontal move past the touch slop becomes a slide that the
 * list and rows no longer see. On ACTION_UP a leftward slide calls openRow and a rightward one
 * calls closeRow. Both share openRow and openButtons, so at most one row is open at a time, and
 * closing hides only the views that opening revealed.
 */
package com.misavio.zyq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行可左滑显示删除按钮的ListView：向左滑动一行（且isCandelete为true）时，显示该行中隐藏(GONE)的直接子控件（删除/编辑按钮），
 * 向右滑动、点到别的行、上下滚动或deleteItem()时再隐藏。
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner mOnDeleteListioner;
	private ListViewonSingleTapUpListenner mSingleTapUpListenner;
	private int touchSlop;
	private float downX, downY;
	/**
	 * The position under the finger at ACTION_DOWN. openRow uses it, not the spot where the finger
	 * lifts.
	 */
	private int downPosition;
	/**
	 * isIgnore marks a whole gesture that only closed an open row. isSliding marks one that became
	 * a horizontal swipe.
	 */
	private boolean isSliding, isIgnore;
	/** 当前显示着按钮的行和它被显示出来的按钮 */
	private View openRow;
	private List<View> openButtons = new ArrayList<View>();

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner mSingleTapUpListenner) {
		this.mSingleTapUpListenner = mSingleTapUpListenner;
	}

	/** 该行已删除，收起按钮 */
	public void deleteItem() {
		closeRow();
	}

	private void openRow(int position) {
		// isCandelete gets the data index, so the header count is subtracted from the list
		// position.
		if (position == INVALID_POSITION || mOnDeleteListioner == null
				|| !mOnDeleteListioner.isCandelete(position - getHeaderViewsCount()))
			return;
		closeRow();
		// getChildAt counts only visible children, e.g. position 12 with row 10 at the top is
		// child 2.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!(row instanceof ViewGroup))
			return;
		ViewGroup group = (ViewGroup) row;
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every GONE direct child is revealed, and only those are remembered, so children that
			// were already visible stay as they are on close.
			if (group.getChildAt(i).getVisibility() == View.GONE) {
				group.getChildAt(i).setVisibility(View.VISIBLE);
				openButtons.add(group.getChildAt(i));
			}
		}
		openRow = row;
	}

	private void closeRow() {
		for (View v : openButtons)
			v.setVisibility(View.GONE);
		openButtons.clear();
		openRow = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isSliding = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			// 有行开着时点到别处：只收起，不传给行
			isIgnore = openRow != null && (downPosition == INVALID_POSITION
					|| getChildAt(downPosition - getFirstVisiblePosition()) != openRow);
			if (isIgnore) {
				closeRow();
				// Returning true without calling super keeps this gesture away from both the list
				// and the row.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isIgnore)
				return true;
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			// The horizontal distance must pass touchSlop and also beat the vertical one. For
			// example, with a slop below 30, dx 30 and dy 10 starts a slide, but dx 30 and dy 40
			// does not.
			if (!isSliding && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				isSliding = true;
				// 横滑开始：取消行上的按下，免得抬起时触发点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			} else if (!isSliding && openRow != null && Math.abs(dy) > touchSlop) {
				// A vertical move past the slop closes the open row while the list scrolls
				// normally.
				closeRow();
			}
			if (isSliding)
				return true;
			break;
		case MotionEvent.ACTION_UP:
			if (isIgnore)
				return true;
			if (isSliding) {
				if (ev.getX() < downX)
					openRow(downPosition);
				else
					closeRow();
				return true;
			}
			// The tap callback fires on any short release, whether or not a row lies under the
			// finger.
			if (mSingleTapUpListenner != null && Math.abs(ev.getX() - downX) <= touchSlop
					&& Math.abs(ev.getY() - downY) <= touchSlop)
				mSingleTapUpListenner.onSingleTapUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			// This cancel is dropped because the list already got its own cancel when the slide
			// began, or never saw the gesture.
			if (isIgnore || isSliding)
				return true;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
