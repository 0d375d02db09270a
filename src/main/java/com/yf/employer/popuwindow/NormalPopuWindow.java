/*
 * A PopupWindow subclass that only passes the content view, width and height on to the platform
 * constructor.
 */
package com.yf.employer.popuwindow;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口的基类
 */
public class NormalPopuWindow extends PopupWindow {

	public NormalPopuWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
}
