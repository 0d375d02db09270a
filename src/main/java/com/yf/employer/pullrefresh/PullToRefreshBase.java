package com.yf.employer.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.employer.R;

/**
 * 下拉刷新、上拉加载的基类: a vertical layout of header, refreshable view and footer.
 * <p>
 * Dragging down (at least {@link #PULL_DISTANCE_DP} dp) while the content is at its top and
 * releasing starts a pull-down refresh. Dragging up the same way while its end is showing, or a
 * subclass calling {@link #startLoading()}, starts a pull-up load. Each state lasts until its
 * complete method is called; a disabled switch means the listener is not called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener<V extends View> {
		/**
		 * 下拉刷新
		 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * 上拉加载更多
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** distance of a drag that starts a refresh or a load when released */
	private static final int PULL_DISTANCE_DP = 30;

	private T mRefreshableView;
	private View mHeaderView;
	private TextView mHeaderHint;
	private View mHeaderProgress;
	private View mLastUpdateGroup;
	private TextView mLastUpdateText;
	private View mFooterView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled;
	private boolean mPullLoadEnabled;
	private boolean mPullDownRefreshing;
	private boolean mPullUpRefreshing;
	private Runnable mPendingRefresh;
	private int mTouchSlop;
	private int mPullDistance;
	private float mDownY;
	/** 1 while dragging down, -1 while dragging up, 0 otherwise */
	private int mDragDirection;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullRefreshEnabled = true;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density + 0.5f);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderProgress = mHeaderView.findViewById(R.id.pull_to_refresh_header_progressbar);
		mLastUpdateGroup = mHeaderView.findViewById(R.id.pull_to_refresh_header_time);
		mLastUpdateText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_last_update_time_text);
		mHeaderView.setVisibility(GONE);
		addView(mHeaderView);

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		mFooterView = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		mFooterView.setVisibility(GONE);
		addView(mFooterView);
	}

	/**
	 * 创建可以刷新的view. Called from the constructor, before subclass fields are initialised.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * @return true when the content shows its top, so a drag down may refresh
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * @return true when the content shows its end, so a drag up may load more
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 设置最后更新时间; an empty label hides the "last updated" line.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdateText.setText(label);
		mLastUpdateGroup.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	/**
	 * 开始刷新: shows the header in the refreshing state at once and calls onPullDownToRefresh
	 * after the delay (posted on this view, so it runs once the view is attached). Nothing happens
	 * when pull refresh is disabled or a refresh is already running.
	 *
	 * @param smoothScroll unused, there is no animation
	 * @param delayMillis  delay before the listener is called
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		if (!mPullRefreshEnabled || mPullDownRefreshing) {
			return;
		}
		setRefreshingState();
		mPendingRefresh = new Runnable() {

			@Override
			public void run() {
				mPendingRefresh = null;
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		};
		postDelayed(mPendingRefresh, delayMillis);
	}

	/**
	 * 下拉刷新完成: ends the state and hides the header.
	 */
	public void onPullDownRefreshComplete() {
		if (mPendingRefresh != null) {
			removeCallbacks(mPendingRefresh);
			mPendingRefresh = null;
		}
		mPullDownRefreshing = false;
		mHeaderView.setVisibility(GONE);
		mHeaderProgress.setVisibility(GONE);
		mHeaderHint.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	/**
	 * 上拉加载完成: ends the state and hides the footer.
	 */
	public void onPullUpRefreshComplete() {
		mPullUpRefreshing = false;
		mFooterView.setVisibility(GONE);
	}

	/**
	 * 开始加载更多: shows the footer and calls onPullUpToRefresh, only when pull load is enabled and
	 * no load is running.
	 */
	protected void startLoading() {
		if (!mPullLoadEnabled || mPullUpRefreshing) {
			return;
		}
		mPullUpRefreshing = true;
		mFooterView.setVisibility(VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		setRefreshingState();
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void setRefreshingState() {
		mPullDownRefreshing = true;
		mHeaderView.setVisibility(VISIBLE);
		mHeaderProgress.setVisibility(VISIBLE);
		mHeaderHint.setText(R.string.pull_to_refresh_header_hint_loading);
	}

	/**
	 * @return the drag direction a move of dy starts, or 0
	 */
	private int dragDirection(float dy) {
		if (dy > mTouchSlop && mPullRefreshEnabled && !mPullDownRefreshing && isReadyForPullDown()) {
			return 1;
		}
		if (dy < -mTouchSlop && mPullLoadEnabled && !mPullUpRefreshing && isReadyForPullUp()) {
			return -1;
		}
		return 0;
	}

	private void onDrag(float dy) {
		if (mDragDirection == 0) {
			mDragDirection = dragDirection(dy);
		}
		if (mDragDirection > 0) {
			mHeaderView.setVisibility(VISIBLE);
			mHeaderHint.setText(dy >= mPullDistance ? R.string.pull_to_refresh_header_hint_ready
					: R.string.pull_to_refresh_header_hint_normal);
		}
	}

	private void endDrag(float dy, boolean cancel) {
		if (mDragDirection > 0 && !mPullDownRefreshing) {
			if (!cancel && dy >= mPullDistance) {
				startRefreshing();
			} else {
				mHeaderView.setVisibility(GONE);
			}
		} else if (mDragDirection < 0 && !cancel && -dy >= mPullDistance) {
			startLoading();
		}
		mDragDirection = 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPullRefreshEnabled && !mPullLoadEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			onDrag(ev.getY() - mDownY);
			return mDragDirection != 0;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragDirection = 0;
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPullRefreshEnabled && !mPullLoadEnabled) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached only when no child took the touch, e.g. an empty (GONE) list
			mDownY = ev.getY();
			mDragDirection = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			onDrag(ev.getY() - mDownY);
			return true;
		case MotionEvent.ACTION_UP:
			endDrag(ev.getY() - mDownY, false);
			return true;
		case MotionEvent.ACTION_CANCEL:
			endDrag(0, true);
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
