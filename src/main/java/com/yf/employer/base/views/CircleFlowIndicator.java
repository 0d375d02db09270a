/*
 * Draws a row of dots centred across the view, one for each page, with the dot at the current
 * index in white and the others in gray. Both setters store their value and invalidate, so the row
 * is redrawn with the new count or index.
 */
package com.yf.employer.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播指示点：每页一个点，当前页为实心
 */
public class CircleFlowIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewsCount;
    private int current;

    public CircleFlowIndicator(Context context) {
        super(context);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentIndex(int index) {
        current = index;
        invalidate();
    }

    public void setViewsCount(int count) {
        viewsCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot's radius is a quarter of the view's height, and dot centres are four radii
        // apart; for example, a height of 20 gives a radius of 5 and a step of 20.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // This centres the row: with width 100, 3 dots and a step of 20 the span is 40, so the
        // first centre is at 30. A count of 0 draws nothing, and an index outside 0..count-1
        // leaves every dot gray.
        float start = (getWidth() - step * (viewsCount - 1)) / 2f;
        for (int i = 0; i < viewsCount; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
