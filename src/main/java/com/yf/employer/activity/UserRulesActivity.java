/*
 * Shows the static user rules layout and loads no data.
 */
package com.yf.employer.activity;

import android.os.Bundle;

import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;

public class UserRulesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rules);
    }
}
