/*
 * Fragment for the second tab. Its view is built by the base class's createView helper from the
 * fragment_near layout.
 */
package com.yf.employer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yf.employer.R;
import com.yf.employer.base.BaseFragment;

/**
 * 附近（第二个tab）
 */
public class NearFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, R.layout.fragment_near);
    }
}
