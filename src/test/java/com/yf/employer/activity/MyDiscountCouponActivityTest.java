/*
 * Checks the coupon list screen: its first page of ten rows, each row's value, condition and
 * expiry texts, the flag on used or expired coupons, and loading the next page when the last row
 * is reached. It also checks that a refused session, a server failure and an unusable reply each
 * end the refresh with a message. The screen posts its first refresh 500 ms late, so each test
 * advances the main looper by that much before waiting on the adapter.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.yf.employer.AllConsts;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class MyDiscountCouponActivityTest extends AppTestBase {

    @Test
    public void couponsShowValueConditionAndExpiryPageOnPullUpAndFlagUsedOrExpiredOnes() {
        loginSeededUser();
        MyDiscountCouponActivity a = start(MyDiscountCouponActivity.class);
        ListView list = ((PullToRefreshSwipeListView) a.findViewById(R.id.base_list)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the first refresh is posted 500 ms on
        // Ten rows is the first page; the seeded wallet holds more coupons than that.
        waitFor(() -> list.getAdapter().getCount() == 10);
        ListAdapter rows = list.getAdapter();
        // The expected expiry is built from epoch seconds times 1000 in the JVM's default time
        // zone, so the assertion does not depend on where the test runs.
        String expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(2082729600L * 1000));
        assertEquals(Arrays.asList("10元优惠券", "满50元可使用", "有效期：" + expiry), texts(rows.getView(0, null, list)));
        assertFalse(flag(rows, 0, list)); // usable
        assertTrue(flag(rows, 2, list)); // used
        assertTrue(flag(rows, 3, list)); // expired

        // scrolling to the last row loads page 2
        list.setSelection(9);
        // Page 2 adds two rows: 10 + 2 = 12.
        waitFor(() -> rows.getCount() == 12);
        assertEquals(Arrays.asList("12元优惠券", "满70元可使用"), texts(rows.getView(11, null, list)).subList(0, 2));
        assertFalse(flag(rows, 9, list));
        assertTrue(flag(rows, 10, list));
        assertTrue(flag(rows, 11, list));
    }

    private static boolean flag(ListAdapter rows, int position, ListView list) {
        // Each call builds a fresh row (null convertView), and the flag view's selected state
        // marks a coupon that can no longer be used.
        return rows.getView(position, null, list).findViewById(R.id.discount_is_invalid_flag).isSelected();
    }

    @Test
    public void aRefusedOrFailedRefreshEndsWithAMessage() {
        loginSeededUser();
        MyDiscountCouponActivity a = start(MyDiscountCouponActivity.class);
        PullToRefreshSwipeListView pull = (PullToRefreshSwipeListView) a.findViewById(R.id.base_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 10);
        String token = AllConsts.userInfo.token;
        // The list has already loaded, so only the refresh below meets the unknown session.
        AllConsts.userInfo.token = "stale";
        // The helper is expected to return false while the session refusal message shows.
        assertFalse(SystemMessageActivityTest.refreshRunsAfter(a, "登录已失效，请重新登录"));

        // a server error, then a page that is no reply
        AllConsts.userInfo.token = token;
        ((JsonObject) server.store.data.get("wallet")).getAsJsonObject("accounts").getAsJsonObject("1").addProperty("coupons", "none");
        assertFalse(SystemMessageActivityTest.refreshRunsAfter(a, "请求失败，请稍后重试"));
        // The coupon endpoint is made to answer with a page that is not a reply, and a pull
        // refresh is started to fetch it.
        ServiceActivityTest.aPageForAReplyShowsAFailure("/wap.php/Ad/myCoupon", () -> pull.doPullRefreshing(true, 0));
        // The loading label is gone, so the failed refresh ended instead of spinning.
        assertFalse(texts(pull).contains("正在加载..."));
    }
}
