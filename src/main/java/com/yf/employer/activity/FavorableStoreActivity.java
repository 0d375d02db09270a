/*
 * Shows the special-offers store screen by setting its layout, and does nothing more.
 */
package com.yf.employer.activity;

import android.os.Bundle;

import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;

/**
 * 特惠商行
 * @ClassName: FavorableStoreActivity 
 */
public class FavorableStoreActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorable_store);
	}

}
