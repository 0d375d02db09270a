/*
 * A popup sized to match its parent in both directions, with left and right image buttons, a
 * title, a frame for a caller-supplied view, and an empty_view frame whose transparent spacer
 * pushes content below a target. setShowView fills the frame, and showUnderTarget shows the window
 * at the bottom, then sizes the spacer through translateContent. The right button closes the
 * window only when onCheckInput allows it, so a subclass can keep it open on invalid input. The
 * buttons are public so callers can reach them.
 */
package com.yf.employer.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.employer.R;

public class WrapContentShowOnBottomPopuWindow extends NormalPopuWindow
		implements OnClickListener {
	protected FrameLayout contentFrame;
	protected FrameLayout empty_view;
	public ImageView leftMenu;
	protected TextView windowTitle;
	public ImageView rightMenu;
	protected Context mContext;
	protected View popView;
	/**
	 * Spacer created by the first translateContent call and only resized afterwards.
	 */
	private View child;

	public WrapContentShowOnBottomPopuWindow(Context ctx) {
		super(LayoutInflater.from(ctx).inflate(
				R.layout.popu_menu_content_4_wrap_content, null),
				ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT);
		this.mContext = ctx;
		popView = getContentView();
		contentFrame = (FrameLayout) popView
				.findViewById(R.id.popu_menu_parent);
		empty_view = (FrameLayout) popView.findViewById(R.id.empty_view);
		leftMenu = (ImageView) popView.findViewById(R.id.popu_window_left);
		rightMenu = (ImageView) popView.findViewById(R.id.popu_window_right);
		windowTitle = (TextView) popView.findViewById(R.id.popu_window_title);

		rightMenu.setOnClickListener(this);
		leftMenu.setOnClickListener(this);
	}

	public void setShowView(View contentView) {
		setShowView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Detaches the view from any old parent, since an Android view can have only one, then adds it
	 * beside any views already in the frame.
	 */
	public void setShowView(View contentView, int width, int height) {
		if (contentView == null) {
			throw new RuntimeException("contentview is null!!");
		}
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		contentFrame.addView(contentView, width, height);
	}

	public void setWindowTitle(int resTitle) {
		String title = mContext.getString(resTitle);
		setWindowTitle(title);
	}

	public void setWindowTitle(String title) {
		windowTitle.setText(title);
	}

	/**
	 * Shows at the bottom if not yet showing, then pushes content below the target's bottom edge.
	 * A null target shows it over the activity's window with no padding.
	 */
	public void showUnderTarget(View targetView) {
		if (!isShowing()) {
			// With a null target, mContext must be an Activity or the cast fails.
			showAtLocation(targetView != null ? targetView : ((Activity) mContext).getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		int dy = 0;
		if (targetView != null) {
			int[] position = new int[2];
			targetView.getLocationInWindow(position);
			// Bottom edge of the target in window coordinates; at y=200 with height 96 the spacer
			// becomes 296 px tall.
			dy = position[1] + targetView.getHeight();
		}
		translateContent(dy);
	}

	/**
	 * Only the height matters; the spacer is 1 px wide and transparent.
	 */
	protected void translateContent(int y) {
		if (child == null) {
			child = new View(mContext);
			child.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			empty_view.addView(child);
		}
		child.setLayoutParams(new FrameLayout.LayoutParams(1, y));
	}

	/**
	 * Returning false from an override keeps the window open and skips onOKBtnClick.
	 */
	public boolean onCheckInput() {
		return true;
	}

	public void onCloseBtnClick() {

	}

	public void onOKBtnClick() {

	}

	@Override
	public void onClick(View v) {
		// Close always dismisses before its hook; OK dismisses and reports only after onCheckInput
		// passes.
		switch (v.getId()) {
		case R.id.popu_window_left:
			dismiss();
			onCloseBtnClick();
			break;
		case R.id.popu_window_right:
			if (onCheckInput()) {
				dismiss();
				onOKBtnClick();
			}
			break;

		default:
			break;
		}
	}

}
