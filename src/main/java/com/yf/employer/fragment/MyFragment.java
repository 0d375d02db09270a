/*
 * Shows the signed-in user's profile page: a header with name, a second text field and an avatar,
 * a fixed seven-entry menu, and a button that jumps to the full order list. Each resume checks the
 * "isLogin" preference and either sends the user to login or posts the token to getMyInfo. The
 * shared responseHandler decodes the Base64 reply with Gson, fills the header and stores the
 * details on the application object. The order button writes a filter value that OrderFragment
 * reads when it is next shown.
 */
package com.yf.employer.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.activity.LoginActivity;
import com.yf.employer.activity.NOJSWebActivity;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.BaseFragment;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.base.views.CircleImageView;
import com.yf.employer.models.QuestModel;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.response.UserInfosModel;
import com.yf.employer.utils.CodeUtils;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.viewholders.ServiceListItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyFragment extends BaseFragment implements NormalBaseAdapter.ItemBuilder,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Delegates row views back to builderItemView and holds the QuestModel list built once in
	 * initMenu.
	 */
	NormalBaseAdapter<QuestModel> menuAdapter = new NormalBaseAdapter<QuestModel>(
			this);
	ListView menuList;
	TextView textViewName;
	TextView textViewPhone;
	CircleImageView imageViewAvatar;

	// 数据
	UserInfosModel user;
	private YFApplication myApplication;
	protected SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = createView(inflater, R.layout.fragment_my);
		menuList = (ListView) v.findViewById(R.id.nav_my_menu_list);
		menuList.setOnItemClickListener(this);
		v.findViewById(R.id.my_order_success_count_btn)
				.setOnClickListener(this);
		textViewName = (TextView) v.findViewById(R.id.textView_name);
		textViewPhone = (TextView) v.findViewById(R.id.textView_phone);
		imageViewAvatar = (CircleImageView) v.findViewById(R.id.my_photo);
		// Must be set here, before onResume can send a request, because the response handler and
		// onClick both write to it.
		myApplication = (YFApplication) getActivity().getApplication();
		menuList.setOnItemClickListener(this);
		// Runs after the lookup above because it sets its adapter on menuList.
		initMenu();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			if (preferences == null) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
			}
			// When not signed in, the login screen is opened and the host activity finished, and
			// the profile request below is not sent.
			if (!preferences.getBoolean("isLogin", false)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
				return;
			}
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// The token is passed through CodeUtils.encodeToString before posting.
			params.put("token",
					CodeUtils.encodeToString((AllConsts.userInfo.token)));
			client.post(RequestUrl.getRequestPath("/Base/getMyInfo"), params,
					responseHandler);
		}
	}

	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] res) {
			// Decode字符串
			String asString = new String(Base64.decode(res, Base64.NO_WRAP));
			user = new Gson().fromJson(asString, UserInfosModel.class);
			// "00001" is the success code; any other value shows errinfo in a dialog and leaves
			// the header as it was.
			if (user.errcode.equals("00001")) {
				textViewName.setText(user.data.realname);
				textViewPhone.setText(user.data.vip);
				myApplication.setUserDetail(user.data);
				// The reply can arrive after the fragment has left its activity, so the avatar
				// load is skipped then. Glide gets the application context so the load is not
				// bound to the activity.
				if (getActivity() != null) {
					Glide.with(getActivity().getApplicationContext())
							.load(user.data.vipPhoto)
							.placeholder(R.drawable.hugh)
							.into(new SimpleTarget<GlideDrawable>() {

								@Override
								public void onResourceReady(
										GlideDrawable resource,
										GlideAnimation<? super GlideDrawable> glideAnimation) {
									imageViewAvatar.setImageDrawable(resource
											.getCurrent());

								}
							});
				}
			} else {
				MessageTools.showDialogOk(getActivity(), user.errinfo);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] res,
				Throwable error) {

		}
	};

	/**
	 * Each row gets its title text, its title resource ID and the class name to open; e.g. entry 2
	 * gets R.string.my_menu_0 + 2 and ChargeRulesActivity.
	 */
	private void initMenu() {
		// The order of this array must match the order of the title resources, since entry i is
		// paired with resource ID R.string.my_menu_0 + i.
		String[] actions = new String[] {
				"com.yf.employer.activity.UserBaseInfoActivity",
				"com.yf.employer.activity.UserMindsActivity",
				"com.yf.employer.activity.ChargeRulesActivity",
				"com.yf.employer.activity.UserRulesActivity",
				"com.yf.employer.activity.InviteFriendActivity",
				"com.yf.employer.activity.AboutUsActivity",
				"com.yf.employer.activity.UserSettingActivity" };
		List<QuestModel> menus = new ArrayList<QuestModel>();
		// 菜单标题的字符串资源 ID 是连续的
		for (int i = 0; i < actions.length; i++) {
			menus.add(new QuestModel(getActivity().getString(
					R.string.my_menu_0 + i), R.string.my_menu_0 + i,
					actions[i]));
		}
		menuAdapter.setDatas(menus);
		menuList.setAdapter(menuAdapter);
	}

	/**
	 * Reuses convertView when given and otherwise inflates the menu item layout, then binds the
	 * title through a holder made by the host, which must be a BaseActivity. If the holder cannot
	 * be created, the trace is printed and the row is returned without a title.
	 */
	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getActivity().getLayoutInflater().inflate(
					R.layout.service_menu_list_item, null);
		}
		try {
			ServiceListItemViewHolder holder = ((BaseActivity) getActivity())
					.createViewHolder(ServiceListItemViewHolder.class,
							convertView);
			QuestModel model = (QuestModel) menuAdapter.getItem(position);
			holder.menu_title.setText(model.menuTitle);
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Sets the shared orderType to ALL_DATAS's value 8, which OrderFragment turns into types[7]
	 * when shown, then broadcasts the order_count action with two tab extras.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_order_success_count_btn: {// 点击发单页面的发单人数
			myApplication.orderType = OrderFragment.DATA_TYPE.ALL_DATAS.getValue();
			Intent intent = new Intent("com.yf.employer.receiver.order_count");
			int setStatic = 1;
			int typeStatic = 2;
			intent.putExtra("receiver_set_current_tab_static", setStatic);
			intent.putExtra("receiver_set_current_tab_type", typeStatic);
			getActivity().sendBroadcast(intent);
			break;
		}
		}
	}

	/**
	 * Rows with an empty class name do nothing. Position 0 opens its class directly only once user
	 * is set; with user still null, or on a lookup failure, control falls to the generic start
	 * below. Position 3 opens NOJSWebActivity with its menu title and a rules action code instead
	 * of its listed class.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QuestModel model = (QuestModel) menuAdapter.getItem(position);
		if (!TextUtils.isEmpty(model.jumpClassName)) {
			if (position == 0 && user != null) {// 我的资料
					try {
						Intent intent = new Intent();
						intent.setClass(getActivity(), model.getJumpClass());
						startActivity(intent);
						return;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
			}
			if (position == 3) {// 用户使用协议
				Intent intent = new Intent(getActivity(), NOJSWebActivity.class);
				intent.putExtra("web_window_title", getString(R.string.my_menu_3));
				intent.putExtra("web_action", NOJSWebActivity.ACTION_CODE_4_DRIVER_RULES);
				startActivity(intent);
			} else {
				try {
					// An unknown class name only prints the trace.
					startActivity(new Intent(getActivity(), model.getJumpClass()));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
