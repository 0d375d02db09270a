/*
 * Builds a direct-car order from a start, an end, a car type and a use time, then posts it.
 * Addresses come back from ChooseAddressActivity by request code, the car-type list is fetched
 * once and kept in CarTypePopuWindow, and the time arrives from DatePickerPopuWindow through
 * onFinishPick. Every change of start, end or car type calls countMoney, which hides the old
 * estimate and asks again once all three are set. onHttpRequestSuccess routes replies by tag; an
 * accepted order opens OrderResultActivity with the estimate's distance and the order's money, and
 * closes this screen.
 */
package com.yf.employer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.BaseListPopuWindow;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.base.views.View4Price;
import com.yf.employer.models.ChooseAddress;
import com.yf.employer.models.DatePickerPopuModel;
import com.yf.employer.models.PopuMenuSelectCarTypeModel;
import com.yf.employer.models.ReturnCarModel;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.net.http.response.CarTypeResponse;
import com.yf.employer.net.http.response.OrderResponse;
import com.yf.employer.popuwindow.DatePickerPopuWindow;
import com.yf.employer.popuwindow.NormalPopuWindow;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.utils.MessageTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 直达车下单
 */
public class ThroughCarActivity extends BaseActivity implements View.OnClickListener,
        DatePickerPopuWindow.DatePickListener {
    /**
     * Request codes that tell onActivityResult which address field the result fills.
     */
    static final int REQUEST_START = 1;
    static final int REQUEST_END = 2;
    /**
     * Tag suffixes; each request tag is getClass() plus one of these, and replies are matched the
     * same way.
     */
    static final String CAR_TYPE_REQUEST = "car_type";
    static final String COUNT_MONEY_REQUEST = "count_money";
    static final String ORDER_REQUEST = "order";

    /** The /Direct/praCountMoney reply: distance in km and price. */
    public static class CountMoneyResponse extends BaseHttpResponse {
        public CountMoney data;

        public static class CountMoney {
            public String far;
            public String money;
        }
    }

    TextView startText, endText, carTypeText, useTimeText, farText;
    View priceParent;
    View4Price priceView;
    ChooseAddress start, end;
    PopuMenuSelectCarTypeModel carType;
    /** yyyy-MM-dd HH:mm, as sent to the server. */
    String useTime;
    /**
     * Distance from the last accepted estimate; reset to null each time a new estimate is asked
     * for.
     */
    String far;
    /**
     * Null until the first accepted car-type reply, and onClick uses that to decide whether to
     * fetch or show.
     */
    CarTypePopuWindow carTypePopuWindow;
    DatePickerPopuWindow datePickerPopuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_through_car);
        startText = (TextView) findViewById(R.id.through_car_selected_start);
        endText = (TextView) findViewById(R.id.through_car_selected_end);
        carTypeText = (TextView) findViewById(R.id.through_car_show_selected_type_hint);
        useTimeText = (TextView) findViewById(R.id.through_car_used_time_hint);
        farText = (TextView) findViewById(R.id.through_car_future_long_of_way);
        priceParent = findViewById(R.id.through_car_price_parent);
        priceView = (View4Price) findViewById(R.id.price_view_parent);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        findViewById(R.id.through_car_menu_select_car_type_btn).setOnClickListener(this);
        findViewById(R.id.through_car_menu_used_time_btn).setOnClickListener(this);
        findViewById(R.id.through_car_submit_btn).setOnClickListener(this);
        // From the return-car list, the entry's address is the start.
        if ("from_return_car".equals(getIntent().getStringExtra("from"))) {
            ReturnCarModel data = (ReturnCarModel) getIntent().getSerializableExtra("data");
            start = new ChooseAddress();
            start.setAddress(data.address);
            startText.setText(addressText(start));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.through_car_selected_start:
                // The current choice, if any, goes with the intent so the picker receives it.
                chooseAddress(start, REQUEST_START);
                break;
            case R.id.through_car_selected_end:
                chooseAddress(end, REQUEST_END);
                break;
            case R.id.through_car_menu_select_car_type_btn:
                // The first tap only fetches; the reply builds and shows the window, and later
                // taps reuse it without another request.
                if (carTypePopuWindow == null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", AllConsts.userInfo.token);
                    httpRequest(RequestUrl.getRequestPath("/Direct/carType"), BaseHttpRequstTask.REQUEST_TYPE.POST,
                            params, getClass() + CAR_TYPE_REQUEST);
                } else {
                    carTypePopuWindow.show(v);
                }
                break;
            case R.id.through_car_menu_used_time_btn:
                // The picker is created once and keeps this activity as its listener; each tap
                // shows it again.
                if (datePickerPopuWindow == null) {
                    datePickerPopuWindow = new DatePickerPopuWindow(this);
                    datePickerPopuWindow.setDatePickListener(this);
                }
                datePickerPopuWindow.show(v);
                break;
            case R.id.through_car_submit_btn:
                submit();
                break;
        }
    }

    private void chooseAddress(ChooseAddress current, int requestCode) {
        Intent intent = new Intent(this, ChooseAddressActivity.class);
        if (current != null) {
            intent.putExtra("data", current);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both addresses and the estimate as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ChooseAddress address = (ChooseAddress) data.getSerializableExtra("data");
        if (requestCode == REQUEST_START) {
            start = address;
            startText.setText(addressText(address));
        } else if (requestCode == REQUEST_END) {
            end = address;
            endText.setText(addressText(address));
        }
        // Runs after either address changes, so the estimate always follows the latest pair.
        countMoney();
    }

    /** City, district and place name; an address from the return-car list has only the last. */
    private String addressText(ChooseAddress address) {
        StringBuilder text = new StringBuilder();
        // Null parts are skipped and the rest are joined with no separator, so city "A", a null
        // district and place "P" give "AP".
        for (String part : new String[]{address.getCity(), address.getDistrict(), address.getAddress()}) {
            if (part != null) {
                text.append(part);
            }
        }
        return text.toString();
    }

    /**
     * Latitude goes in the X keys and longitude in the Y keys for both points. Start, end and
     * carType must be non-null, and both callers check that first.
     */
    private void putPoints(Map<String, String> params) {
        params.put("token", AllConsts.userInfo.token);
        params.put("car_type", carType.id);
        params.put("originX", String.valueOf(start.getLat()));
        params.put("originY", String.valueOf(start.getLon()));
        params.put("endX", String.valueOf(end.getLat()));
        params.put("endY", String.valueOf(end.getLon()));
    }

    /** The estimate hides on every change and is asked for again once start, end and car type are set. */
    private void countMoney() {
        priceParent.setVisibility(View.GONE);
        far = null;
        // Nothing is sent until all three are chosen, so the estimate stays hidden in the
        // meantime.
        if (start != null && end != null && carType != null) {
            Map<String, String> params = new HashMap<>();
            putPoints(params);
            httpRequest(RequestUrl.getRequestPath(RequestUrl.SubPaths.orderCountPay),
                    BaseHttpRequstTask.REQUEST_TYPE.POST, params, getClass() + COUNT_MONEY_REQUEST);
        }
    }

    private void submit() {
        // Zero means nothing is missing; otherwise it holds the string of the first gap, checked
        // in the order start, end, car type, time.
        int missing = 0;
        if (start == null) {
            missing = R.string.through_car_select_start_add_title;
        } else if (end == null) {
            missing = R.string.through_car_select_end_add_title;
        } else if (carType == null) {
            missing = R.string.through_car_option_menu_select_car_type_tip;
        } else if (useTime == null) {
            missing = R.string.through_car_popu_menu_use_time_picker_title;
        }
        if (missing != 0) {
            MessageTools.showDialogOk(this, missing);
            return;
        }
        Map<String, String> params = new HashMap<>();
        putPoints(params);
        // The texts addressText built for the two fields are sent as origin and end.
        params.put("origin", startText.getText().toString());
        params.put("end", endText.getText().toString());
        params.put("use_car_time", useTime);
        httpRequest(RequestUrl.getRequestPath("/Direct/orderAction"), BaseHttpRequstTask.REQUEST_TYPE.POST,
                params, getClass() + ORDER_REQUEST);
    }

    @Override
    public void onFinishPick(NormalPopuWindow popuWindow, DatePickerPopuWindow.DAY day,
                             DatePickerPopuModel hour, DatePickerPopuModel minute) {
        // Labels indexed by day.ordinal(): 0 for today, 1 for tomorrow, 2 for the day after.
        int[] dayNames = {R.string.through_car_popu_menu_use_time_picker_today_text,
                R.string.through_car_popu_menu_use_time_picker_tomorrow_text,
                R.string.through_car_popu_menu_use_time_picker_tomorrow_after_text};
        Calendar date = Calendar.getInstance();
        // The same ordinal is added as days, so tomorrow on the last day of a month rolls into the
        // next month.
        date.add(Calendar.DAY_OF_MONTH, day.ordinal());
        // Hour 9 and minute 5 give a value ending in " 09:05", after the date written as
        // zero-padded year-month-day.
        useTime = String.format(Locale.CHINA, "%1$tY-%1$tm-%1$td %2$02d:%3$02d", date, hour.value, minute.value);
        // The label shows the day's name instead of the date, followed by the same zero-padded
        // time, such as 09:05.
        useTimeText.setText(String.format(Locale.CHINA, "%1$s %2$02d:%3$02d", getString(dayNames[day.ordinal()]),
                hour.value, minute.value));
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if (requestIdentifier.equals(getClass() + CAR_TYPE_REQUEST)) {
            CarTypeResponse response = paser.paser(CarTypeResponse.class);
            if ("00001".equals(response.errcode)) {
                List<PopuMenuSelectCarTypeModel> models = new ArrayList<>();
                // Each server car type is wrapped with the row layout that the window inflates for
                // it.
                for (CarTypeResponse.CarType type : response.data) {
                    models.add(new PopuMenuSelectCarTypeModel(this, type, R.layout.popu_menu_select_car_type_list_item));
                }
                // Built only from an accepted reply; afterwards onClick shows this window instead
                // of fetching again.
                carTypePopuWindow = new CarTypePopuWindow(this, models);
                carTypePopuWindow.show(findViewById(R.id.through_car_menu_select_car_type_btn));
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }
        } else if (requestIdentifier.equals(getClass() + COUNT_MONEY_REQUEST)) {
            CountMoneyResponse response = paser.paser(CountMoneyResponse.class);
            if ("00001".equals(response.errcode)) {
                // far is kept for the result screen, while money is only displayed.
                far = response.data.far;
                farText.setText(getString(R.string.through_car_future_long_of_way_txt, far));
                priceView.setPrice(getString(R.string.through_car_future_future_price_format, response.data.money));
                priceParent.setVisibility(View.VISIBLE);
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }
        } else if (requestIdentifier.equals(getClass() + ORDER_REQUEST)) {
            OrderResponse response = paser.paser(OrderResponse.class);
            if ("00001".equals(response.errcode)) {
                Intent intent = new Intent(this, OrderResultActivity.class);
                intent.putExtra("orderNumber", response.data.order_number);
                intent.putExtra("carType", carType.carType);
                // Units are appended here; far comes from the latest accepted estimate, and money
                // comes from the order reply.
                intent.putExtra("far", far + "公里");
                intent.putExtra("money", response.data.money + "元");
                startActivity(intent);
                finish();
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }
        }
    }

    /** The server's car types; a tap picks one and closes the list. */
    class CarTypePopuWindow extends BaseListPopuWindow implements NormalBaseAdapter.ItemBuilder {

        /**
         * Pull refresh and pull load are turned off because the whole list is given at once.
         */
        CarTypePopuWindow(Context ctx, List<PopuMenuSelectCarTypeModel> models) {
            super(ctx);
            setWindowTitle(R.string.through_car_option_menu_select_car_type_tip);
            setPullRefreshEnabled(false);
            setPullLoadEnabled(false);
            adapter.setDatas(models);
        }

        /**
         * Shown at the bottom of the screen; the anchor only ties the popup to this activity's
         * window.
         */
        void show(View anchor) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }

        @Override
        protected Drawable createContentViewDrawable() {
            return new ColorDrawable(getResources().getColor(R.color.mid_gray));
        }

        @Override
        protected NormalBaseAdapter createAdapter() {
            // The window itself is the item builder, so rows come from builderItemView.
            return new NormalBaseAdapter<PopuMenuSelectCarTypeModel>(this);
        }

        @Override
        protected View createListEmptyView(Context context) {
            // No empty view, so an empty type list simply shows no rows.
            return null;
        }

        @Override
        public View builderItemView(int position, View convertView, ViewGroup parent) {
            PopuMenuSelectCarTypeModel model = (PopuMenuSelectCarTypeModel) adapter.getItem(position);
            if (convertView == null) {
                // The layout comes from the model's modelType, and every model built here uses the
                // same row layout.
                convertView = getLayoutInflater().inflate(model.modelType, null);
            }
            // Rows are recycled, so every field, including the thumbnail, is set again on each
            // call; Glide shows the placeholder until the image loads.
            Glide.with(ThroughCarActivity.this).load(model.thumbPath).placeholder(R.drawable.example_select_car_type_thumb)
                    .into((ImageView) convertView.findViewById(R.id.popu_menu_car_select_list_thumb));
            ((TextView) convertView.findViewById(R.id.popu_menu_car_select_list_car_type)).setText(model.carType);
            ((TextView) convertView.findViewById(R.id.popu_menu_car_select_list_car_price)).setText(model.price);
            ((TextView) convertView.findViewById(R.id.popu_menu_car_select_list_car_rule)).setText(model.carRule);
            ((TextView) convertView.findViewById(R.id.popu_menu_car_select_list_car_input_weight)).setText(model.inputWeigh);
            ((TextView) convertView.findViewById(R.id.popu_menu_car_select_list_car_price_rule1)).setText(model.priceRule1);
            ((TextView) convertView.findViewById(R.id.popu_menu_car_select_list_car_price_rule2)).setText(model.priceRule2);
            // The highlight is read from the model's flag, so it survives row recycling and
            // reopening the window.
            convertView.setBackgroundColor(getResources().getColor(
                    model.isSelected ? R.color.through_list_item_selected_color : R.color.white));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clearing every flag first means at most one row is ever selected.
            for (Object each : adapter.getDatas()) {
                ((PopuMenuSelectCarTypeModel) each).isSelected = false;
            }
            carType = (PopuMenuSelectCarTypeModel) adapter.getItem(position);
            carType.isSelected = true;
            adapter.notifyDataSetChanged();
            carTypeText.setText(carType.carType);
            dismiss();
            // A new car type can change the price, so the estimate is asked for again.
            countMoney();
        }

        /**
         * Left empty, since pulling is turned off in the constructor.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        }
    }
}
