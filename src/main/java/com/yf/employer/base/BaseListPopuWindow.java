/*
 * Popup window whose content is a pull-to-refresh swipe list. The constructor inflates the popup
 * list layout, removes its top bar, and wires the list, empty view, adapter and listeners to this
 * object. It then applies a background supplied by the subclass and passes the view to
 * ScaleContentPopuWindow through setShowView. Pull-to-load is on by default, and the two setters
 * switch pulling on or off later.
 */
package com.yf.employer.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.popuwindow.ScaleContentPopuWindow;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.pullrefresh.impl.PullToRefreshSwipeListView;

import java.util.Date;

/**
 * 带有bastlist的popuwindow
 *
 */
public abstract class BaseListPopuWindow extends ScaleContentPopuWindow implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    private View contentView;
    protected FrameLayout secondNavigationGroup;
    protected FrameLayout listParent;
	protected PullToRefreshSwipeListView mPullListView;//showd of  implements of PullToRefreshBase
    protected SwipeMenuListView mListView;
    protected NormalBaseAdapter adapter;

    public BaseListPopuWindow(Context ctx) {
        super(ctx);
        // The abstract factories below run inside this constructor, before any subclass field
        // initializers or constructor code, so they must not depend on subclass state.
        contentView=LayoutInflater.from(ctx).inflate(R.layout.popu_window_base_list, null);
        secondNavigationGroup=(FrameLayout)contentView.findViewById(R.id.base_list_second_navgation_group);
        listParent=(FrameLayout)contentView.findViewById(R.id.list_parent);
        TopBarView topBarView=(TopBarView)contentView.findViewById(R.id.base_top_bar);
        ((ViewGroup)contentView).removeView(topBarView);
        mPullListView=(PullToRefreshSwipeListView)contentView.findViewById(R.id.base_list);
        mPullListView.setPullLoadEnabled(true);
        mListView=mPullListView.getRefreshableView();
		View emptyView=createListEmptyView(mContext);
		setListEmptyView(emptyView);
        refreshAdapter();
        mListView.setOnItemClickListener(this);
        mPullListView.setOnRefreshListener(this);
        // The subclass supplies the background, again from within this constructor.
        contentView.setBackgroundDrawable(createContentViewDrawable());
        setShowView(contentView);
    }
    
    public void setPullLoadEnabled(boolean enable){
        // Turns pull-up loading on or off after construction; it starts enabled.
        mPullListView.setPullLoadEnabled(enable);
    }
    
    
    public void setPullRefreshEnabled(boolean enable){
        mPullListView.setPullRefreshEnabled(enable);
    }
    
    

	/**
	 * A view with no parent is added to listParent; one under another parent is moved there. It
	 * is hidden until the list's next data change.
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
			mListView.setEmptyView(emptyView);
			// Hidden right after it is registered; the list changes its visibility when the
			// adapter is set just after this or when its data changes.
			emptyView.setVisibility(View.GONE);
		}
	}

    protected abstract Drawable createContentViewDrawable(); 


    private String formatDateTime(long currentTime) {
        // Zero gives an empty label; other values use the shared refresh date format.
        return currentTime == 0 ? "" : AllConsts.DataFormats.dateFormatRefresh.format(new Date(currentTime));
    }

    /*-------------------------------更新数据------------------------------------------*/
    /**
     * 更新刷新的时间
     */
    protected void setLastUpdateTime() {
        String label = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(label);
    }
   

	public void refreshAdapter() {
		// The default path builds a fresh adapter and applies the transparent list styling from
		// modifyListConfig.
		refreshAdapter(true);
	}
	
	/**
	 * 
	 * @param setDefault2List 是否需要把无分割线无选择图标改变
	 */
	public void refreshAdapter(boolean setDefault2List){
	        mListView.setAdapter(adapter=createAdapter());
			// false keeps the list's own divider, selector and scrollbar and only swaps the
			// adapter; data held by the previous adapter is dropped either way.
			if (setDefault2List) {
				adapter.modifyListConfig(mListView);
			}
		} 
	
    /**
     * createAdapter
     * @return
     */
	protected abstract NormalBaseAdapter createAdapter();
    /**
     * 重设empty view
     * @param emptyView
     */
    public void resetEmptyView(View emptyView){
		setListEmptyView(emptyView);
    }
    
    
    protected  abstract View createListEmptyView(Context context);
	

}
