/*
 * Differs from ViewPagerWithGuidePoints only in the adapter its createLoopAdapter hook returns, a
 * LoopAdapter built with true; both constructors pass straight through to the base class.
 */
package com.custom.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 循环滚动的ViewPager：适配器以循环模式创建
 */
public class LoopViewPager<T> extends ViewPagerWithGuidePoints<T> {

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ViewPagerWithGuidePoints<T>.LoopAdapter createLoopAdapter() {
		return new LoopAdapter(true);
	}
}
