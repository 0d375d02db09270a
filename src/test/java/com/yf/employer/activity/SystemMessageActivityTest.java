/*
 * Exercises the system-message list and detail screens against the stub server's message store.
 * The list shows ten messages per page, newest first, with unread titles in bold. Scrolling to the
 * end loads the rest, and opening a message marks it read both in the list and on the server. A
 * message tied to an order shows a pay button that opens that order's details; this includes a
 * message created by cancelling an order while the message service runs. The helpers reach rows
 * through the list's first visible position, check the read_by array of a stored message, and pull
 * to refresh to see whether loading continues after an error dialog.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.yf.employer.AllConsts;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.backgroud.receives.NetMonitor;
import com.yf.employer.backgroud.services.SystemMessageService;
import com.yf.employer.backgroud.services.SystemMessageServiceTest;
import com.yf.employer.fragment.OrderFragment;
import com.yf.employer.net.http.response.SystemMessage;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stub.server.MessageApi;

public class SystemMessageActivityTest extends AppTestBase {

    private static ListView list(SystemMessageActivity activity) {
        // The pull-to-refresh wrapper holds the ListView whose rows the tests inspect.
        return ((PullToRefreshSwipeListView) activity.findViewById(R.id.base_list)).getRefreshableView();
    }

    private static TextView title(ListView list, int position) {
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one; a position off screen yields null.
        return (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.msg_title);
    }

    private static boolean readOnServer(String id) {
        for (JsonElement m : MessageApi.messages(server.store))
            if (m.getAsJsonObject().get("id").getAsString().equals(id))
                return m.getAsJsonObject().getAsJsonArray("read_by").toString().contains("\"1\"");
        // An unknown id fails the test instead of returning false.
        throw new AssertionError(id);
    }

    private SystemMessageDetailActivity open(SystemMessageActivity activity, int position) {
        ListView list = list(activity);
        // The on-screen row view is passed together with the position, so the tap reaches the item
        // listener the same way a real tap would.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        SystemMessageDetailActivity detail = follow(activity, SystemMessageDetailActivity.class);
        // The detail fills in after its own request returns, so a non-empty title means the reply
        // has been applied.
        waitFor(() -> ((TextView) detail.findViewById(R.id.system_message_detail_title)).length() > 0);
        return detail;
    }

    @Test
    public void listsPagesAndOpensAMessage() {
        loginSeededUser();
        SystemMessageActivity activity = start(SystemMessageActivity.class);
        ListView list = list(activity);
        // The first page holds ten messages.
        waitFor(() -> list.getCount() == 10);
        // newest first; unread titles bold
        assertEquals("订单待支付", title(list, 0).getText().toString());
        assertEquals(Typeface.BOLD, title(list, 0).getTypeface().getStyle());
        assertEquals(Typeface.BOLD, title(list, 1).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, title(list, 3).getTypeface().getStyle());

        // Showing the last row loads the next page, which adds the remaining two messages for
        // twelve in all.
        list.setSelection(9);
        waitFor(() -> list.getCount() == 12);
        assertEquals("欢迎使用运费宝", ((SystemMessage.MessageModel) list.getItemAtPosition(11)).push_title);

        list.setSelection(0);
        // Idling lets the list lay out again at the top before row 0 is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        SystemMessageDetailActivity detail = open(activity, 0);
        // Opening the message turns its title normal in the list and records user 1 on the server.
        assertEquals(Typeface.NORMAL, title(list, 0).getTypeface().getStyle());
        assertTrue(readOnServer("13"));
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(Arrays.asList(
                "订单待支付", "2015-06-12 17:40", "您的订单已送达，请尽快支付运费。")));
        View pay = detail.findViewById(R.id.system_message_button_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The pay button opens the order as finished, using the order number carried by the
        // message.
        assertEquals(OrderFragment.DATA_TYPE.FINISHED_DATAS, next.getSerializableExtra("order_details_type"));
        assertEquals("2016112507", next.getStringExtra("order_details_num"));

        // a message of no order has no pay button
        detail = open(activity, 1);
        assertTrue(readOnServer("12"));
        assertEquals(View.GONE, detail.findViewById(R.id.system_message_button_pay).getVisibility());
    }

    @Test
    public void aCancelledOrderAlertsAndItsMessageOpensTheOrder() {
        loginSeededUser();
        for (JsonElement m : MessageApi.messages(server.store)) m.getAsJsonObject().getAsJsonArray("read_by").add("1");
        // The message service must be running while the order is cancelled; it is destroyed once
        // its alert has played exactly once.
        ServiceController<SystemMessageService> service = Robolectric.buildService(SystemMessageService.class).create();
        OrderDetailsActivity order = start(OrderDetailsActivity.class, new Intent(app(), OrderDetailsActivity.class)
                .putExtra("order_details_type", OrderFragment.DATA_TYPE.NOT_BE_RECEIVED_DATAS).putExtra("order_details_num", "2016112511"));
        // The cancel button is pressed only after the order detail has loaded.
        waitFor(() -> order.order != null);
        order.findViewById(R.id.order_detail_cancel_order_btn).performClick();
        waitFor(() -> SystemMessageServiceTest.tipsPlayed() == 1);
        service.destroy();

        SystemMessageActivity activity = start(SystemMessageActivity.class);
        waitFor(() -> list(activity).getCount() > 0);
        // The cancellation message is the newest, so it sits in row 0.
        SystemMessageDetailActivity detail = open(activity, 0);
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(Arrays.asList("订单已取消", "您的订单YF2016112511已取消。")));
        // For this message the same button opens the cancelled order.
        detail.findViewById(R.id.system_message_button_pay).performClick();
        OrderDetailsActivity cancelled = follow(detail, OrderDetailsActivity.class);
        waitFor(() -> cancelled.order != null);
        // The loaded order number is the number from the intent with the YF prefix.
        assertEquals("YF2016112511", cancelled.order.order_number);
    }

    /** Pulls down, expects a dialog with the message and tells whether the refresh still runs once it is closed. */
    static boolean refreshRunsAfter(Activity activity, String message) {
        PullToRefreshSwipeListView pull = (PullToRefreshSwipeListView) activity.findViewById(R.id.base_list);
        pull.doPullRefreshing(true, 0);
        waitForDialog();
        assertEquals(message, dialogMessage());
        SendMindActivityTest.pressOk();
        // The header still shows its loading text only if the refresh kept running after the
        // dialog was closed.
        return texts(pull).contains("正在加载...");
    }

    @Test
    public void aRefusedOrFailedRefreshEndsAndOneOfNoMessagesEmptiesTheList() {
        loginSeededUser();
        SystemMessageActivity activity = start(SystemMessageActivity.class);
        waitFor(() -> list(activity).getCount() == 10);
        // The token is saved so it can be restored for the final refresh.
        String token = AllConsts.userInfo.token;
        AllConsts.userInfo.token = "stale";
        assertFalse(refreshRunsAfter(activity, "请先登录"));
        // NET_ENABLE is a static flag, so it is set back to true below before the last refresh.
        NetMonitor.NET_ENABLE = false;
        assertFalse(refreshRunsAfter(activity, "网络不可用，请检查网络设置"));

        NetMonitor.NET_ENABLE = true;
        AllConsts.userInfo.token = token;
        // Clearing the server's message list makes the next refresh return no messages.
        MessageApi.messages(server.store).asList().clear();
        ((PullToRefreshSwipeListView) activity.findViewById(R.id.base_list)).doPullRefreshing(true, 0);
        // An empty reply empties the list rather than keeping the old rows.
        waitFor(() -> list(activity).getCount() == 0);
        assertFalse(texts(activity.findViewById(R.id.base_list)).contains("正在加载..."));
    }

    @Test
    public void aDetailReplyThatIsNoJsonShowsAFailure() {
        loginSeededUser();
        // Starting the detail for message 13 makes the request that hits the swapped route.
        ServiceActivityTest.aPageForAReplyShowsAFailure("/wap.php/Message/messageDetail", () -> start(SystemMessageDetailActivity.class,
                new Intent(app(), SystemMessageDetailActivity.class).putExtra(SystemMessageDetailActivity.SYSTEM_MESSAGE_DETAIL_ID_TAG, "13")));
    }
}
