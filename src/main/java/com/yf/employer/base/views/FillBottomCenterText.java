package com.yf.employer.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * When the text is wider than the laid-out width, one line break is inserted and the changed text
 * is drawn.
 */
public class FillBottomCenterText extends TextView{

	int width = -1;
	boolean hasFilter = false;
	public FillBottomCenterText(Context context) {
		super(context);
	}

	public FillBottomCenterText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FillBottomCenterText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			width = right - left;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// hasFilter stops the text from being split again after super.setText. It is never reset,
		// so any later text is drawn as is.
		if (hasFilter) {
			super.onDraw(canvas);
		} else {
			CharSequence text = getText();
			int len = text.length();
			if (len == 0) {
				super.onDraw(canvas);
			} else {
				Paint paint = getPaint();
				float textWidth = paint.measureText(text.toString());
				if (textWidth <= width) {
					super.onDraw(canvas);
				} else {
					for (int i = 0; i < len; i++) {
						textWidth = paint.measureText(text, 0, i);
						if (textWidth > width) {
							SpannableStringBuilder temp = new SpannableStringBuilder(text);
							// For example, len 10 with the prefix first exceeding the width at i 7
							// puts the break before index 4.
							int index = len - i + 1;
							temp.insert(index, new SpannableStringBuilder("\n").subSequence(0, 1));
							super.setText(temp);
							hasFilter = true;
							break;
						}
					}
					// call super onDraw
					super.onDraw(canvas);

				}
			}
		}
	}

}
