/*
 * Drives the deposit form from the voucher entry point through an empty-amount refusal and a 50
 * submission, then checks the result screen and the wallet data that the stub server holds. submit
 * fills both inputs before clicking, so each call replaces whatever an earlier call typed. screen
 * collects every text under the result activity's decor view, so the checks can test for whole
 * strings.
 */
package com.yf.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yf.employer.AppTestBase;
import com.yf.employer.R;
import com.yf.employer.base.BaseAsyncTask;

import java.util.List;

import org.junit.Test;

public class PutMoneyActivityTest extends AppTestBase {

    static void submit(PutMoneyActivity a, String money, String account) {
        ((EditText) a.findViewById(R.id.put_money_count_input)).setText(money);
        ((EditText) a.findViewById(R.id.editText_withdraw_account)).setText(account);
        a.findViewById(R.id.pay_submit_btn).performClick();
    }

    static List<String> screen(VoucherOrGetResultActivity r) {
        return texts(r.getWindow().getDecorView());
    }

    @Test
    public void depositCreatesAnUnpaidOrderAndShowsTheAmount() {
        loginSeededUser();
        PutMoneyActivity a = start(PutMoneyActivity.class, new Intent(app(), PutMoneyActivity.class).putExtra("jump_from", "voucher"));
        // Entering with jump_from set to voucher hides the account field, so the test passes an
        // empty account every time.
        assertEquals(View.GONE, a.findViewById(R.id.editText_withdraw_account).getVisibility());
        submit(a, "", "");
        assertEquals(a.getString(R.string.money_is_null_tip), dialogMessage());
        // No background task was queued, so the empty amount was refused locally before any
        // request.
        assertTrue(BaseAsyncTask.runTasks.isEmpty());
        submit(a, "50", "");
        // The form closes itself once the deposit reply arrives, and waitFor polls until that
        // happens.
        waitFor(a::isFinishing);

        VoucherOrGetResultActivity r = follow(a, VoucherOrGetResultActivity.class);
        List<String> shown = screen(r);
        assertTrue(shown.contains(r.getString(R.string.voucher_result_window_title)));
        // The amount is shown with two decimals, so the typed 50 appears as 50.00 followed by the
        // currency suffix.
        assertTrue(shown.contains(r.getString(R.string.voucher_result_voucher_success_tip, "50.00元")));
        // The bottom tip of the withdraw result must not appear on a deposit result.
        assertFalse(shown.contains(r.getString(R.string.voucher_result_get_success_bottom_tip)));
        // Exactly one order must exist in the server's wallet store, holding 50.00 and still
        // unpaid.
        JsonArray orders = ((JsonObject) server.store.data.get("wallet")).getAsJsonArray("orders");
        assertEquals(1, orders.size());
        assertEquals("50.00", orders.get(0).getAsJsonObject().get("money").getAsString());
        assertFalse(orders.get(0).getAsJsonObject().get("paid").getAsBoolean());
        // The balance still reads 128.50 after the unpaid order is created; it is read through the
        // money-bag test's wallet helper.
        assertEquals("128.50", MoneyBagActivityTest.wallet().get("balance").getAsString());
    }
}
