/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh swipe list, and adds, edits and
 * deletes them through server requests. Each request is tagged with the class plus a request-kind
 * constant, and onHttpRequestSuccess uses that tag to route each reply. Swiping a row offers edit
 * and delete. The top-bar button and the edit action both open one shared bottom popup whose form
 * is validated and then sent as an add or an edit, depending on editModel. Places are picked in
 * ChooseAddressActivity, and the result kept in chooseAddress supplies the address text, city,
 * area and coordinates on submit.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.swipe.menu.listview.items.SwipeMenuBuilder;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.base.BaseListActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.base.NormalBaseAdapter.ItemBuilder;
import com.yf.employer.models.ChooseAddress;
import com.yf.employer.net.http.BaseHttpRequstTask.REQUEST_TYPE;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.net.http.response.OftenAddressModel;
import com.yf.employer.net.http.response.OftenAddressModel.Address;
import com.yf.employer.popuwindow.WrapContentShowOnBottomPopuWindow;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.utils.CommonUtil;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.utils.UnitConver;
import com.yf.employer.viewholders.OftenAddressViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OftenAddressActivity extends BaseListActivity implements OnClickListener, OnMenuItemClickListener,
		ItemBuilder {

	/**
	 * The four constants are appended to getClass() to form request identifiers, so each reply can
	 * be matched to the call that made it; getClass() + ADD_ADDRESS is the class's toString text
	 * followed by "add_address".
	 */
	private final String ADD_ADDRESS = "add_address";//添加地址
	private final String EDIT_ADDRESS = "edit_address";//编辑地址
	private final String DELETE_ADDRESS = "delete_address";//删除地址
	private final String GET_ADDRESS_LIST = "get_address_list";//得到数据
	/**
	 * Backing list for the adapter; a successful list load clears and refills this same instance
	 * instead of replacing it.
	 */
	List<Address> datas = new ArrayList<Address>();
	/**
	 * Built lazily by createAddWindow on the first add click or edit swipe, then reused for both
	 * modes.
	 */
	WrapContentShowOnBottomPopuWindow addorEditPopuWindow;
	AsyncHttpResponseHandler oftenAddressResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String str = Base64.encodeToString(responseBody, Base64.NO_WRAP);
			try {
				new JSONObject(str);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};

	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);
		contentView.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mid_gray)));
		topBarView.setTitleText(R.string.often_address_title);
		setTopBarRightMenu();
		// Only pull-down is used. doPullRefreshing starts a refresh at creation, so the list loads
		// without the user pulling.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.doPullRefreshing(true, 500);

		mListView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The order in which items are added sets the type passed to onMenuItemClick: the
				// edit layout is added first (type 0) and the delete layout second (type 1).
				menu.addMenuItem(SwipeMenuBuilder.createSwipeMenu(R.layout.view_4_often_list_swipe_edit_menu, 80, 93));
				menu.addMenuItem(SwipeMenuBuilder.createSwipeMenu(R.layout.view_4_often_list_swipe_del_menu, 80, 93));
			}
		});
		// set a listener
		mListView.setOnMenuItemClickListener(this);

	}

	/**
	 * The place last returned by the picker, or one rebuilt from an entry being edited. It is
	 * passed back to the picker as the starting value and read when the form is submitted.
	 */
	ChooseAddress chooseAddress;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that carries an intent is taken as a picked place. The field shows province,
		// city, district and street joined with no separator. addEdit is set by then, because the
		// picker is only launched from inside the popup.
		if (data != null) {
			chooseAddress = (ChooseAddress) data.getExtras().getSerializable("data");
			addEdit.setText(chooseAddress.getProvince() + chooseAddress.getCity() + chooseAddress.getDistrict()
					+ chooseAddress.getAddress());
		}

	}

	@Override
	protected View createListEmptyView() {
		return getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
	}

	@Override
	protected NormalBaseAdapter<OftenAddressModel> createAdapter() {
		return new NormalBaseAdapter<OftenAddressModel>(this);
	}

	/**
	 * Turns the top bar's right button into the add action, with an 8 dp right margin, and sends
	 * its clicks to onClick.
	 */
	private void setTopBarRightMenu() {
		topBarView.setRightTitle(getString(R.string.often_address_add_menu_title));
		topBarView.showRightButton();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBarView.getRightView().getLayoutParams();
		params.setMargins(0, 0, UnitConver.dip2px(this, 8), 0);
		topBarView.getRightView().setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {

	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {

		// After an add, the server message is shown and the whole list is requested again, so the
		// row appended locally in onOKBtnClick is replaced by the server's list on the next
		// successful load.
		if (requestIdentifier.equals(getClass() + ADD_ADDRESS)) {
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			MessageTools.showDialogOk(this, response.errinfo);
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("token", AllConsts.userInfo.token);
			httpRequest(RequestUrl.getRequestPath("/Address/addressList"), REQUEST_TYPE.POST, requestParams, getClass()
					+ GET_ADDRESS_LIST);
		}
		if (requestIdentifier.equals(getClass() + GET_ADDRESS_LIST)) {
			OftenAddressModel address = paser.paser(OftenAddressModel.class);
			// Only errcode "00001" counts as success. The list is then replaced whole; the pull
			// indicator is stopped on either path.
			if (address.errcode.equals("00001")) {
				datas.clear();
				datas.addAll(address.data);
				adapter.setDatas(datas);
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullDownRefreshComplete();
				MessageTools.showDialogOk(this, address.errinfo);
			}

		}
		// Edit and delete replies only show the server message. The list was already changed
		// locally before the request, and no reload follows.
		if (requestIdentifier.equals(getClass() + EDIT_ADDRESS)) {
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			MessageTools.showDialogOk(this, response.errinfo);

		}
		if (requestIdentifier.equals(getClass() + DELETE_ADDRESS)) {
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			MessageTools.showDialogOk(this, response.errinfo);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("token", AllConsts.userInfo.token);
		httpRequest(RequestUrl.getRequestPath("/Address/addressList"), REQUEST_TYPE.POST, requestParams, getClass()
				+ GET_ADDRESS_LIST);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

	}

	@Override
	public void onClick(View v) {
		YFApplication.YFLog.i("xjj", "add often address");
		if (addorEditPopuWindow == null) {
			createAddWindow();
		}

		addorEditPopuWindow.showUnderTarget(v);
	}

	/**
	 * All four fields are looked up in setShowView and stay null until the popup has been built.
	 */
	EditText typeEdit; // 名称
	EditText nameEdit; // 联系人
	EditText phoneEdit; // 电话
	EditText addEdit; // 地址

	/**
	 * Builds the shared popup as an anonymous subclass, then inflates its layout and passes it to
	 * setShowView. The order matters: the EditText fields are found only in setShowView, and the
	 * overridden methods read them.
	 */
	private void createAddWindow() {
		addorEditPopuWindow = new WrapContentShowOnBottomPopuWindow(this) {
			@Override
			public boolean onCheckInput() {
				// The checks run top to bottom and stop at the first failure with a dialog, so
				// only one problem is reported at a time. The base class check is consulted only
				// after all of them pass.
				if (typeEdit != null) {
					if (TextUtils.isEmpty(typeEdit.getText().toString())) {
						MessageTools.showDialogOk(OftenAddressActivity.this, "名称不能为空");
						return false;
					}
				}

				if (nameEdit != null) {
					if (TextUtils.isEmpty(nameEdit.getText().toString())) {
						MessageTools.showDialogOk(OftenAddressActivity.this, "联系人不能为空");
						return false;
					}
				}

				String phoneNumber = phoneEdit.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					MessageTools.showDialogOk(OftenAddressActivity.this, R.string.reg_phone_num_is_null);
					return false;
				}
				// An 11-digit number starting with 1 and then 3, 5, 7 or 8: "13812345678" passes,
				// "14612345678" and "1381234567" fail. A mismatch shows the format tip.
				String regex = "^1[3578]\\d{9}$";
				if (!Pattern.matches(regex, phoneNumber)) {
					MessageTools.showDialogOk(OftenAddressActivity.this, R.string.reg_phone_num_is_error);
					return false;
				}

				if (addEdit != null) {
					if (TextUtils.isEmpty(addEdit.getText().toString())) {
						MessageTools.showDialogOk(OftenAddressActivity.this, "地址不能为空");
						return false;
					}
				}
				return super.onCheckInput();
			}

			@Override
			public void onOKBtnClick() {
				// The stored address is chooseAddress.getAddress(), the picked street text, not
				// the province-city-district string shown in addEdit.
				Address model = new OftenAddressModel.Address(typeEdit.getText().toString(), nameEdit.getText()
						.toString(), phoneEdit.getText().toString(), chooseAddress.getAddress());
				// editModel is the same object the list shows, so changing it in place updates the
				// row on notifyDataSetChanged. city_id, area_id, x and y come from chooseAddress,
				// the place picked (or the stored entry's own, rebuilt in onMenuItemClick).
				if (editModel != null) {

					editModel.name = model.name;
					editModel.contact_name = model.contact_name;
					editModel.contact_phone = model.contact_phone;
					editModel.contact_address = model.contact_address;
					editModel.contact_city = chooseAddress.getCityId();
					editModel.contact_area = chooseAddress.getDistrictId();
					editModel.x = String.valueOf(chooseAddress.getLat());
					editModel.y = String.valueOf(chooseAddress.getLon());
					HashMap<String, String> requestParams = new HashMap<String, String>();
					requestParams.put("id", editModel.id);
					requestParams.put("name", editModel.name);
					requestParams.put("real_name", editModel.contact_name);
					requestParams.put("phone", editModel.contact_phone);
					requestParams.put("address", editModel.contact_address);
					requestParams.put("city_id", editModel.contact_city);
					requestParams.put("area_id", editModel.contact_area);
					requestParams.put("x", editModel.x);
					requestParams.put("y", editModel.y);
					requestParams.put("token", AllConsts.userInfo.token);
					httpRequest(RequestUrl.getRequestPath("/Address/addressEditAction"), REQUEST_TYPE.POST,
							requestParams, OftenAddressActivity.this.getClass() + EDIT_ADDRESS);
				} else {
					// A new entry is appended locally before the server answers so it appears at
					// once; the reload after the add reply replaces it.
					adapter.getDatas().add(model);

					HashMap<String, String> requestParams = new HashMap<String, String>();
					requestParams.put("name", model.name);
					requestParams.put("real_name", model.contact_name);
					requestParams.put("phone", model.contact_phone);
					requestParams.put("address", model.contact_address);
					requestParams.put("token", AllConsts.userInfo.token);

					requestParams.put("city_id", chooseAddress.getCityId());
					requestParams.put("area_id", chooseAddress.getDistrictId());
					requestParams.put("x", String.valueOf(chooseAddress.getLat()));
					requestParams.put("y", String.valueOf(chooseAddress.getLon()));
					httpRequest(RequestUrl.getRequestPath("/Address/addressAddAction"), REQUEST_TYPE.POST,
							requestParams, OftenAddressActivity.this.getClass() + ADD_ADDRESS);

				}

				// Both branches refresh the rows. Edit mode is then left and the form cleared, so
				// the next time the popup opens it starts as an add.
				adapter.notifyDataSetChanged();
				editModel = null;
				CommonUtil.clearEdits(typeEdit, nameEdit, phoneEdit, addEdit);
				super.onOKBtnClick();
			}

			@Override
			public void onCloseBtnClick() {
				// Closing clears the form and edit mode but keeps chooseAddress, so the next
				// picker launch starts from the last place.
				typeEdit.setText("");
				nameEdit.setText("");
				phoneEdit.setText("");
				addEdit.setText("");
				editModel = null;
			}

			@Override
			public void setShowView(View contentView) {
				super.setShowView(contentView);
				typeEdit = (EditText) contentView.findViewById(R.id.often_address_add_type);
				nameEdit = (EditText) contentView.findViewById(R.id.often_address_add_name);
				phoneEdit = (EditText) contentView.findViewById(R.id.often_address_add_phone);
				addEdit = (EditText) contentView.findViewById(R.id.often_address_add_address);
				// Tapping the address field opens the place picker, passing the current choice
				// when there is one. The picked text comes back through onActivityResult.
				addEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OftenAddressActivity.this, ChooseAddressActivity.class);
						if (chooseAddress != null) {
							intent.putExtra("data", chooseAddress);
						}
						startActivityForResult(intent, 1);
					}
				});
			}

			@Override
			public void showUnderTarget(View targetView) {
				// Title and contents are set after the base show, depending on editModel. Null
				// gives the add title and leaves the fields as they are. Otherwise the edit title
				// is used and the fields are filled from the entry, with the address field getting
				// contact_address unchanged.
				super.showUnderTarget(targetView);
				if (editModel == null) {
					addorEditPopuWindow.setWindowTitle(R.string.often_address_popu_4_add);
				} else {
					addorEditPopuWindow.setWindowTitle(R.string.often_address_popu_4_edit);
					typeEdit.setText(editModel.name);
					nameEdit.setText(editModel.contact_name);
					phoneEdit.setText(editModel.contact_phone);

					addEdit.setText(editModel.contact_address);
				}
			}
		};
		View contentView = getLayoutInflater().inflate(R.layout.popu_add_often_address, null);
		// The map button launches the same picker as tapping the address field, with the same
		// starting value and request code.
		contentView.findViewById(R.id.often_input_window_select_address_in_map_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						YFApplication.YFLog.i("xjj", "click btn to select in map!!");

						Intent intent = new Intent(OftenAddressActivity.this, ChooseAddressActivity.class);
						if (chooseAddress != null) {
							intent.putExtra("data", chooseAddress);
						}
						startActivityForResult(intent, 1);

					}
				});
		addorEditPopuWindow.setShowView(contentView);
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		OftenAddressViewHolder holder;
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.often_address_list_item, null);
			}
			holder = createViewHolder(OftenAddressViewHolder.class, convertView);
			Address item = (Address) mListView.getItemAtPosition(position);
			holder.often_address_list_item_type.setText(item.name);
			holder.often_address_list_item_connector.setText(item.contact_name);
			holder.often_address_list_item_phone.setText(item.contact_phone);
			holder.often_address_list_item_address.setText(item.contact_address);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * The entry being edited, or null for add mode. It is set by the edit swipe and reset after
	 * submit or close; the popup's title, fields and request all depend on it.
	 */
	OftenAddressModel.Address editModel = null;

	AsyncHttpResponseHandler addAddressResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String str = Base64.encodeToString(responseBody, Base64.NO_WRAP);
			try {
				new JSONObject(str);
				Log.e("success", str);
				System.err.println(str);
				Toast.makeText(OftenAddressActivity.this, "添加地址成功", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int type) {
		// The row's Address is read from the list view at the swiped position, for use by both
		// actions.
		Address model = (Address) mListView.getItemAtPosition(position);
		if (type == 0) { // 编辑
			if (addorEditPopuWindow == null) {
				createAddWindow();
			}
			// The choice is rebuilt from the stored entry so onOKBtnClick can read
			// chooseAddress.getAddress() when nothing new was picked. x and y must be numeric
			// strings, or Double.valueOf throws NumberFormatException.
			chooseAddress = new ChooseAddress();
			chooseAddress.setAddress(model.contact_address);
			chooseAddress.setCityId(model.contact_city);
			chooseAddress.setDistrictId(model.contact_area);
			chooseAddress.setLat(Double.valueOf(model.x));
			chooseAddress.setLon(Double.valueOf(model.y));
			editModel = model;
			addorEditPopuWindow.showUnderTarget(topBarView);
		} else if (type == 1) {// 删除

			// Delete is sent as a GET with address_id. The row is removed locally right away
			// without waiting for the reply, which only shows the server message.
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("address_id", model.id);
			requestParams.put("token", AllConsts.userInfo.token);
			httpRequest(RequestUrl.getRequestPath("/Address/addressDelAction"), REQUEST_TYPE.GET, requestParams,
					getClass() + DELETE_ADDRESS);
			adapter.getDatas().remove(model);
			adapter.notifyDataSetChanged();
		}
		// Returning false lets the swipe list close the open menu after the action.
		return false;
	}

}
