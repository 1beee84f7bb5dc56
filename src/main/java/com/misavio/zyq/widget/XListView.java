/*
 * A ListView with a pull-down header row whose height follows the finger, plus a footer row that
 * asks for more data when scrolling stops at the end. Both actions are reported through
 * IXListViewListener. The flags isRefreshing and isLoading stay set until the owner calls
 * stopRefresh or stopLoadMore. While either flag is set, no further refresh or load is started.
 */
package com.misavio.zyq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.R;

/**
 * 下拉刷新、上拉（滚到底部）加载更多的ListView，头部可再加一个轮播图。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private TextView header, footer;
	/**
	 * 50dp in pixels, e.g. 100 px at density 2. It is the drag distance that arms a refresh, the
	 * height the header holds while refreshing, and the footer row's height.
	 */
	private int headerHeight;
	private boolean enablePullRefresh = true, enablePullLoad = true;
	/**
	 * isRecord marks that the current gesture has the list at its top, so finger movement resizes
	 * the header.
	 */
	private boolean isRefreshing, isLoading, isRecord;
	private float startY;
	private IXListViewListener mListViewListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = AutoListView.newRow(context, 0);
		header.setText(R.string.listview_pull);
		// The pull header is added first, so it is adapter position 0 and
		// getFirstVisiblePosition() == 0 means it is on screen.
		addHeaderView(header, null, false);
		footer = AutoListView.newRow(context, headerHeight);
		footer.setText(R.string.listview_more);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 轮播图作为第二个头部行 */
	public void addBanner(View banner) {
		// A banner added after construction sits after the pull header, at position 1.
		addHeaderView(banner, null, false);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecord = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that began mid-list starts measuring only once the top is reached, from
			// the Y at that moment, so the header does not jump by the distance already scrolled.
			if (!isRecord && getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			if (isRecord && enablePullRefresh && !isRefreshing) {
				// The header grows at half the finger's travel and never below 0. E.g. a 250 px
				// drag gives 125, which at a 100 px threshold shows the release text.
				int dy = Math.max(0, (int) (ev.getY() - startY) / 2);
				// Skips requestLayout on move events that leave the height unchanged.
				if (dy != header.getLayoutParams().height) {
					setHeaderHeight(dy);
					header.setText(dy >= headerHeight ? R.string.listview_release : R.string.listview_pull);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			int height = header.getLayoutParams().height;
			if (enablePullRefresh && !isRefreshing) {
				// Releasing at or past the threshold snaps the header to headerHeight and starts a
				// refresh. A shorter drag collapses the header to 0.
				if (height >= headerHeight) {
					isRefreshing = true;
					setHeaderHeight(headerHeight);
					header.setText(R.string.listview_refreshing);
					if (mListViewListener != null)
						mListViewListener.onRefresh();
				} else if (height > 0)
					setHeaderHeight(0);
			}
			break;
		}
		// The event always goes on to ListView, so normal scrolling and item clicks keep working
		// alongside the pull.
		return super.onTouchEvent(ev);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		isRefreshing = false;
		header.setText(R.string.listview_pull);
		setHeaderHeight(0);
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		isLoading = false;
		footer.setText(R.string.listview_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes headers and footer, so the last visible position equals getCount() - 1
		// only when the footer row is showing. A running refresh blocks a load.
		if (scrollState == SCROLL_STATE_IDLE && enablePullLoad && !isLoading && !isRefreshing
				&& mListViewListener != null && getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			footer.setText(R.string.listview_loading);
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
