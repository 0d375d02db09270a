package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.fragment.OrderFragment;
import com.yf.employer.net.http.response.SystemMessage;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.util.Arrays;

import org.junit.Test;

import stub.server.MessageApi;

public class SystemMessageActivityTest extends AppTestBase {

    private static ListView list(SystemMessageActivity activity) {
        return ((PullToRefreshSwipeListView) activity.findViewById(R.id.base_list)).getRefreshableView();
    }

    private static TextView title(ListView list, int position) {
        return (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.msg_title);
    }

    private static boolean readOnServer(String id) {
        for (JsonElement m : MessageApi.messages(server.store))
            if (m.getAsJsonObject().get("id").getAsString().equals(id))
                return m.getAsJsonObject().getAsJsonArray("read_by").toString().contains("\"1\"");
        throw new AssertionError(id);
    }

    private SystemMessageDetailActivity open(SystemMessageActivity activity, int position) {
        ListView list = list(activity);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        SystemMessageDetailActivity detail = follow(activity, SystemMessageDetailActivity.class);
        waitFor(() -> ((TextView) detail.findViewById(R.id.system_message_detail_title)).length() > 0);
        return detail;
    }

    @Test
    public void listsPagesAndOpensAMessage() {
        loginSeededUser();
        SystemMessageActivity activity = start(SystemMessageActivity.class);
        ListView list = list(activity);
        waitFor(() -> list.getCount() == 10);
        // newest first; unread titles bold
        assertEquals("订单待支付", title(list, 0).getText().toString());
        assertEquals(Typeface.BOLD, title(list, 0).getTypeface().getStyle());
        assertEquals(Typeface.BOLD, title(list, 1).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, title(list, 3).getTypeface().getStyle());

        list.setSelection(9);
        waitFor(() -> list.getCount() == 12);
        assertEquals("欢迎使用运费宝", ((SystemMessage.MessageModel) list.getItemAtPosition(11)).push_title);

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        SystemMessageDetailActivity detail = open(activity, 0);
        assertEquals(Typeface.NORMAL, title(list, 0).getTypeface().getStyle());
        assertTrue(readOnServer("13"));
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(Arrays.asList(
                "订单待支付", "2015-06-12 17:40", "您的订单已送达，请尽快支付运费。")));
        View pay = detail.findViewById(R.id.system_message_button_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OrderFragment.DATA_TYPE.FINISHED_DATAS, next.getSerializableExtra("order_details_type"));
        assertEquals("2016112507", next.getStringExtra("order_details_num"));

        // a message of no order has no pay button
        detail = open(activity, 1);
        assertTrue(readOnServer("12"));
        assertEquals(View.GONE, detail.findViewById(R.id.system_message_button_pay).getVisibility());
    }
}
