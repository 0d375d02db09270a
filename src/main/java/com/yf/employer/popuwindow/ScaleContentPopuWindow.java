/*
 * A popup sized to match its parent in both directions, with a title bar of left and right image
 * buttons and a title, a frame holding a caller-supplied view, and an empty_view frame whose
 * transparent spacer pushes content down. setShowView fills the frame, and showUnderTarget shows
 * the window at the bottom, then sizes the spacer to the target's bottom edge through
 * translateContent. Either button dismisses the window and then calls a hook that is empty here,
 * for subclasses to override.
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

public class ScaleContentPopuWindow extends NormalPopuWindow implements
		OnClickListener {
	protected FrameLayout contentFrame;
	protected FrameLayout empty_view;
	protected ImageView leftMenu;
	protected TextView windowTitle;
	protected ImageView rightMenu;
	protected Context mContext;
	protected View popView;
	/**
	 * Spacer created by the first translateContent call and only resized afterwards.
	 */
	private View child;

	public ScaleContentPopuWindow(Context ctx) {
		super(
				LayoutInflater.from(ctx).inflate(R.layout.popu_menu_content,
						null), ListView.LayoutParams.MATCH_PARENT,
				ListView.LayoutParams.MATCH_PARENT);
		this.mContext = ctx;
		popView = getContentView();
		contentFrame = (FrameLayout) popView.findViewById(R.id.popu_menu_parent);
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
	 * The view is first detached from any old parent, since an Android view can have only one; it
	 * is added beside any views already in the frame.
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
	 * Shows the window pinned to the bottom if not yet showing, then pads the top so the content
	 * starts below the target. With a null target it shows over the activity's window and the padding is 0.
	 */
	public void showUnderTarget(View targetView) {
		if (!isShowing()) {
			// With a null target, mContext must be an Activity or the cast fails.
			showAtLocation(targetView != null ? targetView : ((Activity) mContext).getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		int dy;
		dy = 0;
		if (targetView != null) {
			int[] position = new int[2];
			targetView.getLocationInWindow(position);
			// Bottom edge in window coordinates; a target at y=200 with height 96 gives a 296 px
			// spacer.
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

	public void onCloseBtnClick() {

	}

	public void onOKBtnClick() {

	}

	@Override
	public void onClick(View v) {
		// Dismisses before dispatching, so both hooks run after the window has closed.
		dismiss();
		switch (v.getId()) {
		case R.id.popu_window_left:
			onCloseBtnClick();
			break;
		case R.id.popu_window_right:
			onOKBtnClick();
			break;

		default:
			break;
		}
	}

}
