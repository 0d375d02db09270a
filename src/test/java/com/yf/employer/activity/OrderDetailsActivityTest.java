/*
 * Opens OrderDetailsActivity with a list type and an order id as extras, then checks the order's
 * fields and addresses, which action buttons each state shows, a cancel the server refuses, the
 * driver's route on the map, and a comment that moves the order on. order() finds an order in the
 * server store by id, so tests can change its state before a click or read what a request stored.
 * open() returns once either the order has loaded or a dialog has appeared, so orders that are
 * missing or cannot be requested can also be tested.
 */
package com.yf.employer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.fragment.OrderFragment.DATA_TYPE;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OrderDetailsActivityTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    static JsonObject order(String id) {
        // "orders" is expected to hold a list of JsonObject. The result is null when no order
        // matches the id.
        for (JsonObject o : (List<JsonObject>) server.store.data.get("orders")) {
            if (o.get("orderId").getAsString().equals(id)) return o;
        }
        return null;
    }

    private OrderDetailsActivity open(DATA_TYPE type, String id) {
        loginSeededUser();
        OrderDetailsActivity activity = start(OrderDetailsActivity.class, new Intent(app(), OrderDetailsActivity.class)
                .putExtra("order_details_type", type).putExtra("order_details_num", id));
        // Ends on either outcome, so a missing or refused order does not hang the test.
        waitFor(() -> activity.order != null || dialogMessage() != null);
        return activity;
    }

    /** Which of cancel, driver (with route), comment show, as "cdc" letters or "-". */
    private static String buttons(OrderDetailsActivity a) {
        int[] ids = {R.id.order_detail_cancel_order_btn, R.id.order_details_infos_bottom_layout, R.id.order_detail_comment};
        StringBuilder out = new StringBuilder();
        // Position i uses letter i of "cdc" when its view is visible and '-' otherwise, so a
        // visible cancel button and driver section give "cd-".
        for (int i = 0; i < 3; i++) out.append(a.findViewById(ids[i]).getVisibility() == View.VISIBLE ? "cdc".charAt(i) : '-');
        return out.toString();
    }

    @Test
    public void showsTheServersOrder() {
        OrderDetailsActivity activity = open(DATA_TYPE.TRANSIT_DATAS, "2016112506");
        List<String> texts = texts(activity.findViewById(R.id.order_details_parent));
        // On failure, the message lists every text found.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("YF2016112506", "中型货车", "280.00", "51.2", "2016-11-17 14:30",
                "张三", "需要搬运", "请提前电话联系", "李师傅", "13900139001")));
        String addresses = texts(activity.findViewById(R.id.order_details_addresses)).toString();
        assertEquals("[起点, 深圳市罗湖区东门中路, 联系人：, 张三, 电话：, 13800138000, 途经, 深圳市龙华区民治大道, 联系人：, 刘先生, 电话：, 13600136006,"
                + " 终点, 深圳市宝安区西乡大道88号, 联系人：, 陈先生, 电话：, 13700137006]", addresses);
    }

    @Test
    public void eachStateShowsItsButtons() {
        // Each list type is paired with an order in the matching state, and the type alone decides
        // which buttons show.
        assertEquals("c--", buttons(open(DATA_TYPE.NOT_BE_RECEIVED_DATAS, "2016112511")));
        assertEquals("cd-", buttons(open(DATA_TYPE.SEND_CARD_DATAS, "2016112509")));
        assertEquals("-d-", buttons(open(DATA_TYPE.LOADING_DATAS, "2016112508")));
        assertEquals("-dc", buttons(open(DATA_TYPE.WAITING_4_EVALUATE_DATAS, "2016112504")));
        // opened from the "all" list, the server's state decides
        assertEquals("-d-", buttons(open(DATA_TYPE.ALL_DATAS, "2016112501")));
        assertEquals("c--", buttons(open(DATA_TYPE.ALL_DATAS, "2016112512")));
        // An id the server does not hold ends in the server's message.
        open(DATA_TYPE.ALL_DATAS, "2016119001");
        assertEquals("订单不存在", dialogMessage());
        // A null id ends in the screen's own resource message.
        OrderDetailsActivity none = open(DATA_TYPE.FINISHED_DATAS, null);
        assertEquals(none.getString(R.string.order_details_order_num_is_null), dialogMessage());
    }

    @Test
    public void cancelRefusedByTheServerKeepsTheScreen() {
        // a driver took the order meanwhile (a cancel that goes through: OrderFragmentTest)
        OrderDetailsActivity taken = open(DATA_TYPE.NOT_BE_RECEIVED_DATAS, "2016112512");
        // The state changes on the server after the screen has shown its cancel button, so the
        // cancel request is refused.
        order("2016112512").addProperty("order_state", 3);
        taken.findViewById(R.id.order_detail_cancel_order_btn).performClick();
        waitForDialog();
        assertEquals("该订单当前状态不能取消", dialogMessage());
        // A refused cancel leaves the screen open.
        assertFalse(taken.isFinishing());
    }

    private FilterMapActivity route(String id) {
        OrderDetailsActivity activity = open(DATA_TYPE.ALL_DATAS, id);
        activity.findViewById(R.id.order_detail_driver_line).performClick();
        // Peeks without consuming the intent, so follow can still read it once the map has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return follow(activity, FilterMapActivity.class);
    }

    @Test
    public void driverRouteOpensTheMap() {
        assertEquals(Arrays.asList("22.6045,114.1201 2016-11-15 14:00", "22.5431,114.0857 2016-11-15 14:50"),
                FilterMapActivityexTest.markers(route("2016112504")));
        assertTrue(FilterMapActivityexTest.markers(route("2016112509")).isEmpty());
    }

    @Test
    public void commentFinishesTheOrder() {
        OrderDetailsActivity activity = open(DATA_TYPE.WAITING_4_EVALUATE_DATAS, "2016112504");
        activity.findViewById(R.id.order_detail_comment).performClick();
        View window = activity.commentWindow.getContentView();
        window.findViewById(R.id.popu_window_right).performClick();
        // A comment with no text is rejected on the screen, and the window stays open.
        assertEquals(activity.getString(R.string.order_detail_evelute_is_null), dialogMessage());
        assertTrue(activity.commentWindow.isShowing());

        ((EditText) window.findViewById(R.id.editText_comment)).setText("司机很准时");
        ((RatingBar) window.findViewById(R.id.ratingbar_speed)).setRating(3);
        window.findViewById(R.id.popu_window_right).performClick();
        // Once the comment succeeds, only the driver section remains: "-d-".
        waitFor(() -> buttons(activity).equals("-d-"));
        JsonObject order = order("2016112504");
        assertEquals(6, order.get("order_state").getAsInt());
        // Only the ride bar was set, to 3; the two bars left untouched are stored as 5.0.
        assertEquals("{\"content\":\"司机很准时\",\"level\":5.0,\"server_level\":5.0,\"ride_level\":3.0}", order.get("ownerCom").toString());
    }
}
