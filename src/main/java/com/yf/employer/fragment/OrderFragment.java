/*
 * Lists the owner's orders one page at a time under eight status filters, the last four of which
 * sit in a popup submenu. A tab change, a return to the fragment or a cancellation result starts a
 * refresh. requestDatas sends the token, the filter value and the page, and handler appends the
 * reply's rows to datas and advances page. The filter is mirrored in YFApplication.orderType,
 * which MyFragment can set and onHiddenChanged maps back through types.
 */
package com.yf.employer.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.activity.IndexActivity;
import com.yf.employer.activity.OrderDetailsActivity;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.BaseListFragment;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.base.views.CustomTab;
import com.yf.employer.models.MyOrderModel;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.utils.CodeUtils;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.utils.UnitConver;
import com.yf.employer.viewholders.MyOrderListHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseListFragment implements
		NormalBaseAdapter.ItemBuilder, CustomTab.TabChangeListener {

	CustomTab menu;
	CustomTab menuChild;

	DATA_TYPE currentDataType;
	PopupWindow menuChildWindow;
	private YFApplication myApplication;
	/**
	 * onActivityResult reloads when a details screen started with ORDER_CANCEL_REQUEST_CODE
	 * returns this code.
	 */
	final public static int ORDER_IS_CANCEL = 2;
	private final int ORDER_CANCEL_REQUEST_CODE = 1;

	/**
	 * Rows gathered across pages; only a pull-down clears them.
	 */
	List<MyOrderModel> datas = new ArrayList<MyOrderModel>();
	/**
	 * Next page to request, starting at 1; page 1 also selects which pull indicator to stop.
	 */
	private int page = 1;
	private int total = 0;
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] res) {
			if (statusCode == 200) {
				handler(res);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] res,
				Throwable error) {
			// The pull indicator is stopped as on a reply, so a later refresh can start.
			if (page == 1) {
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}
			if (getActivity() != null) {
				MessageTools.showDialogOk(getActivity(), R.string.http_request_failed);
			}
		}
	};
	/**
	 * Index i holds the type whose value is i + 1, so types[orderType - 1] recovers the type.
	 * Indices 0–3 are main tabs and 4–7 the submenu.
	 */
	final DATA_TYPE[] types = { DATA_TYPE.NOT_BE_RECEIVED_DATAS,
			DATA_TYPE.SEND_CARD_DATAS, DATA_TYPE.LOADING_DATAS,
			DATA_TYPE.TRANSIT_DATAS, DATA_TYPE.WAITING_4_EVALUATE_DATAS,
			DATA_TYPE.FINISHED_DATAS, DATA_TYPE.CANCEL_DATAS,
			DATA_TYPE.ALL_DATAS };

	@Override
	protected void oncreateFinish(View contentView) {
		myApplication = (YFApplication) getActivity().getApplication();
		// orderType is shared through the application, so MyFragment can preselect a filter before
		// this tab is shown: only an unset filter (0) starts on the first type.
		if (myApplication.orderType == 0) myApplication.orderType = 1;
		currentDataType = DATA_TYPE.NOT_BE_RECEIVED_DATAS;
		topBarView.setTitleText(R.string.my_order_fagment_title);
		topBarView.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((IndexActivity) getActivity()).back2Index();
			}
		});

		contentView.setBackgroundDrawable(new ColorDrawable(getActivity()
				.getResources().getColor(R.color.mid_gray)));

		secondNavigationGroup.addView(getActivity().getLayoutInflater().inflate(
				R.layout.my_order_second_menu, null));
		menu = (CustomTab) contentView.findViewById(R.id.order_menu);
		menu.setTabChangeListener(this);
	}

	/**
	 * For example, orderType 8 gives types[7] ALL_DATAS and selects main tab 8, the popup tab
	 * since 8 / 2 = 4. It also selects child tab (8 - 5) * 2 = 6, then starts a refresh with a
	 * delay argument of 500.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			currentDataType = types[myApplication.orderType - 1];
			if (myApplication.orderType >= 5) {
				menu.setCurrentTab(8);
				// 子菜单在弹窗第一次打开时才创建
				if (menuChild != null) {
					menuChild.setCurrentTab((myApplication.orderType - 5) * 2);
				}
			}
			mPullListView.doPullRefreshing(true, 500l);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ORDER_CANCEL_REQUEST_CODE
				&& resultCode == ORDER_IS_CANCEL) {
			mPullListView.doPullRefreshing(true, 500l);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyOrderModel order = (MyOrderModel) adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("order_details_type", currentDataType);
		intent.putExtra("order_details_num", order.orderId);// orderId
		intent.setClass(getActivity(), OrderDetailsActivity.class);
		// Orders in the first two filters open for a result so a cancellation can reload the list.
		switch (currentDataType) {
		case NOT_BE_RECEIVED_DATAS:
		case SEND_CARD_DATAS: {
			startActivityForResult(intent, ORDER_CANCEL_REQUEST_CODE);
			break;
		}
		default: {
			startActivity(intent);
			break;
		}
		}
	}

	/**
	 * Restarts at page 1 with an empty list so the reply replaces what was shown.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		page = 1;
		datas.clear();
		requestDatas();
	}

	/**
	 * All parameters are CodeUtils-encoded; type is the filter's value 1–8 and p the page number.
	 */
	private void requestDatas() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(true);
		RequestParams params = new RequestParams();
		params.put("token", CodeUtils.encodeToString(AllConsts.userInfo.token));
		params.put("type",
				CodeUtils.encodeToString(String.valueOf(currentDataType
						.getValue())));
		params.put("p", CodeUtils.encodeToString(String.valueOf(page)));
		client.get(RequestUrl.getRequestPath("/Order/ownerList"), params,
				responseHandler);
	}

	/**
	 * On errcode "00001" it stops the indicator, appends one MyOrderModel per data element and
	 * rebinds the adapter; otherwise it stops the indicator and shows errinfo. A JSON error only
	 * prints the trace, leaving any rows already parsed in datas without a setDatas call.
	 */
	private void handler(byte[] content) {
		try {
			String s = CodeUtils.decodeToString(content);
			JSONObject jsonObject = new JSONObject(s);
			if (jsonObject.getString("errcode").equals("00001")) {
				if (page == 1) {
					setLastUpdateTime();
					mPullListView.onPullDownRefreshComplete();
				} else {
					mPullListView.onPullUpRefreshComplete();
				}
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				total = jsonArray.length();
				if (total > 0) {
					for (int i = 0; i < total; i++) {
						JSONObject tempJsonObject = jsonArray.getJSONObject(i);
						String carType = tempJsonObject.getString("carName");
						String date = tempJsonObject.getString("order_time");
						String price = tempJsonObject.getString("carry_money");
						String status = tempJsonObject.getString("order_state");
						String mileage = tempJsonObject.getString("path_far");
						String orderId = tempJsonObject.getString("orderId");
						String carImg = tempJsonObject.getString("car_pic");
						MyOrderModel tempModel = new MyOrderModel(carType,
								date, price, status, mileage, orderId, carImg);
						datas.add(tempModel);
					}
					// For example, rows on page 2 move page to 3, while an empty reply keeps page
					// at 2, so the next pull-up asks for it again.
					page++;
				}
				adapter.setDatas(datas);
			} else {
				if (page == 1) {
					mPullListView.onPullDownRefreshComplete();
				} else {
					mPullListView.onPullUpRefreshComplete();
				}
				MessageTools.showDialogOk(getActivity(),
						jsonObject.getString("errinfo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		requestDatas();
	}

	@Override
	protected View createListEmptyView() {
		return getActivity().getLayoutInflater().inflate(
				R.layout.base_list_default_empty_view, null);
	}

	@Override
	protected NormalBaseAdapter<MyOrderModel> createAdapter() {
		return new NormalBaseAdapter<MyOrderModel>(this);
	}

	/**
	 * The host must be a BaseActivity; if the holder cannot be created, the row is returned
	 * unbound.
	 */
	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getActivity().getLayoutInflater().inflate(
					R.layout.my_order_list_item, null);
		}
		try {
			MyOrderListHolder holder = ((BaseActivity) getActivity())
					.createViewHolder(MyOrderListHolder.class, convertView);
			MyOrderModel model = (MyOrderModel) adapter.getItem(position);
			holder.my_order_list_item_car_type.setText(model.carType);
			holder.my_order_list_item_status.setText(model.status);
			holder.my_order_list_item_mileage.setText(model.mileage);
			holder.my_order_list_item_date.setText(model.date);
			holder.my_order_list_item_price.setText(model.price);
			Glide.with(getActivity().getApplicationContext())
					.load(model.carImg).placeholder(R.drawable.example_car_type)
					.into(holder.my_order_list_item_car_type_thumb);
		} catch (java.lang.InstantiationException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}
		return convertView;
	}

	public void changeShowDatas() {
		mPullListView.doPullRefreshing(true, 500l);
	}

	private int windowDy = -1;

	/**
	 * Tab indices are halved, so main tab 6 gives i = 3, TRANSIT_DATAS. Submenu taps go to
	 * doChildMenuAction. On the main bar, i == 4 opens the popup, which is built on first use; any
	 * other i sets the filter, stores it in orderType and refreshes.
	 */
	@Override
	public void onTabChange(int tabIndex, View container) {
		int i = tabIndex / 2;
		page = 1;
		if (container == menuChild) {
			doChildMenuAction(i, container);
		} else {
			if (menuChildWindow == null) {
				createPopuWindow(container);
			}
			if (i == 4) {
				menuChildWindow.showAtLocation(container, Gravity.RIGHT
						| Gravity.TOP, 0, windowDy);
			} else {
				currentDataType = types[i];
				myApplication.orderType = currentDataType.getValue();
				changeShowDatas();
			}

		}
	}

	/**
	 * Skips past the four main filters: child tab 2 gives i = 1 and types[5], FINISHED_DATAS.
	 */
	private void doChildMenuAction(int tabIndex, View container) {
		menuChildWindow.dismiss();
		currentDataType = types[tabIndex + 4];
		myApplication.orderType = currentDataType.getValue();
		changeShowDatas();
	}

	/**
	 * The width is a fifth of the tab bar, so a 500 px bar gives 100. windowDy is the bar's top in
	 * the window plus its height plus 4 dp, placing the popup just below the bar's right end.
	 */
	private void createPopuWindow(View container) {
		menuChildWindow = new PopupWindow(getActivity().getLayoutInflater()
				.inflate(R.layout.my_order_menu_child_menu, null),
				container.getWidth() / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuChildWindow.setBackgroundDrawable(new BitmapDrawable());
		menuChildWindow.setFocusable(true);
		menuChildWindow.update();
		int[] position = new int[2];
		container.getLocationInWindow(position);
		windowDy = position[1] + container.getHeight()
				+ UnitConver.dip2px(getActivity(), 4);
		menuChild = (CustomTab) menuChildWindow.getContentView().findViewById(
				R.id.order_menu_child);
		// Preselects the last child index, then routes submenu taps back through onTabChange.
		menuChild.setCurrentTab(menuChild.getChildCount() - 1);
		menuChild.setTabChangeListener(this);
	}

	/**
	 * Values 1–8 are sent as the request's type. datas and pageIndex live on the singleton
	 * constants, so every holder of a constant sees what is stored there.
	 */
	public enum DATA_TYPE implements Serializable {
		NOT_BE_RECEIVED_DATAS(1), SEND_CARD_DATAS(2), LOADING_DATAS(3), TRANSIT_DATAS(
				4), WAITING_4_EVALUATE_DATAS(5), FINISHED_DATAS(6), CANCEL_DATAS(
				7), ALL_DATAS(8);
		private List<MyOrderModel> datas;
		private int pageIndex;

		private int index;

		public void setDatas(List<MyOrderModel> datas) {
			this.datas = datas;
		}

		private DATA_TYPE(int index) {
			this.index = index;
		}

		public int getValue() {
			return index;
		}

		public List<MyOrderModel> getDatas() {
			return datas;
		}

		/**
		 * Values outside 1–8 fall back to SEND_CARD_DATAS. The result takes this constant's datas
		 * and pageIndex; e.g. ALL_DATAS.changeSelf(3) returns LOADING_DATAS now holding
		 * ALL_DATAS's list.
		 */
		public DATA_TYPE changeSelf(int value) {
			DATA_TYPE newValue = SEND_CARD_DATAS;
			switch (value) {
			case 1: {
				newValue = NOT_BE_RECEIVED_DATAS;
				break;
			}
			case 2: {
				newValue = SEND_CARD_DATAS;
				break;
			}
			case 3: {
				newValue = LOADING_DATAS;
				break;
			}
			case 4: {
				newValue = TRANSIT_DATAS;
				break;
			}
			case 5: {
				newValue = WAITING_4_EVALUATE_DATAS;
				break;
			}
			case 6: {
				newValue = FINISHED_DATAS;
				break;
			}
			case 7: {
				newValue = CANCEL_DATAS;
				break;
			}
			case 8: {
				newValue = ALL_DATAS;
				break;
			}
			default:
				break;
			}
			newValue.datas = datas;
			newValue.pageIndex = pageIndex;
			return newValue;
		}
	}
}
