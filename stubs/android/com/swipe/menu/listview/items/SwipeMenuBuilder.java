// Stand-in for the unserved SwipeMenuListView library (menu items built from layouts).
package com.swipe.menu.listview.items;

import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * 由布局创建侧滑菜单项
 */
public class SwipeMenuBuilder {

	private SwipeMenuBuilder() {
	}

	/**
	 * The item keeps the layout id and its size; the list inflates it when it builds a row.
	 *
	 * @param layoutResId layout of the menu item
	 * @param widthDp     width in dp
	 * @param heightDp    height in dp
	 */
	public static SwipeMenuItem createSwipeMenu(int layoutResId, int widthDp, int heightDp) {
		return new SwipeMenuItem(layoutResId, widthDp, heightDp);
	}
}
