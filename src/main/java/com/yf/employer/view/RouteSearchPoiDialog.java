/*
 * Shows the found places in a dialog, one row per place with its title and snippet, and reports
 * the tapped one. The caller's list is kept and read by position, both by the inner adapter for
 * the row count and row views and by the click handler. onCreate sets the layout, the adapter and
 * the listener, and a tap dismisses the dialog before the callback runs.
 */
package com.yf.employer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.yf.employer.R;

import java.util.List;

/**
 * 搜索到的地点列表，每行显示名称和地址；点击一行关闭窗口并把该地点交给{@link OnListItemClick}
 */
public class RouteSearchPoiDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface OnListItemClick {
		void onListItemClick(RouteSearchPoiDialog dialog, PoiItem item);
	}

	/**
	 * The caller's list itself, not a copy; rows and clicks both index into it by position.
	 */
	private final List<PoiItem> poiItems;
	/**
	 * May stay null, in which case a tap only closes the dialog.
	 */
	private OnListItemClick onListItemClick;

	public RouteSearchPoiDialog(Context context, List<PoiItem> poiItems) {
		super(context);
		this.poiItems = poiItems;
	}

	public void setOnListClickListener(OnListItemClick onListItemClick) {
		this.onListItemClick = onListItemClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routesearch_list_poi);
		ListView listView = (ListView) findViewById(R.id.ListView_nav_search_list_poi);
		listView.setAdapter(new PoiAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (onListItemClick != null) {
			onListItemClick.onListItemClick(this, poiItems.get(position));
		}
	}

	private class PoiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return poiItems.size();
		}

		@Override
		public Object getItem(int position) {
			return poiItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; both texts are set on every call, so no text from
			// an earlier place remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.poi_result_list, parent, false);
			}
			PoiItem item = poiItems.get(position);
			((TextView) convertView.findViewById(R.id.poiName)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.poiAddress)).setText(item.getSnippet());
			return convertView;
		}
	}
}
