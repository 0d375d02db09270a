/*
 * Tests OrderFragment, tab 2 of IndexActivity, against the server's "orders" list. tab logs in,
 * starts IndexActivity, switches the CustomTab and reads the fragment from the activity's
 * fragments array by reflection. rows reduces the list to one string of short ids and statuses, so
 * each filter is checked with a single comparison. Filters are chosen by clicking CustomTab
 * children at even indexes: child 8 opens a child menu whose even children pick further filters.
 * pullUp drives the list's scroll listener to load the next page.
 */
package com.yf.employer.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.activity.IndexActivity;
import com.yf.employer.activity.OrderDetailsActivity;
import com.yf.employer.base.views.CustomTab;
import com.yf.employer.models.MyOrderModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class OrderFragmentTest extends AppTestBase {
    /**
     * The ten rows of the first page of the "all" filter, newest id first, each shown as its short
     * id followed by its status.
     */
    static final String ALL = "12待接单 11待接单 10已派车 9已派车 8装货中 7待评价 6运输中 5已取消 4待评价 3已完成";
    private IndexActivity index;

    private Fragment tab(int tab) {
        loginSeededUser();
        index = start(IndexActivity.class);
        ((CustomTab) index.findViewById(R.id.index_view_tab)).setCurrentTab(tab);
        return ((Fragment[]) ReflectionHelpers.getField(index, "fragments"))[tab];
    }

    private OrderFragment ordersTab() {
        OrderFragment orders = (OrderFragment) tab(2);
        // The default filter shows orders 12 and 11; waiting for them makes sure the first load
        // has finished.
        waitForRows(orders, "12待接单 11待接单");
        return orders;
    }

    private static ListView list(OrderFragment orders) {
        return ReflectionHelpers.getField(orders, "mListView");
    }

    /** The listed orders as "{id after 20161125}{status}", space-separated. */
    private static String rows(OrderFragment orders) {
        StringBuilder out = new StringBuilder();
        ListView list = list(orders);
        // The null checks make rows return "" before the list or its adapter exists, so waitFor
        // can poll from the start.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            MyOrderModel m = (MyOrderModel) list.getAdapter().getItem(i);
            // substring(8) drops the first eight digits and parseInt drops leading zeros:
            // "2016112512" gives 12 and "2016113001" gives 1.
            out.append(i == 0 ? "" : " ").append(Integer.parseInt(m.orderId.substring(8))).append(m.status);
        }
        return out.toString();
    }

    private static void waitForRows(OrderFragment orders, String expected) {
        try {
            waitFor(() -> rows(orders).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, rows(orders));
        }
    }

    /** The list shows its last row: the pull view loads more, its footer shows until the reply. */
    private static void pullUp(OrderFragment orders) {
        ListView list = list(orders);
        // The pull view's third child is used as the load footer.
        View footer = ((ViewGroup) ReflectionHelpers.getField(orders, "mPullListView")).getChildAt(2);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // The listener is first given a scroll at the top, then a window that ends on the last
        // row: first visible is count-1, one row is visible, and the total is count.
        scroll.onScroll(list, 0, 0, 0);
        scroll.onScroll(list, list.getCount() - 1, 1, list.getCount());
        // The footer is already visible when onScroll returns, and it hides only once the reply
        // has been handled.
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> footer.getVisibility() == View.GONE);
    }

    private static void click(CustomTab menu, int child) {
        menu.getChildAt(child).performClick();
    }

    private static void showAll(OrderFragment orders) {
        // Child 8 opens the child menu, and child 6 of that menu is the "all" filter.
        click((CustomTab) orders.getView().findViewById(R.id.order_menu), 8);
        click(orders.menuChild, 6);
        waitForRows(orders, ALL);
    }

    @Test
    public void eachTabListsItsStateAndARowOpensTheDetails() {
        OrderFragment orders = ordersTab();
        ListView list = list(orders);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList("车型：", "中型货车", "2016-11-22 09:22", "里程(公里)：", "40.2", "待接单", "运费(元)：", "220.00"), texts(row));
        list.performItemClick(row, 0, 0);
        // The fragment starts the details through IndexActivity, so the request is recorded on the
        // activity's shadow.
        Intent started = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(OrderFragment.DATA_TYPE.NOT_BE_RECEIVED_DATAS, started.getSerializableExtra("order_details_type"));
        assertEquals("2016112512", started.getStringExtra("order_details_num"));

        CustomTab menu = (CustomTab) orders.getView().findViewById(R.id.order_menu);
        String[] tabs = {"10已派车 9已派车", "8装货中", "6运输中"};
        for (int i = 0; i < 3; i++) {
            // Children 2, 4 and 6 are the dispatched, loading and in-transit filters.
            click(menu, 2 + i * 2);
            waitForRows(orders, tabs[i]);
        }
        // the last tab opens the child menu: waiting for comment, finished, cancelled (then all)
        String[] child = {"7待评价 4待评价", "3已完成 1已完成", "5已取消 2已取消"};
        for (int i = 0; i < 3; i++) {
            click(menu, 8);
            assertTrue(orders.menuChildWindow.isShowing());
            click(orders.menuChild, i * 2);
            waitForRows(orders, child[i]);
        }
        showAll(orders);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pullUpLoadsTheNextPageOnlyAfterANonEmptyPage() {
        OrderFragment orders = ordersTab();
        showAll(orders);
        pullUp(orders);
        // The second page adds orders 2 and 1, giving 12 rows.
        assertEquals(ALL + " 2已取消 1已完成", rows(orders));
        // the third page is empty: the page stays, so orders added meanwhile come with the next pull-up
        pullUp(orders);
        List<JsonObject> stored = (List<JsonObject>) server.store.data.get("orders");
        // Nine copies of the twelfth stored order get the ids 2016113001 to 2016113009. The next
        // pull-up adds one row, shown as 1已完成 because 2016113001 reduces to 1.
        for (int i = 0; i < 9; i++) {
            JsonObject copy = stored.get(11).deepCopy();
            copy.addProperty("orderId", String.valueOf(2016113001L + i));
            stored.add(copy);
        }
        pullUp(orders);
        assertEquals(ALL + " 2已取消 1已完成 1已完成", rows(orders));
    }

    @Test
    public void cancellingReloadsTheListWithoutTheOrder() {
        OrderFragment orders = ordersTab();
        ListView list = list(orders);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // peek leaves the intent queued, and the details are started from it by hand.
        Intent intent = shadowOf(index).peekNextStartedActivityForResult().intent;
        OrderDetailsActivity details = start(OrderDetailsActivity.class, intent);
        // The cancel button only becomes visible once the details have loaded.
        waitFor(() -> details.findViewById(R.id.order_detail_cancel_order_btn).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.order_detail_cancel_order_btn).performClick();
        waitFor(details::isFinishing);
        assertEquals(OrderFragment.ORDER_IS_CANCEL, shadowOf(details).getResultCode());
        // The cancel result is delivered by hand; the list then reloads without order 11.
        shadowOf(index).receiveResult(intent, OrderFragment.ORDER_IS_CANCEL, null);
        waitForRows(orders, "12待接单");
    }

    @Test
    public void aFailedRefreshEndsWithAMessageAndTheNextOneLoads() {
        OrderFragment orders = ordersTab();
        // The next ownerList request fails, so switching to child 2 ends in the failure dialog.
        // Clicking child 4 afterwards loads normally.
        failOnce("/wap.php/Order/ownerList");
        CustomTab menu = (CustomTab) orders.getView().findViewById(R.id.order_menu);
        click(menu, 2);
        waitForDialog();
        assertEquals(index.getString(R.string.http_request_failed), dialogMessage());
        click(menu, 4);
        waitForRows(orders, "8装货中");
    }

    @Test
    public void myTabCountButtonShowsAllOrders() {
        // The count button on tab 3 switches to the orders tab and shows the "all" filter.
        tab(3).getView().findViewById(R.id.my_order_success_count_btn).performClick();
        waitForRows((OrderFragment) ReflectionHelpers.<Fragment[]>getField(index, "fragments")[2], ALL);
    }
}
