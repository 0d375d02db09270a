// Stand-in for the unserved SwipeMenuListView library (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
