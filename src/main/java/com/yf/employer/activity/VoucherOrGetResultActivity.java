/*
 * Shows a success result whose title and message depend on the jump_from extra, FROM_VOUCHER or
 * FROM_GET. The money_number extra is formatted into the message. The bottom tip is visible only
 * for FROM_GET. A missing, empty or unrecognised source leaves the layout as inflated.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.views.TopBarView;

public class VoucherOrGetResultActivity extends BaseActivity {
    public static final String FROM_GET = "get";
    public static final String FROM_VOUCHER = "voucher";

    public static final String JUMP_FROM_KEY = "jump_from";
    public static final String MONEY_NUMBER = "money_number";
    TextView resultText, optionTip;
    View bottomTip4Get;
    TopBarView topBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_or_get_result);


        resultText = (TextView)findViewById(R.id.option_tip_text);
        bottomTip4Get = findViewById(R.id.option_bottom_tip);
        topBarView = (TopBarView)findViewById(R.id.top);

        initWindow();
    }

    private void initWindow () {
        Intent intent = getIntent();
        String from = intent.getStringExtra(JUMP_FROM_KEY);
        String money = intent.getStringExtra(MONEY_NUMBER);

        // A null or empty source changes nothing on the screen.
        if (TextUtils.isEmpty(from)) ;
        else {
            // Calling equals on the constant keeps a non-empty but unknown source from matching
            // either branch.
            if (FROM_VOUCHER.equals(from)) {
                topBarView.setTitleText(R.string.voucher_result_window_title);
                // The amount is formatted first, then that text and the red colour value are
                // formatted into the tip string. How the colour integer is used depends on the
                // string resource.
                String moneys = getString(R.string.voucher_result_voucher_success, money);
                resultText.setText(getString(R.string.voucher_result_voucher_success_tip, moneys, getResources().getColor(R.color.red_4_font)));
                bottomTip4Get.setVisibility(View.GONE);
            }
            else if (FROM_GET.equals(from)) {
                topBarView.setTitleText(R.string.get_result_window_title);
                String moneys = getString(R.string.voucher_result_voucher_success, money);
                resultText.setText(getString(R.string.voucher_result_get_success_tip, moneys, getResources().getColor(R.color.red_4_font)));

                // Made visible explicitly, so the FROM_GET layout does not depend on the tip's
                // default visibility.
                bottomTip4Get.setVisibility(View.VISIBLE);
            }
        }
    }
}
