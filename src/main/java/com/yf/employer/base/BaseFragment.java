/*
 * Base fragment that inflates a layout and rewires its top bar's left button to return the host
 * activity to its index screen.
 */
package com.yf.employer.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.yf.employer.R;
import com.yf.employer.activity.IndexActivity;
import com.yf.employer.base.views.TopBarView;

public class BaseFragment extends Fragment {

    /**
     * 加载布局，并把顶部返回按钮改为回到首页
     */
    protected View createView(LayoutInflater inflater, int layoutId) {
        View rootView = inflater.inflate(layoutId, null);
        // The layout must contain a TopBarView with id top, and the host must be an IndexActivity,
        // or the cast in the click listener fails.
        TopBarView topBarView=((TopBarView) rootView.findViewById(R.id.top));
        overWriteBackBtn(topBarView);
        return rootView;
    }

    private void overWriteBackBtn(TopBarView topBarView) {
        topBarView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IndexActivity)getActivity()).back2Index();
            }
        });
    }

}
