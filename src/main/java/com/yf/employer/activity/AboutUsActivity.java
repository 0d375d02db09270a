package com.yf.employer.activity;

import android.os.Bundle;

import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;

/**
 * A static screen that only shows the activity_about_us layout.
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
