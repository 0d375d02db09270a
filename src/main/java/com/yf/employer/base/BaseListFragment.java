/*
 * Base fragment for pull-to-refresh swipe lists that builds its list lazily. onCreateView inflates
 * the shared list layout and removes the list declared in it, which leaves the top bar and the
 * list container. The first time the fragment is shown through onHiddenChanged, configList creates
 * a new pull-to-refresh list and wires its empty view, adapter and listeners to this fragment. It
 * then adds the list to the container and calls oncreateFinish. Until then mPullListView and
 * mListView are null.
 */
package com.yf.employer.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.util.Date;

/**
 * 列表式展示的baseFragment
 *
 */
public abstract class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    protected View contentView;
    protected FrameLayout secondNavigationGroup;
    protected FrameLayout listParent;
    protected TopBarView topBarView;
	protected PullToRefreshSwipeListView mPullListView;//showd of  implements of PullToRefreshBase
    protected SwipeMenuListView mListView;
    protected NormalBaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = getActivity().getLayoutInflater().inflate(R.layout.activity_base_list, null);
        secondNavigationGroup = (FrameLayout) contentView.findViewById(R.id.base_list_second_navgation_group);
        listParent = (FrameLayout) contentView.findViewById(R.id.list_parent);
        topBarView = (TopBarView) contentView.findViewById(R.id.base_top_bar);
        // The list from the XML is dropped so that configList can insert its own instance.
        listParent.removeView(contentView.findViewById(R.id.base_list));
        return contentView;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show and hide transactions, not on the first add; the null
        // check makes configList run only once.
        if(!isHidden()&& mPullListView==null){
            configList();
        }
    }

    private void  configList(){
        super.onStart();
        mPullListView=new PullToRefreshSwipeListView(getActivity());
        mListView=mPullListView.getRefreshableView();
        mPullListView.setPullLoadEnabled(true);
        View emptyView=createListEmptyView();
        setListEmptyView(emptyView);
        // createAdapter and createListEmptyView are first called here, on the first show, not when
        // the view is created.
        refreshAdapter();
        mListView.setOnItemClickListener(this);
        mPullListView.setOnRefreshListener(this);
        // The list is added after the empty view, so the FrameLayout draws it above that view.
        listParent.addView(mPullListView);
        oncreateFinish(contentView);
    }
	/**
	 * A view with no parent is added to listParent; one under another parent is moved there. It
	 * is then hidden until the list's next data change.
	 */
	private void setListEmptyView(View emptyView) {
		if (emptyView !=null) {
			if (emptyView.getParent()==null) {
				listParent.addView(emptyView);
			}
			if (emptyView.getParent()!=listParent) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
				listParent.addView(emptyView);
			}
			// Hidden right after it is registered; ListView changes its visibility again when the
			// adapter is set or its data changes.
			mListView.setEmptyView(emptyView);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	public void refreshAdapter() {
        // Needs mListView, so it may only be called after configList has run.
        mListView.setAdapter(adapter=createAdapter());
		adapter.modifyListConfig(mListView);
	}
	
	/**
	 * create adapter,see :{@link NormalBaseAdapter},you can modify some config 
	 *
	 */
	protected abstract NormalBaseAdapter createAdapter();
	
	/**
	 * listColumn is null ,use this method  to set empty view
	 *
	 */
	protected abstract View createListEmptyView();
	



    protected abstract void oncreateFinish(View contentView);
    
    /**
     * 重设empty view
     * @param emptyView
     */
    public void resetEmptyView(View emptyView){
		setListEmptyView(emptyView);
    }

    /**
     * 格式化时间，为0时返回空串
     *
     * @param currentTime
     * @return
     */
    private String formatDateTime(long currentTime) {
        return currentTime == 0 ? "" : AllConsts.DataFormats.dateFormatRefresh.format(new Date(currentTime));
    }

    /*-------------------------------更新数据------------------------------------------*/
    /**
     * 更新刷新的时间
     */
    protected void setLastUpdateTime() {
        String label = formatDateTime(System.currentTimeMillis());
        // Also needs the list built by configList; the label is the current time in the refresh
        // format.
        mPullListView.setLastUpdatedLabel(label);
    }

}
