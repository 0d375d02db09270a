/*
 * List adapter that keeps its items in an ArrayList and hands row creation to an ItemBuilder.
 * setDatas and appendDatas change the items and notify the list. modifyListConfig gives a ListView
 * a transparent divider and selector with no scrollbar.
 */
package com.yf.employer.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * listview私有adapter,implements of BaseAdapter
 * 
 */
public class NormalBaseAdapter<T> extends BaseAdapter {
	public static interface ItemBuilder {
		View builderItemView(int position, View convertView, ViewGroup parent);
	}

	protected ArrayList<T> datas = new ArrayList<T>();

	/**
	 * Returns the live list; changes made through it do not call notifyDataSetChanged.
	 */
	public ArrayList<T> getDatas() {
		return datas;
	}

	ItemBuilder viewBuilder;
	/**
	 * When true, getView blocks focus for the children of ViewGroup rows, so focusable widgets
	 * inside a row do not swallow list item clicks.
	 */
	boolean setDescendant = true;

	public NormalBaseAdapter(ItemBuilder viewBuilder, boolean setDescendant) {
		this.viewBuilder = viewBuilder;
		this.setDescendant = setDescendant;
	}

	public NormalBaseAdapter(ItemBuilder viewBuilder) {
		this(viewBuilder, true);
	}

	public void setDatas(List<T> srcDatas) {
        // A null list leaves the current items unchanged; an empty list clears them and notifies.
        if (srcDatas != null) {
            datas.clear();
            appendDatas(srcDatas);
        }
	}

	public void appendDatas(List<T> appendDatas) {
        if (appendDatas != null) {
            datas.addAll(appendDatas);
            notifyDataSetChanged();
        }
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = viewBuilder.builderItemView(position, convertView, parent);
		if (setDescendant) {
			if (view instanceof ViewGroup) {
				((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}
		}
		return view;
	}

	public void modifyListConfig(ListView  mListView) {
		// The transparent ColorDrawable serves as both the divider and the selector.
		Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
		mListView.setDivider(transparentDrawable);
		mListView.setDividerHeight(0);
		mListView.setSelector(transparentDrawable);
		mListView.setCacheColorHint(Color.TRANSPARENT);// 不会变黑
		mListView.setVerticalScrollBarEnabled(false);// 去掉滚动条
	}

}
