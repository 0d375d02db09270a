package com.yf.employer.activity;

import android.os.Bundle;

import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
    }
}
