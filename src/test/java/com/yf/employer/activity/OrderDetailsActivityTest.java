package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.fragment.OrderFragment;
import com.yf.employer.fragment.OrderFragment.DATA_TYPE;
import com.yf.employer.net.http.response.OrderDriverPathResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OrderDetailsActivityTest extends AppTestBase {

    /** The server's order with that id. */
    @SuppressWarnings("unchecked")
    static JsonObject order(String id) {
        for (JsonObject o : (List<JsonObject>) server.store.data.get("orders")) {
            if (o.get("orderId").getAsString().equals(id)) return o;
        }
        return null;
    }

    private OrderDetailsActivity open(DATA_TYPE type, String id) {
        loginSeededUser();
        OrderDetailsActivity activity = start(OrderDetailsActivity.class, new Intent(app(), OrderDetailsActivity.class)
                .putExtra("order_details_type", type).putExtra("order_details_num", id));
        waitFor(() -> activity.order != null || dialogMessage() != null);
        return activity;
    }

    private static boolean shown(OrderDetailsActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheServersOrder() {
        OrderDetailsActivity activity = open(DATA_TYPE.TRANSIT_DATAS, "2016112506");
        List<String> texts = texts(activity.findViewById(R.id.order_details_parent));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("YF2016112506", "2016-11-16 09:16", "中型货车", "280.00", "51.2",
                "2016-11-17 14:30", "张三", "13800138000", "需要搬运", "深圳市罗湖区东门中路", "深圳市龙华区民治大道", "刘先生",
                "深圳市宝安区西乡大道88号", "陈先生", "13700137006", "李师傅", "13900139001")));
        assertEquals(Arrays.asList("起点", "途经", "终点"), Arrays.asList(texts.get(texts.indexOf("深圳市罗湖区东门中路") - 1),
                texts.get(texts.indexOf("深圳市龙华区民治大道") - 1), texts.get(texts.indexOf("深圳市宝安区西乡大道88号") - 1)));
    }

    @Test
    public void eachStateShowsItsButtons() {
        OrderDetailsActivity notReceived = open(DATA_TYPE.NOT_BE_RECEIVED_DATAS, "2016112511");
        assertTrue(shown(notReceived, R.id.order_detail_cancel_order_btn));
        assertFalse(shown(notReceived, R.id.order_details_infos_bottom_layout));
        assertFalse(shown(notReceived, R.id.order_detail_comment));
        OrderDetailsActivity carSent = open(DATA_TYPE.SEND_CARD_DATAS, "2016112509");
        assertTrue(shown(carSent, R.id.order_detail_cancel_order_btn));
        assertTrue(shown(carSent, R.id.order_detail_driver_line));
        OrderDetailsActivity waiting = open(DATA_TYPE.WAITING_4_EVALUATE_DATAS, "2016112504");
        assertFalse(shown(waiting, R.id.order_detail_cancel_order_btn));
        assertTrue(shown(waiting, R.id.order_detail_comment));
        // a finished order, opened from the "all" list: no cancel, no comment
        OrderDetailsActivity finished = open(DATA_TYPE.ALL_DATAS, "2016112501");
        assertFalse(shown(finished, R.id.order_detail_cancel_order_btn));
        assertFalse(shown(finished, R.id.order_detail_comment));
        assertTrue(shown(finished, R.id.order_detail_driver_line));
        // from the "all" list the server's state decides: a not-received order can be cancelled
        assertTrue(shown(open(DATA_TYPE.ALL_DATAS, "2016112512"), R.id.order_detail_cancel_order_btn));
        // another user's order, and no order id
        open(DATA_TYPE.ALL_DATAS, "2016119001");
        assertEquals("订单不存在", dialogMessage());
        OrderDetailsActivity none = open(DATA_TYPE.FINISHED_DATAS, null);
        assertEquals(none.getString(R.string.order_details_order_num_is_null), dialogMessage());
    }

    @Test
    public void cancelReturnsToTheList() {
        OrderDetailsActivity activity = open(DATA_TYPE.NOT_BE_RECEIVED_DATAS, "2016112511");
        activity.findViewById(R.id.order_detail_cancel_order_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(OrderFragment.ORDER_IS_CANCEL, shadowOf(activity).getResultCode());
        assertEquals(7, order("2016112511").get("order_state").getAsInt());

        // the driver took the order meanwhile: the server refuses and the screen stays
        OrderDetailsActivity taken = open(DATA_TYPE.NOT_BE_RECEIVED_DATAS, "2016112512");
        order("2016112512").addProperty("order_state", 3);
        taken.findViewById(R.id.order_detail_cancel_order_btn).performClick();
        waitForDialog();
        assertEquals("该订单当前状态不能取消", dialogMessage());
        assertFalse(taken.isFinishing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void driverRouteOpensTheMap() {
        OrderDetailsActivity activity = open(DATA_TYPE.WAITING_4_EVALUATE_DATAS, "2016112504");
        activity.findViewById(R.id.order_detail_driver_line).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ArrayList<OrderDriverPathResponse> points = (ArrayList<OrderDriverPathResponse>) shadowOf(activity)
                .peekNextStartedActivity().getSerializableExtra("data");
        assertEquals(3, points.size());
        FilterMapActivity map = follow(activity, FilterMapActivity.class);
        assertEquals(Arrays.asList("22.6045,114.1201 2016-11-15 14:00", "22.5431,114.0857 2016-11-15 14:50"),
                FilterMapActivityexTest.markers(map));

        OrderDetailsActivity noPath = open(DATA_TYPE.SEND_CARD_DATAS, "2016112509");
        noPath.findViewById(R.id.order_detail_driver_line).performClick();
        waitFor(() -> shadowOf(noPath).peekNextStartedActivity() != null);
        assertTrue(FilterMapActivityexTest.markers(follow(noPath, FilterMapActivity.class)).isEmpty());
    }

    @Test
    public void commentFinishesTheOrder() {
        OrderDetailsActivity activity = open(DATA_TYPE.WAITING_4_EVALUATE_DATAS, "2016112504");
        activity.findViewById(R.id.order_detail_comment).performClick();
        View window = activity.commentWindow.getContentView();
        window.findViewById(R.id.popu_window_right).performClick();
        assertEquals(activity.getString(R.string.order_detail_evelute_is_null), dialogMessage());
        assertTrue(activity.commentWindow.isShowing());

        ((EditText) window.findViewById(R.id.editText_comment)).setText("司机很准时");
        ((RatingBar) window.findViewById(R.id.ratingbar_speed)).setRating(3);
        window.findViewById(R.id.popu_window_right).performClick();
        waitFor(() -> !shown(activity, R.id.order_detail_comment));
        JsonObject order = order("2016112504");
        assertEquals(6, order.get("order_state").getAsInt());
        assertEquals("司机很准时", order.getAsJsonObject("ownerCom").get("content").getAsString());
        assertEquals(3, order.getAsJsonObject("ownerCom").get("ride_level").getAsInt());
        assertEquals(5, order.getAsJsonObject("ownerCom").get("level").getAsInt());
    }
}
