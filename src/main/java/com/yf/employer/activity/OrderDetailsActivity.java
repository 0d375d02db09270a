/*
 * Loads one order from /Order/orderInfo using the id from the intent, then fills the detail
 * fields, a list of addresses and the driver area. Each server call goes through httpRequest with
 * a tag made of the class plus a constant, and onHttpRequestSuccess routes each reply by that tag.
 * The type shown is refined from the server's order_state, and it decides whether the cancel and
 * comment buttons are visible. A successful cancel returns ORDER_IS_CANCEL and closes; the driver
 * path opens FilterMapActivity; a successful comment reloads the order so the screen follows its
 * new state.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.fragment.OrderFragment;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.net.http.response.OrderDetailResponse;
import com.yf.employer.net.http.response.OrderDetailsListItemModel;
import com.yf.employer.net.http.response.OrderDriverPathResponse;
import com.yf.employer.popuwindow.WrapContentShowOnBottomPopuWindow;
import com.yf.employer.utils.MessageTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情：extras order_details_type (OrderFragment.DATA_TYPE) 和 order_details_num (订单id)。
 * 待接单、已派车可取消，有司机时可看司机路线，待评价时可评价。
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag suffixes; each is appended to getClass() both when a request is sent and when its reply
     * is matched.
     */
    private final String GET_ORDER_INFO = "get_order_info";
    private final String CANCEL_ORDER = "cancel_order";
    private final String GET_DRIVER_PATH = "get_driver_path";
    private final String COMMENT_ORDER = "comment_order";

    /**
     * Starts as the type from the intent and is replaced by showType once the order loads.
     */
    OrderFragment.DATA_TYPE type;
    String orderId;
    /**
     * Set by showOrder; stays null until the first accepted orderInfo reply.
     */
    OrderDetailResponse.OrderDetail order;
    WrapContentShowOnBottomPopuWindow commentWindow;

    /**
     * /Order/driverPath 的返回：司机记录的轨迹点
     */
    public static class DriverPathResponse extends BaseHttpResponse {
        /**
         * Handed to FilterMapActivity as a Serializable extra, which is why the field is an
         * ArrayList.
         */
        public ArrayList<OrderDriverPathResponse> data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        type = (OrderFragment.DATA_TYPE) getIntent().getSerializableExtra("order_details_type");
        orderId = getIntent().getStringExtra("order_details_num");
        // Listeners are attached before the id check; until showOrder runs, the buttons keep the
        // visibility the layout gives them.
        findViewById(R.id.order_detail_cancel_order_btn).setOnClickListener(this);
        findViewById(R.id.order_detail_driver_line).setOnClickListener(this);
        findViewById(R.id.order_detail_comment).setOnClickListener(this);

        // With no id nothing is requested, and the screen stays open with its empty layout behind
        // the dialog.
        if (TextUtils.isEmpty(orderId)) {
            MessageTools.showDialogOk(this, R.string.order_details_order_num_is_null);
            return;
        }
        httpRequest(RequestUrl.getRequestPath("/Order/orderInfo"), BaseHttpRequstTask.REQUEST_TYPE.POST, orderParams(), getClass() + GET_ORDER_INFO);
    }

    /**
     * Every request here sends this token and order_id pair. A new map is built on each call, so
     * callers can add their own keys without affecting later requests.
     */
    private HashMap<String, String> orderParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", AllConsts.userInfo.token);
        params.put("order_id", orderId);
        return params;
    }

    /**
     * 服务器给出的订单状态(1-7)决定显示的类型；没有有效状态时用传入的类型（如"全部"列表打开时，传入的是ALL_DATAS）
     */
    static OrderFragment.DATA_TYPE showType(OrderFragment.DATA_TYPE given, String orderState) {
        // A state of "3" picks the constant, other than ALL_DATAS, whose getValue() is 3. A null
        // state, or one no constant matches, leaves the given type unchanged.
        for (OrderFragment.DATA_TYPE t : OrderFragment.DATA_TYPE.values()) {
            if (t != OrderFragment.DATA_TYPE.ALL_DATAS && String.valueOf(t.getValue()).equals(orderState)) {
                return t;
            }
        }
        return given;
    }

    private void showOrder(OrderDetailResponse.OrderDetail order) {
        this.order = order;
        // Done first, because the button visibility at the end of this method reads the refined
        // type.
        type = showType(type, order.order_state);
        setText(R.id.order_details_order_num_text, order.order_number);
        setText(R.id.order_details_order_date_text, order.order_time);
        setText(R.id.order_details_car_type_text, order.carName);
        setText(R.id.order_details_price_text, order.carry_money);
        setText(R.id.order_details_way_length_text, order.path_far);
        setText(R.id.order_details_car_using_time_text, order.use_car_time);
        setText(R.id.order_details_sender_text, order.ownerName);
        setText(R.id.order_details_phone_text, order.ownerTel);
        setText(R.id.order_details_user_asks_text, order.client_command);
        setText(R.id.order_details_remark_text, order.remark);

        // 地址：起点、途经点、终点
        List<OrderDetailsListItemModel> addresses = new ArrayList<OrderDetailsListItemModel>();
        // Start always comes first and end last, with the way points between them in server order;
        // a null orderWay just means there are none.
        addresses.add(new OrderDetailsListItemModel(OrderDetailsListItemModel.ADDRESS_TYPE_START, order.origin, order.origin_rel, order.origin_tel, order.originX, order.originY));
        if (order.orderWay != null) {
            for (OrderDetailResponse.OrderWay way : order.orderWay) {
                addresses.add(new OrderDetailsListItemModel(OrderDetailsListItemModel.ADDRESS_TYPE_MID, way.way, way.way_rel, way.way_tel, way.x, way.y));
            }
        }
        addresses.add(new OrderDetailsListItemModel(OrderDetailsListItemModel.ADDRESS_TYPE_END, order.end, order.end_rel, order.end_tel, order.endX, order.endY));
        LinearLayout addressGroup = (LinearLayout) findViewById(R.id.order_details_addresses);
        // Cleared so that the reload after commenting does not append a second copy of the
        // addresses.
        addressGroup.removeAllViews();
        for (OrderDetailsListItemModel address : addresses) {
            View item = getLayoutInflater().inflate(R.layout.order_details_list_item, addressGroup, false);
            // Any type that is neither start nor mid gets the end title.
            int typeTitle = address.addressType == OrderDetailsListItemModel.ADDRESS_TYPE_START ? R.string.order_details_list_item_address_type_start_title
                    : address.addressType == OrderDetailsListItemModel.ADDRESS_TYPE_MID ? R.string.order_details_list_item_address_type_mid_title
                    : R.string.order_details_list_item_address_type_end_title;
            ((TextView) item.findViewById(R.id.order_details_list_item_addresses_type_text)).setText(typeTitle);
            ((TextView) item.findViewById(R.id.order_details_list_item_addresses_text)).setText(address.address);
            ((TextView) item.findViewById(R.id.order_details_list_item_connector_text)).setText(address.name);
            ((TextView) item.findViewById(R.id.order_details_list_item_phone_text)).setText(address.phone);
            addressGroup.addView(item);
        }

        // 有司机时显示司机与路线按钮
        boolean hasDriver = !TextUtils.isEmpty(order.driverName);
        // The bottom area is shown only when driverName is non-empty; otherwise it stays hidden,
        // and its texts keep whatever they held before.
        findViewById(R.id.order_details_infos_bottom_layout).setVisibility(hasDriver ? View.VISIBLE : View.GONE);
        if (hasDriver) {
            setText(R.id.order_details_bottom_driver_name_text, order.driverName);
            setText(R.id.order_details_bottom_phone_num_text, order.driverTel);
        }
        // Only the not-received and car-sent types can cancel, and the comment button shows only
        // while an order waits for evaluation.
        boolean canCancel = type == OrderFragment.DATA_TYPE.NOT_BE_RECEIVED_DATAS || type == OrderFragment.DATA_TYPE.SEND_CARD_DATAS;
        findViewById(R.id.order_detail_cancel_order_btn).setVisibility(canCancel ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_detail_comment).setVisibility(type == OrderFragment.DATA_TYPE.WAITING_4_EVALUATE_DATAS ? View.VISIBLE : View.GONE);
    }

    /**
     * The id must name a TextView in this layout; a null text shows as empty.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // Each branch builds the tag the same way its request did, with getClass() of this
        // activity, so a reply is matched to exactly one branch.
        if (requestIdentifier.equals(getClass() + GET_ORDER_INFO)) {
            OrderDetailResponse response = paser.paser(OrderDetailResponse.class);
            // Only the first element of data is shown. An accepted errcode with null or empty data
            // still falls through to the dialog with errinfo.
            if ("00001".equals(response.errcode) && response.data != null && !response.data.isEmpty()) {
                showOrder(response.data.get(0));
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }
        } else if (requestIdentifier.equals(getClass() + GET_DRIVER_PATH)) {
            DriverPathResponse response = paser.paser(DriverPathResponse.class);
            if ("00001".equals(response.errcode)) {
                // 没有轨迹点时地图为空
                Intent intent = new Intent(this, FilterMapActivity.class);
                // The list is always passed under the "data" key, even when empty.
                intent.putExtra("data", response.data == null ? new ArrayList<OrderDriverPathResponse>() : response.data);
                startActivity(intent);
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }
        } else if (requestIdentifier.equals(getClass() + CANCEL_ORDER)) {
            BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            if ("00001".equals(response.errcode)) {
                // 订单列表收到后重新加载
                setResult(OrderFragment.ORDER_IS_CANCEL);
                // Finishing right after setResult delivers ORDER_IS_CANCEL to the activity that
                // started this one for a result.
                finish();
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }
        } else if (requestIdentifier.equals(getClass() + COMMENT_ORDER)) {
            BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            if ("00001".equals(response.errcode)) {
                // 评价后订单变为已完成，重新加载
                httpRequest(RequestUrl.getRequestPath("/Order/orderInfo"), BaseHttpRequstTask.REQUEST_TYPE.POST, orderParams(), getClass() + GET_ORDER_INFO);
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel request is sent as soon as the button is tapped, and the reply handler
            // decides what happens next.
            case R.id.order_detail_cancel_order_btn: {
                httpRequest(RequestUrl.getRequestPath("/Order/orderCancel"), BaseHttpRequstTask.REQUEST_TYPE.POST, orderParams(), getClass() + CANCEL_ORDER);
                break;
            }
            case R.id.order_detail_driver_line: {
                httpRequest(RequestUrl.getRequestPath("/Order/driverPath"), BaseHttpRequstTask.REQUEST_TYPE.POST, orderParams(), getClass() + GET_DRIVER_PATH);
                break;
            }
            case R.id.order_detail_comment: {
                showCommentWindow();
                break;
            }
        }
    }

    private void showCommentWindow() {
        // The window and its content view are built once and reused, so text and ratings entered
        // earlier are still there when it opens again.
        if (commentWindow == null) {
            final View content = getLayoutInflater().inflate(R.layout.popu_add_comment_order, null);
            commentWindow = new WrapContentShowOnBottomPopuWindow(this) {
                @Override
                public boolean onCheckInput() {
                    // 评价内容不能为空
                    if (TextUtils.isEmpty(((EditText) content.findViewById(R.id.editText_comment)).getText().toString().trim())) {
                        MessageTools.showDialogOk(OrderDetailsActivity.this, R.string.order_detail_evelute_is_null);
                        return false;
                    }
                    return true;
                }

                @Override
                public void onOKBtnClick() {
                    // Ratings go as float strings, so 4 stars becomes "4.0", and the comment text
                    // is trimmed the same way onCheckInput checked it.
                    HashMap<String, String> params = orderParams();
                    params.put("content", ((EditText) content.findViewById(R.id.editText_comment)).getText().toString().trim());
                    params.put("level", String.valueOf(((RatingBar) content.findViewById(R.id.ratingbar_all)).getRating()));
                    params.put("ride_level", String.valueOf(((RatingBar) content.findViewById(R.id.ratingbar_speed)).getRating()));
                    params.put("server_level", String.valueOf(((RatingBar) content.findViewById(R.id.ratingbar_service)).getRating()));
                    // OrderDetailsActivity.this is needed here, because a bare getClass() would
                    // name the anonymous popup class and the tag would never match in
                    // onHttpRequestSuccess.
                    httpRequest(RequestUrl.getRequestPath("/Order/orderComment"), BaseHttpRequstTask.REQUEST_TYPE.POST, params, OrderDetailsActivity.this.getClass() + COMMENT_ORDER);
                }
            };
            commentWindow.setWindowTitle(R.string.order_details_bottom_waiting_comment);
            commentWindow.setShowView(content, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Opens below the top bar view each time the comment button is tapped.
        commentWindow.showUnderTarget(findViewById(R.id.top));
    }
}
