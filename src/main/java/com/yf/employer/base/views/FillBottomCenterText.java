package com.yf.employer.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * When the text is wider than the laid-out width, one line break is inserted and the changed text
 * is drawn: the bottom line holds as many of the last characters as fit, the top line the rest.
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
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		hasFilter = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// hasFilter stops the text from being split again after super.setText. New text resets it
		// (onTextChanged).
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
						textWidth = paint.measureText(text, len - i, len);
						if (textWidth > width) {
							SpannableStringBuilder temp = new SpannableStringBuilder(text);
							// For example, len 10 with the last i characters first exceeding the
							// width at i 7 puts the break before index 4; the last 6 fit.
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
