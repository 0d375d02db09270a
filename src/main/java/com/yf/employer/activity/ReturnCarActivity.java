/*
 * Shows a pull-to-refresh list of return-car entries built locally. Creating the screen starts a
 * pull-down refresh, whose background task makes 30 random ReturnCarModel items, waits two seconds
 * and then replaces the adapter's data and ends the refresh. builderItemView fills each row
 * through a view holder from the item at its position, and tapping a row opens ThroughCarActivity
 * with that item. Pull-up does nothing, so the list never grows past one batch.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.employer.R;
import com.yf.employer.base.BaseAsyncTask;
import com.yf.employer.base.BaseListActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.models.ReturnCarModel;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.viewholders.ReturnCarListItemHolder;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 代驾回车
 */
public class ReturnCarActivity extends BaseListActivity implements
		NormalBaseAdapter.ItemBuilder {

	@Override
	protected void oncreateFinish(View content) {
		setContentView(content);
		topBarView.setTitleText(R.string.return_car_title);

		// The first load is started as a pull-down refresh, so it goes through the same handler as
		// a user pull.
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.return_car_list_item, null);
		}
		ReturnCarListItemHolder holder;
		try {
			// Holder creation can throw the two reflection exceptions caught below; either one
			// makes this method return null instead of a row.
			holder = createViewHolder(ReturnCarListItemHolder.class,
					convertView);
			ReturnCarModel data = (ReturnCarModel) mListView
					.getItemAtPosition(position);
			holder.activity_return_car_item_driver_name.setText(data.name);
			holder.stars.setStars(data.stars);
			// "0.#" keeps at most one decimal and drops a trailing zero: 8 prints "8" and 7.25
			// prints "7.2" (DecimalFormat rounds half-even), then 折 is appended.
			holder.activity_return_car_item_discount.setText(new DecimalFormat("0.#").format(data.discount) + "折");
			holder.return_list_item_address.setText(data.address);
		} catch (InstantiationException e) {
			convertView = null;
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			convertView = null;
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	protected View createListEmptyView() {
		// No empty view is supplied for this list.
		return null;
	}

	@Override
	protected NormalBaseAdapter<ReturnCarModel> createAdapter() {
		return new NormalBaseAdapter<ReturnCarModel>(this);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {
		new BaseAsyncTask<Void, Void, List<ReturnCarModel>>(
				"activity_return_car") {

			@Override
			protected List<ReturnCarModel> doInBack(Void... params) {
				List<ReturnCarModel> datas = createDatas(30);
				try {
					// The fixed two-second wait runs on the background thread; an interrupt only
					// prints the trace and the data is still returned.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return datas;
			}

			@Override
			protected void onPost(List<ReturnCarModel> result) {
				// The new batch replaces the adapter's data rather than being appended to it.
				adapter.setDatas(result);
				mPullListView.onPullDownRefreshComplete();
				setLastUpdateTime();
			}

		}.exec();

	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ThroughCarActivity.class);
		intent.putExtra("from", "from_return_car");
		// The item is cast to Serializable for the extra, so a model that is not Serializable
		// fails here with ClassCastException.
		intent.putExtra("data", (Serializable) adapter.getItem(position));
		startActivity(intent);
	}

	private List<ReturnCarModel> createDatas(int count) {
		List<ReturnCarModel> datas = new ArrayList<ReturnCarModel>();
		for (int i = 0; i < count; i++) {
			// The casts truncate, so the first int lies in 0 to 4 and the second in 0 to 9; name
			// and address are the same sample values for every item.
			datas.add(new ReturnCarModel((int) (Math.random() * 5), (int) (Math
					.random() * 10), "张三", "示例市示例区示例路1号"));
		}
		return datas;
	}

}
