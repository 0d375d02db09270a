/*
 * Adds page-indicator callbacks to ViewPagerWithoutAdapter by returning its own adapter from
 * createLoopAdapter. Every data change then reports the real item count to a GuidePointListener,
 * and every page selection reports the real position. Setting the listener forces a data-change
 * notification, so a listener attached after the data is set still learns the count at once.
 */
package com.custom.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPagerWithGuidePoints<T> extends ViewPagerWithoutAdapter<T> {

	public interface GuidePointListener {
		void hide();

		void setAllCount(int count);

		void setCurrent(int pos);

		void show();

	}

	GuidePointListener guidePointListener;

	/**
	 * @return the guidePointListener
	 */
	public GuidePointListener getGuidePointListener() {
		return guidePointListener;
	}

	/**
	 * @param guidePointListener the guidePointListener to set
	 */
	public void setGuidePointListener(GuidePointListener guidePointListener) {
		this.guidePointListener = guidePointListener;
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	public ViewPagerWithGuidePoints(Context context) {
		super(context);
	}

	public ViewPagerWithGuidePoints(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ViewPagerWithGuidePoints<T>.LoopAdapter createLoopAdapter() {
		return new LoopAdapter();
	}

	@Override
	public void pageSelected(int position) {
		super.pageSelected(position);
		if (guidePointListener != null) {
			guidePointListener.setCurrent(position);
		}
	}

	protected class LoopAdapter extends com.custom.view.viewpager.ViewPagerWithoutAdapter<T>.LoopAdapter {

		public LoopAdapter() {
			super();
		}

		public LoopAdapter(boolean loop) {
			super(loop);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (guidePointListener != null) {
				int count = getRealDataCount();
				// One item or none needs no indicator, so it is hidden. With two items in loop
				// mode the stored list holds four, but getRealDataCount still gives 2.
				if (count > 1) {
					guidePointListener.setAllCount(count);
					guidePointListener.show();
				} else {
					guidePointListener.hide();
				}
			}
		}
	}

}
