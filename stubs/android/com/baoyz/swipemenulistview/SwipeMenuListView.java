// Stand-in for the unserved SwipeMenuListView library (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 支持侧滑菜单的ListView.
 * <p>
 * Without a {@link SwipeMenuCreator} it is a plain ListView. With one, every adapter row is
 * wrapped in a horizontal container: child 0 is the adapter's row view, child 1 the menu area
 * (GONE until a left swipe on that row), whose child i is menu item i inflated from its layout.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/** the adapter as given to setAdapter, before wrapping */
	private ListAdapter mRawAdapter;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mTouchPosition;
	private int mOpenPosition;
	/** a left swipe is in progress */
	private boolean mSwiping;
	/** this gesture only closed an open menu and is ignored */
	private boolean mSwallowing;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mTouchPosition = INVALID_POSITION;
		mOpenPosition = INVALID_POSITION;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mRawAdapter = adapter;
		mOpenPosition = INVALID_POSITION;
		super.setAdapter(adapter != null && mMenuCreator != null ? new MenuAdapter(adapter) : adapter);
	}

	/**
	 * May be called before or after setAdapter; the current adapter is wrapped again.
	 */
	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
		if (mRawAdapter != null) {
			setAdapter(mRawAdapter);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMenuCreator != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchDown(ev);
				if (mOpenPosition != INVALID_POSITION && !isOnOpenMenu(ev.getX(), ev.getY())) {
					// a touch outside the open menu only closes it
					closeMenu();
					mSwallowing = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isLeftSwipe(ev)) {
					startSwipe();
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMenuCreator != null) {
			int action = ev.getActionMasked();
			boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
			if (mSwallowing) {
				if (end) {
					mSwallowing = false;
				}
				return true;
			}
			if (action == MotionEvent.ACTION_DOWN) {
				touchDown(ev);
			} else if (!mSwiping && action == MotionEvent.ACTION_MOVE && isLeftSwipe(ev)) {
				// the list drops its own tap and scroll handling for this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				startSwipe();
			}
			if (mSwiping) {
				if (end) {
					mSwiping = false;
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void touchDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		mSwallowing = false;
		mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
	}

	private boolean isLeftSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A left move past the touch slop that is more horizontal than vertical opens the menu at
		// once, whereas the library follows the finger and settles open or shut on release.
		return mTouchPosition != INVALID_POSITION && dx < -mTouchSlop && Math.abs(dx) > Math.abs(dy);
	}

	private void startSwipe() {
		mSwiping = true;
		openMenu(mTouchPosition);
	}

	private boolean isOnOpenMenu(float x, float y) {
		View child = getChildAt(mOpenPosition - getFirstVisiblePosition());
		if (!(child instanceof MenuRow)) {
			return false;
		}
		View menu = ((MenuRow) child).menuView;
		float left = child.getLeft() + menu.getLeft();
		float top = child.getTop() + menu.getTop();
		return x >= left && x < left + menu.getWidth() && y >= top && y < top + menu.getHeight();
	}

	private void openMenu(int position) {
		mOpenPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				((MenuRow) child).setMenuOpen(((MenuRow) child).position == position);
			}
		}
	}

	private void closeMenu() {
		openMenu(INVALID_POSITION);
	}

	private void onMenuItemClick(MenuRow row, int index) {
		int position = row.position;
		// The menu is closed before the listener runs and the listener's return value is ignored;
		// in the library, returning true keeps the menu open.
		closeMenu();
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(position, row.menu, index);
		}
	}

	/**
	 * 一行: the adapter's row view followed by the menu area.
	 */
	private class MenuRow extends LinearLayout {
		final SwipeMenu menu;
		final LinearLayout menuView;
		View content;
		int position;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			// no focusable child may keep the list from performing item clicks
			setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
			menu = new SwipeMenu();
			mMenuCreator.create(menu);
			menuView = new LinearLayout(context);
			menuView.setOrientation(HORIZONTAL);
			menuView.setVisibility(GONE);
			float density = getResources().getDisplayMetrics().density;
			LayoutInflater inflater = LayoutInflater.from(context);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				View itemView = inflater.inflate(item.getLayoutResId(), menuView, false);
				// Sizes are dp rounded to pixels, for example 90 dp at density 1.5 gives 135; the
				// library's SwipeMenuItem.setWidth takes pixels and its items fill the row height.
				menuView.addView(itemView, new LinearLayout.LayoutParams((int) (item.getWidth() * density + 0.5f),
						(int) (item.getHeight() * density + 0.5f)));
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onMenuItemClick(MenuRow.this, index);
					}
				});
			}
			addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		void setContent(View view) {
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
			addView(view, 0, new LinearLayout.LayoutParams(0, height, 1f));
		}

		void setMenuOpen(boolean open) {
			// The menu is shown or hidden at once and squeezes the row content, whereas the
			// library slides the content aside with an animation to reveal the menu.
			menuView.setVisibility(open ? VISIBLE : GONE);
		}
	}

	/**
	 * Wraps each row of the given adapter in a {@link MenuRow}; everything else is delegated.
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = mAdapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				row = new MenuRow(getContext());
			}
			row.setContent(content);
			row.position = position;
			row.setMenuOpen(position == mOpenPosition);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
