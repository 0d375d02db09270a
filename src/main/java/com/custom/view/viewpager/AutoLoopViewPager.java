package com.custom.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Advances one page every loopDelayTime milliseconds on the main thread. The view itself is the
 * Runnable that gets posted to the handler.
 */
public class AutoLoopViewPager<T> extends LoopViewPager<T> implements Runnable {

	long loopDelayTime = 3000;

	public AutoLoopViewPager(Context context) {
		super(context);
	}

	private boolean isAutoLooping = false;

	Handler handler = new Handler(Looper.getMainLooper());

	public AutoLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 自动循环队列
	 */
	boolean autoLoop = true;

	/**
	 * @return the loopDelayTime
	 */
	public long getLoopDelayTime() {
		return loopDelayTime;
	}

	/**
	 * @param loopDelayTime the loopDelayTime to set
	 */
	public void setLoopDelayTime(long loopDelayTime) {
		this.loopDelayTime = loopDelayTime;
	}

	/**
	 * @return the autoLoop
	 */
	public boolean isAutoLoop() {
		return autoLoop;
	}

	/**
	 * @param autoLoop
	 *            the autoLoop to set
	 */
	public void setAutoLoop(boolean autoLoop) {
		this.autoLoop = autoLoop;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// On older Android versions a visibility set in XML arrives from the super constructor,
		// before handler exists.
		if (handler == null) {
			return;
		}
		if (visibility == View.VISIBLE) {
			// The loop runs only while the view is visible. Any other visibility removes the
			// pending callback.
			startLoop();
		} else {
			stopLoop();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (!autoLoop) {
			stopLoop();
		} else {
			// run reposts itself after each advance, so a single startLoop keeps the pager cycling
			// until stopLoop removes the callback. If autoLoop becomes false, the loop stops at
			// the next tick.
			setCurrentItem(getCurrentItem() + 1);
			handler.postDelayed(this, loopDelayTime);
		}
	}

	/**
	 * 开始播放
	 */
	public void startLoop() {
		// This guard stops a second callback from being queued, which would advance pages twice as
		// often.
		if (!isAutoLooping) {
			handler.postDelayed(this, loopDelayTime);
			isAutoLooping = true;
		}
	}

	/**
	 * 停止轮播
	 */
	public void stopLoop() {
		handler.removeCallbacks(AutoLoopViewPager.this);
		isAutoLooping = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Attaching again reports the visibility, which restarts the loop.
		stopLoop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch-down pauses auto-advance so it does not fight a drag. Lifting the finger resumes
		// it (in onTouchEvent once the pager handles the touch itself).
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stopLoop();
				break;

			case MotionEvent.ACTION_UP:
				startLoop();
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			startLoop();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void pageSelected(int position) {
		super.pageSelected(position);
		// This restarts the loop after a swipe. It does nothing if the loop is already running.
		startLoop();
	}

}
