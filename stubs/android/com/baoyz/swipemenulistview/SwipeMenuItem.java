// Stand-in for the unserved SwipeMenuListView library (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

/**
 * 侧滑菜单项: a layout id and its size in dp. The list inflates the layout for every row that
 * shows the menu.
 */
public class SwipeMenuItem {
	private final int layoutResId;
	private final int widthDp;
	private final int heightDp;

	public SwipeMenuItem(int layoutResId, int widthDp, int heightDp) {
		this.layoutResId = layoutResId;
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	int getLayoutResId() {
		return layoutResId;
	}

	int getWidth() {
		return widthDp;
	}

	int getHeight() {
		return heightDp;
	}
}
