/*
 * A ListView with pull-to-refresh and load-on-scroll. onTouchEvent follows a drag from the top and
 * grows the header row as state moves from DONE through PULL and RELEASE to REFRESHING. On
 * reaching REFRESHING it calls onRefresh, and the owner later calls onRefreshComplete to collapse
 * the header. onScrollStateChanged calls onLoad when scrolling stops on the last row and more
 * pages may remain. The owner answers through setResultSize and onLoadComplete.
 */
package com.misavio.zyq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.R;

/**
 * 下拉刷新、滚到底部自动加载更多的ListView。头部一行（所以点击位置比数据下标大1）显示下拉状态，尾部一行显示加载状态。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/** 一页的行数，少于此数说明已全部加载 */
	private static final int PAGE_SIZE = 10;
	/**
	 * REFRESHING lasts until onRefreshComplete. While it lasts, further pulls and loads are
	 * blocked.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private TextView header, footer;
	private int headerHeight;
	private int state = DONE;
	private float startY;
	private boolean isRecord;
	private boolean isLoading;
	/** 首次结果到来前不自动加载 */
	private boolean isLoadFull = true;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 50 dp in pixels, e.g. 150 px at density 3. It serves as the release threshold,
		// the height of the header while refreshing, and the footer height.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		// The header starts 0 px tall, so it stays hidden until pulled.
		header = newRow(context, 0);
		header.setText(R.string.listview_pull);
		// Passing false makes the header unselectable, but it still takes list position 0.
		addHeaderView(header, null, false);
		footer = newRow(context, headerHeight);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	static TextView newRow(Context context, int height) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return tv;
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull only counts when the first row is visible at the moment of touch down.
			isRecord = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For a drag that began lower in the list, counting starts from the point where the
			// top row came into view.
			if (!isRecord && getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			if (isRecord && state != REFRESHING) {
				// The drag is halved. At density 3 the threshold is 150 px, so a 240 px drag gives
				// 120 and stays PULL, while 300 px gives 150 and turns to RELEASE.
				int dy = (int) (ev.getY() - startY) / 2;
				if (dy > 0) {
					setHeaderHeight(dy);
					state = dy >= headerHeight ? RELEASE : PULL;
					header.setText(state == RELEASE ? R.string.listview_release : R.string.listview_pull);
				} else if (state != DONE) {
					setHeaderHeight(0);
					state = DONE;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			if (state == RELEASE) {
				state = REFRESHING;
				setHeaderHeight(headerHeight);
				header.setText(R.string.listview_refreshing);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			} else if (state == PULL) {
				state = DONE;
				setHeaderHeight(0);
			}
			break;
		}
		// Every event is still passed on, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		state = DONE;
		header.setText(R.string.listview_pull);
		setHeaderHeight(0);
	}

	/** 加载更多结束 */
	public void onLoadComplete() {
		isLoading = false;
	}

	/** 本次返回的行数：列表仍空为无数据，不足一页为已全部加载，否则还可加载更多 */
	public void setResultSize(int resultSize) {
		// For example, 10 rows returned keeps loading possible, while 7 means the last page
		// arrived.
		isLoadFull = resultSize < PAGE_SIZE;
		// getAdapter returns the wrapper that counts the header and footer, so when the count
		// equals those two rows the list has no data rows. setAdapter must have run first.
		footer.setText(getAdapter().getCount() == getHeaderViewsCount() + getFooterViewsCount() ? R.string.listview_nodata
				: isLoadFull ? R.string.listview_full : R.string.listview_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so a load starts only when the footer row is the last one
		// visible.
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && state != REFRESHING
				&& onLoadListener != null && getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			footer.setText(R.string.listview_loading);
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}
}
