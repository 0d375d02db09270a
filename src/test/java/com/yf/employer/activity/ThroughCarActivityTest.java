/*
 * Tests the trip-ordering form. Start and end are picked through ChooseAddressActivity results,
 * the car type from a popup list loaded from the server, and the use time from the day, hour and
 * minute picker. The tests then check the price estimate, the local validation dialogs, the stored
 * order and how it appears in the orders tab. orders reads only the orders stored after the seeded
 * ones, so each check sees just what the test placed. openPicker and scrollTo wait for layout or
 * position before acting, because the picker takes the chosen time from the wheels only when
 * scrolling stops.
 */
package com.yf.employer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.base.BaseListPopuWindow;
import com.yf.employer.base.views.CustomTab;
import com.yf.employer.models.ChooseAddress;
import com.yf.employer.models.DatePickerPopuModel;
import com.yf.employer.models.MyOrderModel;
import com.yf.employer.models.ReturnCarModel;
import com.yf.employer.popuwindow.DatePickerPopuWindow;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class ThroughCarActivityTest extends AppTestBase {

    /**
     * Every address shares one city, so only the district, the name and the coordinates differ
     * between places.
     */
    private static ChooseAddress place(String district, String name, double lat, double lon) {
        ChooseAddress a = new ChooseAddress();
        a.setCity("深圳市");
        a.setDistrict(district);
        a.setAddress(name);
        a.setLat(lat);
        a.setLon(lon);
        return a;
    }

    static final ChooseAddress HUAQIANG = place("福田区", "华强北商业街", 22.5455, 114.0846);
    static final ChooseAddress KEJIYUAN = place("南山区", "南山科技园", 22.5405, 113.9537);
    static final ChooseAddress HUIZHAN = place("福田区", "会展中心", 22.5329, 114.0596);

    /** Taps the view and answers the ChooseAddressActivity it opened with the place; returns what it was given. */
    private static ChooseAddress choose(Activity a, int viewId, ChooseAddress place) {
        a.findViewById(viewId).performClick();
        // The tap must have started the address picker for a result; its request is kept so a
        // reply can be delivered to it.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChooseAddressActivity.class.getName(), request.intent.getComponent().getClassName());
        // The place is delivered under the data extra, as the address picker's own result would
        // be.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", place));
        // The request's data extra holds the field's value from before this choice, which the
        // return-car test relies on.
        return (ChooseAddress) request.intent.getSerializableExtra("data");
    }

    /** The orders placed in the test: those the server holds after the seeded ones. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> orders() {
        // The store keeps orders as a Java list of JsonObject; when it has no orders entry yet,
        // the result is an empty list.
        List<JsonObject> all = (List<JsonObject>) server.store.data.get("orders");
        // subList skips as many entries as the seed holds, so with 3 seeded and 4 stored it
        // returns the single new order; it is a live view of the stored list.
        return all == null ? Collections.emptyList() : all.subList(server.store.seed("orders").getAsJsonArray().size(), all.size());
    }

    private static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Opens the car-type list (loaded from the server) and taps the row at that position. */
    private static List<String> pickCarType(Activity a, int position) {
        a.findViewById(R.id.through_car_menu_select_car_type_btn).performClick();
        // The popup appears only after the car types arrive, so both its type and its visibility
        // are awaited.
        waitFor(() -> popup() instanceof BaseListPopuWindow && popup().isShowing());
        ListView list = ((PullToRefreshSwipeListView) popup().getContentView().findViewById(R.id.base_list)).getRefreshableView();
        // The server supplies three car types.
        assertEquals(3, list.getAdapter().getCount());
        // The row texts are read from a freshly built row before the tap.
        List<String> row = texts(list.getAdapter().getView(position, null, list));
        list.performItemClick(null, position, position);
        // Tapping a row closes the popup.
        assertFalse(popup().isShowing());
        return row;
    }

    private static DatePickerPopuWindow openPicker(Activity a) {
        a.findViewById(R.id.through_car_menu_used_time_btn).performClick();
        assertTrue(popup().isShowing());
        // taps come once the window is laid out
        waitFor(() -> !popup().getContentView().isLayoutRequested());
        return (DatePickerPopuWindow) popup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View price(Activity a) {
        return a.findViewById(R.id.through_car_price_parent);
    }

    @Test
    public void placeAnOrderFromTheHomePage() {
        loginSeededUser();
        IndexActivity home = start(IndexActivity.class);
        // The menu entry on the first fragment's page opens the trip form.
        home.fragments[0].getView().findViewById(R.id.index_content_menu_though).performClick();
        ThroughCarActivity a = follow(home, ThroughCarActivity.class);
        choose(a, R.id.through_car_selected_start, HUAQIANG);
        choose(a, R.id.through_car_selected_end, KEJIYUAN);
        // The start field joins the city, the district and the name.
        assertEquals("深圳市福田区华强北商业街", text(a, R.id.through_car_selected_start));
        assertEquals(Arrays.asList("中面包车", "55元起", "车厢尺寸：2.7×1.4×1.2米", "载重：1吨", "起步价：55元(含5公里)", "超出里程：4元/公里"),
                pickCarType(a, 1));
        assertEquals("中面包车", text(a, R.id.through_car_show_selected_type_hint));
        // 13.5 km: 55 for the first 5 km, 4 for each of the other 8.5
        waitFor(() -> price(a).getVisibility() == View.VISIBLE);
        // The estimate comes as three texts: the distance, a label, and the price with two
        // decimals.
        assertEquals(Arrays.asList("预估里程：13.5公里", "预估运费：", "89.00元"), texts(price(a)));
        DatePickerPopuWindow picker = openPicker(a);
        // Tomorrow's tab is chosen and the default 12:30 is left as it is.
        picker.getContentView().findViewById(R.id.date_picker_item_tomorrow_btn).performClick();
        // The right button applies the choice to the form.
        picker.getContentView().findViewById(R.id.popu_window_right).performClick();
        assertEquals("明天 12:30", text(a, R.id.through_car_used_time_hint));

        a.findViewById(R.id.through_car_submit_btn).performClick();
        // The form finishes once the server accepts the order.
        waitFor(a::isFinishing);
        assertEquals(1, orders().size());
        JsonObject order = orders().get(0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The form showed a day word, but the stored time is tomorrow's full date in yyyy-MM-dd
        // format followed by the chosen time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 12:30", order.get("use_car_time").getAsString());
        assertEquals("深圳市南山区南山科技园", order.get("end").getAsString());
        assertEquals(1, order.get("order_state").getAsInt());
        // The result page repeats the server's order number together with the car type, distance
        // and price.
        OrderResultActivity result = follow(a, OrderResultActivity.class);
        assertEquals(Arrays.asList("订单号:" + order.get("order_number").getAsString(), "车型:中面包车", "预估里程:13.5公里", "预估运费:89.00元"),
                Arrays.asList(text(result, R.id.order_no), text(result, R.id.order_car_type), text(result, R.id.future_long_of_way), text(result, R.id.order_price)));

        // the first orders tab (not yet received) lists it first
        ((CustomTab) home.findViewById(R.id.index_view_tab)).setCurrentTab(2);
        waitFor(() -> {
            // mListView is private to the fragment and set only after its view is built, so it is
            // read by reflection and may still be null.
            ListView list = ReflectionHelpers.getField(home.fragments[2], "mListView");
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView rows = ReflectionHelpers.getField(home.fragments[2], "mListView");
        // The new order is first in the list.
        assertEquals(order.get("orderId").getAsString(), ((MyOrderModel) rows.getAdapter().getItem(0)).orderId);
        assertEquals(Arrays.asList("车型：", "中面包车", order.get("order_time").getAsString(), "里程(公里)：", "13.5", "待接单", "运费(元)：", "89.00"),
                texts(rows.getAdapter().getView(0, null, rows)));
    }

    @Test
    public void missingFieldsShowADialogAndSendNothing() {
        loginSeededUser();
        ThroughCarActivity a = start(ThroughCarActivity.class);
        // Each press reports the first missing field in form order: start, end, car type, then
        // time.
        View submit = a.findViewById(R.id.through_car_submit_btn);
        submit.performClick();
        assertEquals("请选择起点", dialogMessage());
        choose(a, R.id.through_car_selected_start, HUAQIANG);
        submit.performClick();
        assertEquals("请选择终点", dialogMessage());
        choose(a, R.id.through_car_selected_end, KEJIYUAN);
        submit.performClick();
        assertEquals("请选择车型", dialogMessage());
        // No estimate is shown before a car type is chosen.
        assertEquals(View.GONE, price(a).getVisibility());

        pickCarType(a, 0);
        waitFor(() -> price(a).getVisibility() == View.VISIBLE);
        // Car type 0 prices the same 13.5 km at 60.50.
        assertEquals(Arrays.asList("预估里程：13.5公里", "预估运费：", "60.50元"), texts(price(a)));
        // a new end hides the estimate until the new one arrives; within 5 km only the start price counts
        choose(a, R.id.through_car_selected_end, HUIZHAN);
        assertEquals(View.GONE, price(a).getVisibility());
        waitFor(() -> price(a).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("预估里程：2.9公里", "预估运费：", "35.00元"), texts(price(a)));
        submit.performClick();
        assertEquals("请选择用车时间", dialogMessage());
        // None of the refusals reached the server.
        assertTrue(orders().isEmpty());

        // the server refuses a time already past: today 0:00
        DatePickerPopuWindow picker = openPicker(a);
        ListView hours = (ListView) picker.getContentView().findViewById(R.id.popu_menu_hour_pick_list);
        ListView minutes = (ListView) picker.getContentView().findViewById(R.id.popu_menu_minute_pick_list);
        // With row 0 first on both wheels, today's hour 00 and minute 00 are chosen.
        scrollTo(picker, hours, 0);
        scrollTo(picker, minutes, 0);
        picker.getContentView().findViewById(R.id.popu_window_right).performClick();
        assertEquals("今天 00:00", text(a, R.id.through_car_used_time_hint));
        submit.performClick();
        // This refusal comes from the server, so it is awaited rather than read at once.
        waitFor(() -> "用车时间不能早于现在".equals(dialogMessage()));
        assertFalse(a.isFinishing());
        assertTrue(orders().isEmpty());
    }

    /**
     * Returns the index of the row whose model is flagged selected, or -1 if no row is.
     */
    private static int selected(ListView wheel) {
        for (int i = 0; i < wheel.getAdapter().getCount(); i++) {
            if (((DatePickerPopuModel) wheel.getAdapter().getItem(i)).isSelected) return i;
        }
        return -1;
    }

    @Test
    public void datePickerDaysHoursAndMinutesReachTheForm() {
        loginSeededUser();
        ThroughCarActivity a = start(ThroughCarActivity.class);
        DatePickerPopuWindow picker = openPicker(a);
        View content = picker.getContentView();
        ListView hours = (ListView) content.findViewById(R.id.popu_menu_hour_pick_list);
        ListView minutes = (ListView) content.findViewById(R.id.popu_menu_minute_pick_list);
        // The tabs follow the same order as the day words below.
        int[] tabs = {R.id.date_picker_item_today_btn, R.id.date_picker_item_tomorrow_btn, R.id.date_picker_item_after_tomorrow_after_btn};
        String[] days = {"今天", "明天", "后天"};
        for (int day = 0; day < 3; day++) {
            content.findViewById(tabs[day]).performClick();
            // each later day has one more blank row above the values, one fewer below; 12:30 stays chosen, level with the day's tab
            assertEquals(24 + 5, hours.getAdapter().getCount());
            assertEquals(12 + 5, minutes.getAdapter().getCount());
            // On tomorrow (day 1), hour 12 sits at row 1+1+12 = 14 and minute 30, the sixth
            // five-minute step, sits at row 1+1+6 = 8.
            assertEquals(day + 1 + 12, selected(hours));
            assertEquals(day + 1 + 30 / 5, selected(minutes));
            // The first visible rows stay at 12 and 6 whatever the day, so the selected row lies
            // day+1 rows below the top.
            waitFor(() -> hours.getFirstVisiblePosition() == 12 && minutes.getFirstVisiblePosition() == 6);
            content.findViewById(R.id.popu_window_right).performClick();
            assertFalse(picker.isShowing());
            assertEquals(days[day] + " 12:30", text(a, R.id.through_car_used_time_hint));
            // Reopening returns the same popup instance, so the wheels keep their state into the
            // next day's pass.
            assertSame(picker, openPicker(a));
        }
        // After the loop the day is the day after tomorrow; first visible rows 8 and 9 give hour
        // 08 and minute 9 × 5 = 45.
        scrollTo(picker, hours, 8);
        scrollTo(picker, minutes, 9);
        content.findViewById(R.id.popu_window_right).performClick();
        assertEquals("后天 08:45", text(a, R.id.through_car_used_time_hint));
        // closing keeps the form as it was
        openPicker(a);
        scrollTo(picker, hours, 0);
        // The left button closes the picker without applying the scroll to hour 0.
        content.findViewById(R.id.popu_window_left).performClick();
        assertFalse(picker.isShowing());
        assertEquals("后天 08:45", text(a, R.id.through_car_used_time_hint));
    }

    @Test
    public void aReturnCarRowOpensTheFormWithItsAddressAsStart() {
        loginSeededUser();
        ReturnCarActivity list = start(ReturnCarActivity.class);
        ListView rows = ((PullToRefreshSwipeListView) list.findViewById(R.id.base_list)).getRefreshableView();
        // The return-car list loads 30 entries.
        waitFor(() -> rows.getAdapter().getCount() == 30);
        ReturnCarModel entry = (ReturnCarModel) rows.getAdapter().getItem(3);
        View row = rows.getAdapter().getView(3, null, rows);
        // The discount is cast to a whole number before the suffix is added.
        assertEquals(Arrays.asList("张三", (int) entry.discount + "折", "示例市示例区示例路1号"), texts(row));
        ViewGroup stars = (ViewGroup) row.findViewById(R.id.stars);
        // Star i is visible exactly when i is below the entry's star count, so 3 stars show the
        // first three of the five.
        for (int i = 0; i < 5; i++) assertEquals(i < entry.stars, stars.getChildAt(i).getVisibility() == View.VISIBLE);
        rows.performItemClick(row, 3, 3);
        ThroughCarActivity a = follow(list, ThroughCarActivity.class);
        assertEquals("示例市示例区示例路1号", text(a, R.id.through_car_selected_start));
        // the entry has no coordinates: the server wants the start located before it prices the trip
        choose(a, R.id.through_car_selected_end, KEJIYUAN);
        pickCarType(a, 0);
        // The server refuses to price the trip, so no estimate appears.
        waitFor(() -> "请重新选择起点位置".equals(dialogMessage()));
        assertEquals(View.GONE, price(a).getVisibility());
        // Answering with a place that has coordinates lets the trip be priced.
        assertEquals("示例市示例区示例路1号", choose(a, R.id.through_car_selected_start, HUAQIANG).getAddress());
        waitFor(() -> price(a).getVisibility() == View.VISIBLE);
    }

    /** Scrolls the wheel to that first row and lets it stop there, as a fling ending there would. */
    private static void scrollTo(DatePickerPopuWindow picker, ListView wheel, int firstVisible) {
        // setSelection moves the row to the top, but layout can lag, so the position is polled.
        wheel.setSelection(firstVisible);
        waitFor(() -> wheel.getFirstVisiblePosition() == firstVisible);
        // Reporting the idle scroll state to the picker makes it take this row as the chosen
        // value.
        picker.onScrollStateChanged(wheel, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
