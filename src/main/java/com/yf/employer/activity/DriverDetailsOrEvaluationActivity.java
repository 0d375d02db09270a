/*
 * Shows a driver's comments as a pull-to-refresh list, with an optional header holding the
 * driver's name, gender, address, completed-order count, stars and photo. The launching intent
 * must carry a title and a serialized driver, and the driver's id is sent with every comment
 * request. Creating the activity starts a pull-down refresh. The pull-down resets the page counter
 * and the shared list and then requests page 1. Each pull-up asks for the current page, and a
 * successful, non-empty reply appends its comments and moves the page on. The activity hands
 * itself to the adapter as its item builder.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseListActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.models.DriverObserver;
import com.yf.employer.net.http.HttpBitmap;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.response.DriverResponse;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.utils.CodeUtils;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.viewholders.DriverTopListHolder;
import com.yf.employer.viewholders.ObserverListHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 司机详情和评价查看
 */
public class DriverDetailsOrEvaluationActivity extends BaseListActivity implements NormalBaseAdapter.ItemBuilder{
	public static final String WINDOW_TITLE = "window_title";
	public static final String DRIVER = "driver";
	public static final String NEED_SHOW_DRIVER_INFO = "need_show_driver_info";
	public static final String LIST_DATA = "list_data";
	/**
	 * Id of the driver taken from the intent, sent as uid in every comment request.
	 */
	private String driverID;
	/**
	 * Comments gathered across pages; this same list is given to the adapter, cleared on pull-down
	 * and appended to by each successful page.
	 */
	private List<DriverObserver.DriverComment> datas;
	
	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);

		Intent intent = getIntent();
		Bundle intentBundle = intent.getExtras();
		// Both extras are required: a missing title or driver throws a RuntimeException here.
		if (!intentBundle.containsKey(WINDOW_TITLE))
			throw new RuntimeException("intent not contain windwo title!!");
		if (!intentBundle.containsKey(DRIVER))
			throw new RuntimeException("intent not contain driver object!!");
		
		String title = intent.getStringExtra(WINDOW_TITLE);
		// An empty or null title leaves the top bar's title as it was.
		if (!TextUtils.isEmpty(title))
			topBarView.setTitleText(title);
		
		DriverResponse.Driver mainModel = (DriverResponse.Driver) intent.getSerializableExtra(DRIVER);
		driverID = mainModel.driver_id;
		// The header is shown only when the caller sets this flag; it defaults to false.
		boolean needShowDriverInfo = intent.getBooleanExtra(NEED_SHOW_DRIVER_INFO, false);
		if (needShowDriverInfo)
			showDriverInfo(mainModel);
		
		// The list must exist and be given to the adapter before the refresh starts, because the
		// pull-down handler clears it.
		datas = new ArrayList<>();
		adapter.setDatas(datas);
		// Starts the first load through the pull-down path, so page 1 is fetched by
		// onPullDownToRefresh.
		mPullListView.doPullRefreshing(true, 500);
	}
	
	/**
	 * 这个是简单资料显示 目前使用于上面
	 * @param mainModel
	 */
	private void showDriverInfo(DriverResponse.Driver mainModel) {
		// The header is inflated without a parent and appended to secondNavigationGroup at the
		// end, even when binding its fields fails.
		View view = getLayoutInflater().inflate(R.layout.driver_info_list_top, null);
		try {
			final DriverTopListHolder holder = super.createViewHolder(DriverTopListHolder.class, view);
			
			holder.list_top_driver_name.setText(getString(R.string.driver_name, mainModel.driver_name));
			String strSex = mainModel.driver_sex == 0 ? "男" : "女"; //0 男，1 女
			holder.list_top_driver_gender.setText(getString(R.string.driver_gender, strSex));
			holder.list_top_driver_address.setText(getString(R.string.driver_address, mainModel.driver_address));
			holder.list_top_driver_success.setText(getString(R.string.driver_success_count, String.valueOf(mainModel.driver_order)));
			
			holder.stars.setStars(mainModel.driver_star);
			// The photo loads asynchronously; a null bitmap leaves the image view unchanged.
			new HttpBitmap(mainModel.head_img).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback(){
				@Override
				public void onFinishLoad(Bitmap bitmap) {
					if(null != bitmap)
						holder.list_top_driver_photo.setImageBitmap(bitmap);
				}
			}).exec();
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		secondNavigationGroup.addView(view);
	}
	

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only a fresh one is inflated.
		if (convertView == null)
			convertView = getLayoutInflater().inflate(R.layout.driver_dvaluation_list_item, null);
		
		try {
			// The holder is built from the current convertView each time, so its fields always
			// point at this row's views.
			final ObserverListHolder holder =  super.createViewHolder(ObserverListHolder.class, convertView);
			final DriverObserver.DriverComment mainModel = (DriverObserver.DriverComment) adapter.getItem(position);
			holder.driver_observer_name.setText(mainModel.commenter);
			holder.driver_observer_say_date.setText(mainModel.comment_date);
			holder.driver_observer_say_content.setText(mainModel.content);
			
			// A reused row drops its earlier photo at once, and a load that ends after the row was
			// given another comment is ignored.
			holder.driver_observer_photo.setImageDrawable(null);
			holder.driver_observer_photo.setTag(mainModel.img);
			new HttpBitmap(mainModel.img).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback(){

				@Override
				public void onFinishLoad(Bitmap bitmap) {
					// For example, a row loading a.jpg is reused for a comment with b.jpg. The tag
					// becomes b.jpg, so when a.jpg's result arrives late it fails the equals check
					// and is dropped.
					if (null != bitmap && mainModel.img.equals(holder.driver_observer_photo.getTag()))
						holder.driver_observer_photo.setImageBitmap(bitmap);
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
	protected NormalBaseAdapter<DriverObserver> createAdapter() {
		// The activity itself is passed in as the builder for list rows.
		return new NormalBaseAdapter<>(this);
	}

	@Override
	protected View createListEmptyView() {
		return getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pull-down restarts at page 1 and empties the list before requesting, so the reply
		// rebuilds it from scratch.
		page = 1;
		datas.clear();
		requestCommentDatas();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pull-up asks for the current page. The page only advances after a non-empty success, so
		// a failed or empty page is asked for again next time.
		requestCommentDatas();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	private AsyncHttpClient client;
	private int page = 1;
	
	private void requestCommentDatas() {
		// The query begins "?&", and each value goes through CodeUtils.encodeToString before it is
		// appended; the token comes from AllConsts.userInfo.
		String url = RequestUrl.getRequestPath("/Comment/driverComment");
    	url += "?";
    	url += "&token=" + CodeUtils.encodeToString(AllConsts.userInfo.token);
    	url += "&uid=" + CodeUtils.encodeToString(driverID);
    	url += "&p=" + CodeUtils.encodeToString(String.valueOf(page));
    	
    	// A new client is made for every request and kept in this field.
    	client = new AsyncHttpClient();
    	client.get(url, commentResponseHandler);
	}
	
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
			String content = CodeUtils.decodeToString(responseBody);
			Gson gson = new Gson();
	    	DriverResponse.DriverModel response = gson.fromJson(content, DriverResponse.DriverModel.class);
	    	
	    	if (response.errcode.equals("00001")) {
	    		boolean needShowDriverInfo = getIntent().getBooleanExtra(NEED_SHOW_DRIVER_INFO, false);
	    		if (needShowDriverInfo)
					showDriverInfo(response.data);
			} else {
				MessageTools.showDialogOk(DriverDetailsOrEvaluationActivity.this, response.errinfo);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
			
		}
		
	};
	
	AsyncHttpResponseHandler commentResponseHandler = new AsyncHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
			String content = CodeUtils.decodeToString(responseBody);
			
			Gson gson = new Gson();
			DriverObserver response = gson.fromJson(content, DriverObserver.class);
			
			// "00001" is the success code. Page 1 ends the pull-down and stamps the update time
			// (it also ends a pull-up that asked for page 1 again after an empty first page), and
			// any later page ends the pull-up.
			if (response.errcode.equals("00001")) {
				if (page == 1) {
					setLastUpdateTime();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}else {
					mPullListView.onPullUpRefreshComplete();
				}
				// Only a positive total appends rows and advances the page. For example, after
				// pages 1 and 2 succeed the page is 3, and a reply with total 0 leaves it at 3.
				if (response.total > 0) {
					datas.addAll(response.data);
					adapter.setDatas(datas);
					page++;
				}
				
			} else {
				// Any other code shows the server's errinfo in a dialog and ends the refresh.
				MessageTools.showDialogOk(DriverDetailsOrEvaluationActivity.this, response.errinfo);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A network failure shows a generic message and ends both refresh states, so neither
			// pull stays in progress.
			MessageTools.showDialogOk(DriverDetailsOrEvaluationActivity.this, R.string.http_request_failed);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	};
}
