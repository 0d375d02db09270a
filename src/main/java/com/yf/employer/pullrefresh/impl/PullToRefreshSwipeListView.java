package com.yf.employer.pullrefresh.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.employer.pullrefresh.PullToRefreshBase;

/**
 * 可下拉刷新、上拉加载的SwipeMenuListView.
 * <p>
 * Besides a drag up at the end, a load starts once each time the list scrolls so that its last
 * item comes into view (a list that fits on screen without scrolling does not start one by
 * itself).
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeMenuListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		// the XML attributes (id included) belong to this view, not to the inner list
		SwipeMenuListView listView = new SwipeMenuListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			/** the last item was in view at the previous call */
			private boolean lastItemVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean visible = totalItemCount > 0 && firstVisibleItem > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				if (visible && !lastItemVisible) {
					startLoading();
				}
				lastItemVisible = visible;
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		SwipeMenuListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		SwipeMenuListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		int last = adapter.getCount() - 1;
		View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
		return listView.getLastVisiblePosition() >= last && lastChild != null
				&& lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
