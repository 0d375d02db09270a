/*
 * Shows the first `stars` children and hides the rest with GONE, keeping the count between 0 and
 * 5.
 */
package com.yf.employer.base.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class Stars extends LinearLayout {

	int stars = -1;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Stars(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refresh();
	}

	public Stars(Context context, AttributeSet attrs) {
		super(context, attrs);
		refresh();
	}

	public Stars(Context context) {
		super(context);
		refresh();
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
		refresh();
	}

	/**
	 * For example, setStars(7) stores 5, and with 5 children and stars 3, children 0–2 are visible
	 * and 3–4 are GONE. The constructors run this before children are added, so children stay
	 * visible until setStars is called.
	 */
	private void refresh() {
		if (stars < 0) {
			stars = 0;
		}

		if (stars > 5) {
			stars = 5;
		}

		int allCount = this.getChildCount();

		for (int i = 0; i < allCount; i++) {
			int v = View.GONE;
			if (i < stars) {
				v = View.VISIBLE;
			}
			this.getChildAt(i).setVisibility(v);
		}
	}

}
