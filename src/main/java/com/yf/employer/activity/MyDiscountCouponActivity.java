/*
 * Shows the user's coupons in a pull-to-refresh list, loaded page by page. Pulling down resets
 * page to 1, and pulling up asks for the current page. Both go through requestDatas, a GET to
 * /Ad/myCoupon whose reply is handled by responseHandler. A successful reply to page 1 empties
 * datas. Each returned item is parsed into a MyDiscountCouponModel and appended, and the whole
 * list is handed to the adapter. builderItemView then draws each row from the adapter's item at
 * that position.
 */
package com.yf.employer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseListActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.models.MyDiscountCouponModel;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.utils.CodeUtils;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.viewholders.DiscountCouponListViewHolder;

import java.util.ArrayList;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDiscountCouponActivity extends BaseListActivity implements
		com.yf.employer.base.NormalBaseAdapter.ItemBuilder {

	/**
	 * Rows from every page loaded so far. The list is cleared only when a page-1 reply succeeds.
	 */
	private ArrayList<MyDiscountCouponModel> datas;
	NormalBaseAdapter<MyDiscountCouponModel> adater;
	/**
	 * The next page to request. It starts at 1 and goes up by one after each successful page that
	 * reports a positive total.
	 */
	private int page=1;

	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);
		topBarView.setTitleText(R.string.my_discount_coupon_window_title);
		datas=new ArrayList<MyDiscountCouponModel>();
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=getLayoutInflater().inflate(R.layout.discount_coupon_list_item, null);
		}
		// If building the view holder throws either checked exception, the row is returned with
		// whatever it already showed.
		try {
			DiscountCouponListViewHolder holder = createViewHolder(
					DiscountCouponListViewHolder.class, convertView);
			MyDiscountCouponModel model = (MyDiscountCouponModel) adater.getItem(position);
			holder.discount_coupon_name.setText(model.value+"元优惠券");
			holder.discount_require.setText("满"+model.require+"元可使用");
			// A status of 1 leaves the flag unselected, and any other status selects it.
			holder.discount_is_invalid_flag.setSelected(model.status==1?false:true);
			// valid_date is read as seconds and multiplied by 1000 for Joda's milliseconds, so
			// "1500000000" becomes 1500000000000 ms. It is printed in the device's default time
			// zone.
			long time=Long.parseLong(model.validDate);
			
			DateTime dateTime = new DateTime(time*1000);
			DateTimeFormatter dateTimeFormatter = DateTimeFormat
					.forPattern("yyyy-MM-dd HH:mm");
			holder.discount_valid.setText("有效期："+dateTimeFormatter.print(dateTime));

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	private void requestDatas() {
		// The path ends in "?" and every parameter starts with "&", giving "...?&token=...&p=...".
		// Each value passes through CodeUtils.encodeToString.
		String url = RequestUrl.getRequestPath("/Ad/myCoupon")+ "?";
		url += "&token=" + CodeUtils.encodeToString(AllConsts.userInfo.token);
		url += "&p=" + CodeUtils.encodeToString(String.valueOf(page));
		// A new client is made for every request, and all of them share one response handler.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url,responseHandler);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		page=1;
		requestDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// No reset here: page was already advanced after the last non-empty page, so pulling up
		// fetches the following one.
		requestDatas();
	}
	@Override
	protected View createListEmptyView() {
		return this.getLayoutInflater().inflate(
				R.layout.base_list_default_empty_view, null);
	}

	@Override
	protected NormalBaseAdapter<MyDiscountCouponModel> createAdapter() {
		// The adapter is also kept in adater so builderItemView can fetch the model for a
		// position.
		return adater=new NormalBaseAdapter<MyDiscountCouponModel>(this);
	}
	AsyncHttpResponseHandler responseHandler=new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
			String content=CodeUtils.decodeToString(responseBody);
			
				JSONObject jsonObject=new JSONObject(content);
				if (jsonObject.getString("errcode").equals("00001")) {
					// The page number picks which indicator to stop. A pull-down sets page to 1,
					// so its reply clears the list and stops the pull-down indicator. Any later
					// page stops the pull-up indicator instead.
					if(page==1){
						datas.clear();
						setLastUpdateTime();
						mPullListView.onPullDownRefreshComplete();
					}else{
						mPullListView.onPullUpRefreshComplete();
					}
					// When total is 0, nothing is appended and page stays the same, so the next
					// pull-up asks for that same page again.
					if(jsonObject.getInt("total")>0){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject tempJSON=jsonArray.getJSONObject(i);
							MyDiscountCouponModel temp=new MyDiscountCouponModel();
							temp.id=tempJSON.getString("id");
							temp.value=tempJSON.getString("value");
							temp.validDate=tempJSON.getString("valid_date");
							temp.require=tempJSON.getString("need");
							temp.status=tempJSON.getInt("status");
							datas.add(temp);
						}
						++page;
					}
					adapter.setDatas(datas);
				}
				else {
					// It is not tracked which pull started the request, so both indicators are
					// stopped.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					MessageTools.showDialogOk(MyDiscountCouponActivity.this, jsonObject.getString("errinfo"));
				}
			} catch (JSONException | RuntimeException e) {// a non-JSON reply too, or an empty or non-Base64 one
				e.printStackTrace();
				// Parse errors are sent to onFailure so the indicators still stop and the generic
				// failure dialog appears.
				onFailure(statusCode, headers, responseBody, e);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			MessageTools.showDialogOk(MyDiscountCouponActivity.this, R.string.http_request_failed);
		}
	};
}
