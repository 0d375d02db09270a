/*
 * Lays out its children as tabs and keeps one of them selected by its index, marking the newly
 * selected child and the previously selected one through setSelected on their leaf views. Adding a
 * child re-runs init, which wires every child's click to onClick and selects defaultSelectedTab. A
 * click looks up the child's index and goes through setCurrentTab, which updates the selection and
 * then calls the TabChangeListener.
 */
package com.yf.employer.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CustomTab extends LinearLayout implements View.OnClickListener {

	/**
	 * 设置默认选中的位置
	 */
	protected int defaultSelectedTab = 0;

	/**
	 * -1 means nothing is selected yet; setCurrentTabIndex writes this value directly without
	 * changing any child's selected state.
	 */
	int currentTabIndex=-1;

	TabChangeListener listener;
	
	/**
	 * 获取当前选中的位置
	 * */
	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	/**
	 * 设置当前选中的位置
	 * */
	public void setCurrentTabIndex(int currentTabIndex) {
		this.currentTabIndex = currentTabIndex;
	}

	/**
	 * 设置标签点击监听器
	 * @param listener
	 */
	public void setTabChangeListener(TabChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 标签点击监听器
	 *
	 */
	public interface TabChangeListener {
		void onTabChange(int index, View view);
	}

	public CustomTab(Context context) {
		super(context);
		init();
	}

	public CustomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 选中默认tab，并为所有子视图设置点击监听
	 * 
	 */
	protected void init() {
		setCurrentTabWithoutAction(defaultSelectedTab);
		if (getChildCount() > 0) {
			int childCount = getChildCount();
			for (int child = 0; child < childCount; child++) {
				View v = this.getChildAt(child);
				v.setOnClickListener(this);
			}
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Each child added through this overload re-wires click listeners on all children; the
		// default tab gets selected as soon as it exists, and later calls return early because it
		// is already current.
		super.addView(child, index, params);
		init();
	}

	/**
	 * 设置选择哪个tab，并且其TabChangeListener会被回调
	 * 
	 * @param tabIndex
	 *            ,
	 */
	public void setCurrentTab(int tabIndex) {
		// The listener is called even when tabIndex is already current, so clicking the selected
		// tab fires onTabChange again; the view passed is this CustomTab, not the tab child.
		setCurrentTabWithoutAction(tabIndex);
		if(listener!=null){
			listener.onTabChange(currentTabIndex, this);
		}
	}

	/**
	 * 设置选择哪个tab，不触发TabChangeListener回调
	 * 
	 * @param tabIndex
	 *            ,
	 */
	private void setCurrentTabWithoutAction(int tabIndex) {
		if(this.currentTabIndex==tabIndex){
			return;
		}
		if (getChildCount() == 0 || tabIndex == -1) {
			return;
		}
		// 设置tab为选中状态
		View v = this.getChildAt(tabIndex);
		setViewSelectedStatus(v, true);
		// When nothing was selected before, getChildAt(-1) returns null, and setViewSelectedStatus
		// ignores null.
		if (tabIndex != this.currentTabIndex) {
			// 设置旧tab为未选中状态
			setViewSelectedStatus(this.getChildAt(this.currentTabIndex), false);
		}
		// 设置当前tab为新的tab
		this.currentTabIndex = tabIndex;

	}

	/**
	 * 若视图中有子视图则设置子视图被选状态
	 * 
	 * @param v
	 */
	public void setViewSelectedStatus(View v, boolean isSelected) {
		// Only leaf views and empty ViewGroups receive setSelected; a ViewGroup that has children
		// is not marked itself.
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int childCounts = vg.getChildCount();
			if (childCounts == 0) {
				vg.setSelected(isSelected);
			} else {
				for (int index = 0; index < childCounts; index++) {
					View view = vg.getChildAt(index);
					if (view instanceof ViewGroup) {
						setViewSelectedStatus(view, isSelected);
					} else {
						view.setSelected(isSelected);
					}
				}
			}
		} else if (v != null) {
			v.setSelected(isSelected);
		}
	}

	@Override
	public void onClick(View v) {
		int index = this.indexOfChild(v);
		setCurrentTab(index);

	}

}
