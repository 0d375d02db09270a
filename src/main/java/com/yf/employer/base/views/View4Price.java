/*
 * Shows an original price and, optionally, a final price with a flag view. Views are looked up by
 * position: child 0 is a RelativeLayout holding the original-price TextView and the flag, and
 * child 1 is the final-price TextView.
 */
package com.yf.employer.base.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class View4Price extends LinearLayout {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View4Price(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public View4Price(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public View4Price(Context context) {
		super(context);
	}

	TextView invalidPrice;
	TextView finalPrice;
	View invalidFlag;

	/**
	 * 第一个参数：原价
	 * 第二个参数：优惠价
	 * 
	 * @param prices
	 */
	public void setPrice(String... prices) {
		// Views are looked up again on every call, so the children must already be present. With
		// no argument, prices[0] throws ArrayIndexOutOfBoundsException.
		finalPrice = (TextView) getChildAt(1);
		RelativeLayout temp = (RelativeLayout) getChildAt(0);
		this.invalidPrice = (TextView) temp.getChildAt(0);
		this.invalidFlag = temp.getChildAt(1);
		
		invalidPrice.setText(prices[0]);
		// One price hides the final price and the flag; two or more show both, and any extra
		// arguments are ignored.
		if (prices.length == 1) {
			invalidPrice.setVisibility(View.VISIBLE);
			
			finalPrice.setVisibility(View.GONE);
			
			invalidFlag.setVisibility(View.GONE);
		} else {
			invalidPrice.setVisibility(View.VISIBLE);
			
			finalPrice.setVisibility(View.VISIBLE);
			finalPrice.setText(prices[1]);
			
			invalidFlag.setVisibility(View.VISIBLE);
		}
	}
}
