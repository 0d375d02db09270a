package com.yf.employer.activity;

import android.os.Bundle;

import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;

/**
 * 直达车下单
 */
public class ThroughCarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_through_car);
    }
}
