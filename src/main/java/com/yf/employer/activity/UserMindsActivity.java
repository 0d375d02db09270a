/*
 * Pages through the user's feedback entries from the feedback list endpoint. Pull-down resets page
 * to 1 and refetches, and pull-up requests the next page. onHttpRequestSuccess appends the reply
 * to datas, clearing it on page 1, hands it to the adapter and advances page. It turns pull-up
 * loading on or off against the server's total. Tapping an entry opens the detail screen for a
 * result, and a deletion there removes the entry locally. The top bar's right button opens
 * SendMindActivity.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseListActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.MindResponse;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.utils.UnitConver;
import com.yf.employer.viewholders.MindListItemHolderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UserMindsActivity extends BaseListActivity implements NormalBaseAdapter.ItemBuilder, View.OnClickListener {
    /**
     * Entry opened most recently, kept so onActivityResult knows which item to remove; reset to
     * null afterwards.
     */
    MindResponse.MindModel currentMind = null;
    private final String GET_FEEDBACK_LIST = "get_feedback_list";
    /**
     * Next page to request, starting at 1; it advances only after a successful reply.
     */
    private int page = 1;
    @Override
    protected void oncreateFinish(View view) {
        setContentView(view);
        topBarView.setTitleText(R.string.mind_window_title);

        initRightMenu();

        // Starts the first load by going through the pull-down path, which requests page 1.
        mPullListView.doPullRefreshing(true, 500);
    }

    private void initRightMenu () {
        topBarView.mRightTxt.setText(R.string.btn_text_send);
        topBarView.mRight.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) topBarView.mRightTxt.getLayoutParams();
        // An 8 dp right margin is converted to pixels for this screen's density.
        mLayoutParams.rightMargin = UnitConver.dip2px(this, 8);
        topBarView.mRightTxt.setLayoutParams(mLayoutParams);
        topBarView.mRight.setOnClickListener(this);
    }

    @Override
    protected View createListEmptyView() {
        return getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
    }

    @Override
    protected NormalBaseAdapter<MindResponse> createAdapter() {
        return new NormalBaseAdapter<>(this);
    }

    @Override
    public View builderItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = getLayoutInflater().inflate(R.layout.mind_list_item, null);

        try {
            // Building the holder can throw InstantiationException or IllegalAccessException;
            // either is only logged, and the row is returned with its text not set.
            MindListItemHolderModel mHolderView = createViewHolder(MindListItemHolderModel.class, convertView);
            MindResponse.MindModel model = (MindResponse.MindModel) adapter.getItem(position);

            mHolderView.mind_content.setText(model.content);
            // pick_time is a Unix timestamp in seconds
            long timestamp = Long.parseLong(model.pick_time);
            // Seconds become milliseconds, e.g. 1500000000 becomes 1500000000000; rows show only
            // the date part.
            DateTime dateTime = new DateTime(timestamp * 1000);
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

            mHolderView.mind_send_date.setText(fmt.print(dateTime));

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered before launching, because the result arrives later with no item reference.
        currentMind = (MindResponse.MindModel) adapter.getItem(position);

        Intent intent = new Intent(UserMindsActivity.this, UserMindDetailsActivity.class);
        intent.putExtra(UserMindDetailsActivity.OBJECT_IN_BUNDLE_KEY, currentMind);
        startActivityForResult(intent, TO_DETAILS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match, so results from other launches, and cancelled detail screens,
        // change nothing.
        if (resultCode == RESULT_OK && requestCode == TO_DETAILS_REQUEST_CODE) {
            if (currentMind != null) {
                // Only the local adapter data changes; nothing is reloaded from the server.
                adapter.getDatas().remove(currentMind);
                adapter.notifyDataSetChanged();

                currentMind = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's right button registers this listener, so every click here opens the
        // send screen.
        Intent intent = new Intent(UserMindsActivity.this, SendMindActivity.class);
        startActivity(intent);
    }

    public static final int TO_DETAILS_REQUEST_CODE = 1;

    /**
     * Items collected across all loaded pages; a page-1 reply replaces them.
     */
    List<MindResponse.MindModel> datas = new ArrayList<> ();
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Reset before requesting, so the reply handler knows to clear the old items.
        page = 1;
        requestDatas();
    }

    private void requestDatas () {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("token", AllConsts.userInfo.token);
        // Page number sent as parameter "p", e.g. "1" on pull-down and "2" on the first pull-up.
        requestParams.put("p", String.valueOf(page));
        httpRequest(RequestUrl.getRequestPath("/Feedback/feedbackList"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, getClass() + GET_FEEDBACK_LIST);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser responsePaser) {
        if (requestIdentifier.equals(getClass() + GET_FEEDBACK_LIST)) {
            MindResponse model = responsePaser.paser(MindResponse.class);
            if (model.errcode.equals("00001")) {
                // A page-1 reply replaces the list; later pages are appended.
                if (page == 1) {
                    datas.clear();
                }

                datas.addAll(model.data);
                adapter.setDatas(datas);
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // After the first page arrives, page becomes 2, so the next pull-up asks for p=2.
                page ++;

                // Pull-up loading stays enabled only while fewer items are held than model.total.
                if (datas.size() >= model.total) {
                    // E.g. with total 25, holding 20 keeps pull-up on, and holding 25 turns it
                    // off.
                    mPullListView.setPullLoadEnabled(false);
                }
                else {
                    mPullListView.setPullLoadEnabled(true);
                }
            }
            else {
                // page is not advanced here, so the next pull-up retries the same page.
                MessageTools.showDialogOk(UserMindsActivity.this, model.errinfo);
            }
        }
    }

    @Override
    public void onHttpRequestFinished(String requestIdentifier) {
        // Every end of the request, a refusal or failure too, ends the pull-down or pull-up.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        requestDatas();
    }
}
