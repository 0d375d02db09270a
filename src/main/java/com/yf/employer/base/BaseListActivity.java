/*
 * Base activity for pull-to-refresh swipe lists. onCreate inflates the shared list layout and
 * wires the list, its empty view, its adapter and the item-click and refresh listeners to this
 * activity. It then hands the inflated view to the subclass through oncreateFinish. Subclasses
 * supply the adapter, the empty view and the click and refresh callbacks.
 */
package com.yf.employer.base;

import android.os.Bundle;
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
 * 列表式展示的baseActivity
 *
 */
public abstract class BaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    private View contentView;
    protected FrameLayout secondNavigationGroup;
    protected FrameLayout listParent;
    protected TopBarView topBarView;
	protected PullToRefreshSwipeListView mPullListView;//showd of  implements of PullToRefreshBase
    protected SwipeMenuListView mListView;
    protected NormalBaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent and is not set as content here; oncreateFinish
        // receives it.
        contentView=getLayoutInflater().inflate(R.layout.activity_base_list, null);
        secondNavigationGroup=(FrameLayout)contentView.findViewById(R.id.base_list_second_navgation_group);
        listParent=(FrameLayout)contentView.findViewById(R.id.list_parent);
        topBarView=(TopBarView)contentView.findViewById(R.id.base_top_bar);
        mPullListView=(PullToRefreshSwipeListView)contentView.findViewById(R.id.base_list);
        mPullListView.setPullLoadEnabled(true);
        mListView=mPullListView.getRefreshableView();
		// createListEmptyView and createAdapter run inside super.onCreate, before any subclass
		// code that follows that call, so they must not rely on state set there.
		View emptyView=createListEmptyView();
		setListEmptyView(emptyView);
        refreshAdapter();
        mListView.setOnItemClickListener(this);
        mPullListView.setOnRefreshListener(this);
        oncreateFinish(contentView);
    }

	/**
	 * A view with no parent is added to listParent. A view already under some other parent is
	 * detached from it and then added here.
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
			// ListView changes the empty view's visibility again when the adapter is set just
			// below or when its data changes; until then it stays hidden.
			mListView.setEmptyView(emptyView);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	public void refreshAdapter() {
        // Replaces the adapter with a fresh one from createAdapter, then strips the divider,
        // selector and scrollbar through modifyListConfig; data held by the old adapter is
        // dropped.
        mListView.setAdapter(adapter=createAdapter());
		adapter.modifyListConfig(mListView);
	}
	
	/**
	 * 创建adapter,see :{@link NormalBaseAdapter} 
	 * 可做modify去除divider,selector等
	 * @return adapter
	 */
	protected abstract NormalBaseAdapter createAdapter();
	
	
	/**
	 * listColumn is null ,use this method  to set empty view
	 * @return  emtpy view
	 */
	protected abstract View createListEmptyView();
	

    /**
     * short of 	onViewCreated 
     */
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
        // Zero yields an empty label; any other value is formatted with the shared refresh date
        // format.
        return currentTime == 0 ? "" : AllConsts.DataFormats.dateFormatRefresh.format(new Date(currentTime));
    }

    /*-------------------------------更新数据------------------------------------------*/
    /**
     * 更新刷新的时间
     */
    protected void setLastUpdateTime() {
        // Uses the current time, so the label here is never empty.
        String label = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(label);
    }

}
