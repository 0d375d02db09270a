/*
 * Drives the wallet screen under Robolectric against an in-process server whose JSON store the
 * tests edit directly between steps. Each test logs in the seeded user and opens the wallet
 * through openWallet, which keeps the ActivityController so a later pause and resume can make the
 * screen fetch again. Displayed text is compared with the formatted string resources. The
 * withdrawal case runs through PutMoneyActivity and VoucherOrGetResultActivity and then back to
 * the still-open wallet. The last case shows the server's refusal on both the wallet and the
 * coupon screens.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yf.employer.AllConsts;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MoneyBagActivityTest extends AppTestBase {

    /** The seeded user's wallet as the stand-in holds it. */
    static JsonObject wallet() {
        // Reads the live store map rather than a copy, so a property added to the returned object
        // is what the server reports on its next reply. It assumes "wallet" holds accounts keyed
        // "1".
        return ((JsonObject) server.store.data.get("wallet")).getAsJsonObject("accounts").getAsJsonObject("1");
    }

    /** Opens the wallet with the controller kept, so a test can pause and resume it. */
    ActivityController<MoneyBagActivity> openWallet() {
        ActivityController<MoneyBagActivity> c = Robolectric.buildActivity(MoneyBagActivity.class).setup();
        // Registers the controller in the inherited controllers list.
        controllers.add(c);
        // A non-empty balance means the first wallet reply has been bound, so the other figures
        // can be read after this returns.
        waitFor(() -> text(c.get(), R.id.money_bag_balance_txt).length() > 0);
        return c;
    }

    static String text(MoneyBagActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheServersFiguresRefreshesOnResumeAndOpensItsScreens() {
        loginSeededUser();
        ActivityController<MoneyBagActivity> c = openWallet();
        MoneyBagActivity a = c.get();
        assertEquals(a.getString(R.string.money_bag_balance, "128.50"), text(a, R.id.money_bag_balance_txt));
        assertEquals(a.getString(R.string.money_bag_integral, "320"), text(a, R.id.money_bag_integral_txt));
        assertEquals(a.getString(R.string.money_bag_discount_coupon, "12"), text(a, R.id.money_bag_discount_coupon_txt));

        // Points change on the server only after the first display, from 320 to 400, so the next
        // matching text can only come from a refresh.
        wallet().addProperty("points", 400);
        // A resume whose request finds the opening's second request still running is skipped (same
        // tag), so resume until a refresh lands.
        waitFor(() -> {
            c.pause().resume();
            return text(a, R.id.money_bag_integral_txt).equals(a.getString(R.string.money_bag_integral, "400"));
        });

        a.findViewById(R.id.money_bag_put_money_btn).performClick();
        // getNextStartedActivity consumes the intent, so each click below is checked against its
        // own intent only.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PutMoneyActivity.class.getName(), next.getComponent().getClassName());
        // Both money buttons open PutMoneyActivity, and only jump_from tells them apart: "voucher"
        // here and "get" for the withdraw button.
        assertEquals("voucher", next.getStringExtra("jump_from"));
        a.findViewById(R.id.money_bag_get_money_btn).performClick();
        assertEquals("get", shadowOf(a).getNextStartedActivity().getStringExtra("jump_from"));
        a.findViewById(R.id.money_bag_my_discount_coupon_btn).performClick();
        assertEquals(MyDiscountCouponActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawLowersTheBalanceShownOnReturn() {
        loginSeededUser();
        ActivityController<MoneyBagActivity> c = openWallet();
        MoneyBagActivity bag = c.get();
        bag.findViewById(R.id.money_bag_get_money_btn).performClick();
        PutMoneyActivity a = follow(bag, PutMoneyActivity.class);
        // An amount with an empty account is rejected on the screen itself with a resource
        // message.
        PutMoneyActivityTest.submit(a, "20", "");
        assertEquals(a.getString(R.string.pwd_or_account_4_get_money_is_null), dialogMessage());
        // 200 is more than the 128.50 balance, so the server answers with its own message, which
        // the next wait matches verbatim.
        PutMoneyActivityTest.submit(a, "200", "zhangsan@example.com");
        waitFor(() -> "余额不足，最多可提现128.50元".equals(dialogMessage()));
        // 20 fits the balance, so the request succeeds and PutMoneyActivity finishes.
        PutMoneyActivityTest.submit(a, "20", "zhangsan@example.com");
        waitFor(a::isFinishing);

        VoucherOrGetResultActivity r = follow(a, VoucherOrGetResultActivity.class);
        List<String> shown = PutMoneyActivityTest.screen(r);
        assertTrue(shown.contains(r.getString(R.string.get_result_window_title)));
        assertTrue(shown.contains(r.getString(R.string.voucher_result_get_success_tip, "20.00元")));
        assertTrue(shown.contains(r.getString(R.string.voucher_result_get_success_bottom_tip)));
        // Resuming the wallet fetches it again: 128.50 − 20 = 108.50.
        c.pause().resume();
        waitFor(() -> text(bag, R.id.money_bag_balance_txt).equals(bag.getString(R.string.money_bag_balance, "108.50")));
    }

    @Test
    public void aStaleSessionShowsTheServersMessage() {
        // The token is replaced without logging in, so every request carries an unknown session.
        AllConsts.userInfo.token = "stale";
        MoneyBagActivity a = start(MoneyBagActivity.class);
        waitForDialog();
        assertEquals("登录已失效，请重新登录", dialogMessage());
        // The refused reply binds nothing, so the balance text stays empty.
        assertTrue(text(a, R.id.money_bag_balance_txt).isEmpty());
        // The count taken here lets the wait below tell the coupon screen's new dialog apart from
        // the wallet's earlier one.
        int shown = ShadowDialog.getShownDialogs().size();
        start(MyDiscountCouponActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list's first refresh is posted 500 ms on
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertEquals("登录已失效，请重新登录", dialogMessage());
    }
}
