/*
 * Lists the user's saved drivers and lets each row be swiped to open that driver's details or to
 * delete them. oncreateFinish builds the list URL with the user's token, starts a pull refresh and
 * installs a two-item swipe menu. Pull-down and pull-up both send that same GET to
 * responseHandler, which replaces the adapter's rows and ends both refresh indicators.
 * builderItemView fills each recycled row from the adapter's Driver item and loads its photo in
 * the background. A delete removes the row locally while its request runs, and a failed delete
 * reloads the list.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.swipe.menu.listview.items.SwipeMenuBuilder;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.base.BaseListActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.net.http.HttpBitmap;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.net.http.response.DriverResponse;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.utils.CodeUtils;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.viewholders.DriverListitemViewHolder;

import org.apache.http.Header;

public class OftenDriverActivity extends BaseListActivity
		implements NormalBaseAdapter.ItemBuilder, SwipeMenuListView.OnMenuItemClickListener {
	/**
	 * Built once in oncreateFinish and reused by every refresh, so it carries the token as it was
	 * when the screen was created.
	 */
	private String url;
	/**
	 * A new client is created for each request and stored here, replacing the last one; list and
	 * delete requests share this field.
	 */
	private AsyncHttpClient client;
	/**
	 * Shared by pull-down and pull-up; both send the same URL, so pull-up reloads the whole list
	 * through setDatas rather than appending rows.
	 */
	AsyncHttpResponseHandler responseHandler= new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with CodeUtils before it is parsed as JSON.
			String content=CodeUtils.decodeToString(responseBody);
			Gson gson=new Gson();
			DriverResponse driver=gson.fromJson(content, DriverResponse.class);
			// Only errcode "00001" replaces the rows; any other code leaves the current rows and
			// shows errinfo. Either way the refresh ends.
			if(driver.errcode.equals("00001")){
				adapter.setDatas(driver.data);
				// Both indicators are ended because this handler cannot tell which pull direction
				// started the request.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}else{
				MessageTools.showDialogOk(OftenDriverActivity.this, driver.errinfo);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A transport failure leaves the current rows in place.
			MessageTools.showDialogOk(OftenDriverActivity.this, R.string.http_request_failed);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	};

	/**
	 * Shows a dialog only for errcode "00002"; any other reply to a delete gives no feedback. A
	 * failed request says so and reloads the list, which brings the removed row back.
	 */
	AsyncHttpResponseHandler deleteResponseHandler= new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content=CodeUtils.decodeToString(responseBody);
			Gson gson=new Gson();
			// Parsed as the base response type because only errcode and errinfo are read.
			BaseHttpResponse response=gson.fromJson(content, BaseHttpResponse.class);
			if(response.errcode.equals("00002")){

				MessageTools.showDialogOk(OftenDriverActivity.this, response.errinfo);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			MessageTools.showDialogOk(OftenDriverActivity.this, R.string.http_request_failed);
			mPullListView.doPullRefreshing(true, 500);
		}
	};
	@Override
	protected void oncreateFinish(View contentView) {
		// Shows the view the base class built, which holds the pull-to-refresh list.
		setContentView(contentView);
		topBarView.setTitleText(R.string.often_driver_title);
		// The path ends in "?" and the token is appended with "&", so the query reads
		// "?&token=...", with the token encoded by CodeUtils.
		url=RequestUrl.getRequestPath("/Driver/driverList")+"?";
		url+="&token="+CodeUtils.encodeToString(AllConsts.userInfo.token);
		// The first load goes through the list's pull refresh, so it shows the same indicator that
		// a user pull shows.
		mPullListView.doPullRefreshing(true, 500);

		mListView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The order matters: the first item is swipe index 0 (details) and the second is
				// index 1 (delete) in onMenuItemClick.
				menu.addMenuItem(SwipeMenuBuilder.createSwipeMenu(R.layout.driver_list_swipe_menu_view, 80, 120));
				menu.addMenuItem(SwipeMenuBuilder.createSwipeMenu(R.layout.driver_list_swipe_menu_del, 80, 120));
			}
		});
		// Swipe-menu taps are handled by this activity's onMenuItemClick.
		mListView.setOnMenuItemClickListener(this);
	}

	/**
	 * Inflates driver_list_item only when there is no recycled view. If the reflective holder
	 * creation throws, the error is logged and the row is returned unfilled.
	 */
	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.driver_list_item, null);
		}
		try {
			final DriverListitemViewHolder holder = createViewHolder(DriverListitemViewHolder.class, convertView);
			// The adapter's items are DriverResponse.Driver objects even though the adapter is
			// typed with DriverResponse.
			final DriverResponse.Driver driver = (DriverResponse.Driver) adapter.getItem(position);
			holder.stars.setStars(driver.driver_star);
			holder.driver_name.setText(getString(R.string.driver_name, driver.driver_name,
					getResources().getColor(R.color.black_4_font)));
			// A driver_sex of 0 shows 男; any other value shows 女.
			String sex = driver.driver_sex == 0 ? "男" : "女";
			holder.driver_gender.setText(
					getString(R.string.driver_gender, sex, getResources().getColor(R.color.black_4_font)));
			holder.driver_address.setText(driver.driver_address);

			// The photo loads asynchronously. A reused row drops its earlier photo at once, and a
			// load that ends after the row was given another driver is ignored.
			holder.driver_photo.setImageDrawable(null);
			holder.driver_photo.setTag(driver.head_img);
			HttpBitmap t = new HttpBitmap(driver.head_img);
			t.setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {

				@Override
				public void onFinishLoad(Bitmap bitmap) {
					if (bitmap != null && driver.head_img.equals(holder.driver_photo.getTag())) {
						holder.driver_photo.setImageBitmap(bitmap);
					}
				}
			}).exec();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pull-down and pull-up send the identical request.
		client= new AsyncHttpClient();
		client.get(url,responseHandler);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {client= new AsyncHttpClient();
	client.get(url,responseHandler);
	}

	@Override
	protected View createListEmptyView() {
		return getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
	}

	@Override
	protected NormalBaseAdapter<DriverResponse> createAdapter() {
		// Passing this makes this activity the adapter's ItemBuilder, so builderItemView renders
		// every row.
		return new NormalBaseAdapter<DriverResponse>(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The driver is read before the switch because both branches and the log below use it.
		DriverResponse.Driver driver = (DriverResponse.Driver) adapter.getItem(position);
		switch (index) {
		// Opens the detail screen with the full driver object and a flag asking it to show driver
		// info.
		case 0:// 点击详情
			Intent intent = new Intent(this, DriverDetailsOrEvaluationActivity.class);
			intent.putExtra("window_title", getString(R.string.driver_desc));
			intent.putExtra("driver", driver);
			intent.putExtra("need_show_driver_info", true);
			startActivity(intent);
			break;
		// Any index other than 0 deletes, which matches the second menu item.
		default:// 点击删除
		{
			// This local url shadows the field, so the list URL used by refreshes is left
			// unchanged.
			String url=RequestUrl.getRequestPath("/Driver/driverDelAction")+"?";
			url+="&token="+CodeUtils.encodeToString(AllConsts.userInfo.token);
			url+="&id="+CodeUtils.encodeToString(driver.id);
			client= new AsyncHttpClient();
			client.get(url,deleteResponseHandler);
			// The row is removed right after the request is sent, without waiting for the reply.
			// If the request fails, deleteResponseHandler reloads the list.
			adapter.getDatas().remove(driver);
			adapter.notifyDataSetChanged();
		}
		break;
		}
		YFApplication.YFLog.i("xjj", "driver name is : " + driver.driver_name);
		// Returning false lets the swipe list close the open menu after the tap.
		return false;
	}
}
