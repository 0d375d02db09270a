/*
 * Shows a paged list of system messages. Pull-down sets page back to 1 and requests it, and
 * pull-up requests the current page. A reply with a positive total clears the list when on page 1,
 * appends the messages, hands the list to the adapter and moves page forward.
 * onHttpRequestFinished ends both refresh indicators. Unread rows are drawn bold, and tapping a
 * row marks it read locally and opens the detail screen with its id.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseListActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.SystemMessage;
import com.yf.employer.pullrefresh.PullToRefreshBase;
import com.yf.employer.utils.MessageTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：系统消息界面
 */
public class SystemMessageActivity extends BaseListActivity implements NormalBaseAdapter.ItemBuilder {
    /**
     * Collects messages across pages; the adapter is handed this same list after each reply.
     */
    private List<SystemMessage.MessageModel> datas = new ArrayList<SystemMessage.MessageModel>();
    /**
     * The next page to request; it is reset to 1 on pull-down and goes up by one after each reply
     * with a positive total.
     */
    private int page = 1;
    private final String GET_MESSAGE_LIST = "get_message_list";

    @Override
    protected void oncreateFinish(View convertView) {
        setContentView(convertView);
        topBarView.setTitleText(R.string.system_message_title);
        mPullListView.doPullRefreshing(true, 500);
    }

    private void requestDatas() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("token", AllConsts.userInfo.token);
        // Sent as "p". For example, after the first page has loaded, page is 2, so the next
        // pull-up asks for page 2.
        requestParams.put("p", String.valueOf(page));
        httpRequest(RequestUrl.getRequestPath("/Message/systemMessage"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, getClass() + GET_MESSAGE_LIST);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if (requestIdentifier.equals(getClass() + GET_MESSAGE_LIST)) {
            SystemMessage response = paser.paser(SystemMessage.class);
            if (response.errcode.equals("00001")) {
                // A total of 0 leaves the page unchanged and empties the list on page 1.
                if (response.total > 0) {// 有数据
                    if (page == 1) {// 第一页，清空数据
                        datas.clear();
                        // Page 1 came from a pull-down, so that indicator ends; later pages came
                        // from pull-up.
                        mPullListView.onPullDownRefreshComplete();
                    } else {
                        mPullListView.onPullUpRefreshComplete();
                    }
                    datas.addAll(response.data);

                    adapter.setDatas(datas);

                    // Page moves forward whenever total is positive, even if this reply's data
                    // list is empty.
                    page++;
                } else if (page == 1) {// 没有数据
                    datas.clear();
                    adapter.setDatas(datas);
                }
                // The update time is refreshed for every success reply, including one with no
                // data.
                setLastUpdateTime();
            } else {
                MessageTools.showDialogOk(SystemMessageActivity.this, response.errinfo);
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
    protected View createListEmptyView() {
        return getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
    }

    @Override
    protected NormalBaseAdapter<SystemMessage> createAdapter() {
        return new NormalBaseAdapter<SystemMessage>(this);
    }

    @Override
    public View builderItemView(int position, View convertView, ViewGroup parent) {
        ListViewItemHolder holder = null;
        SystemMessage.MessageModel msg;
        // A newly inflated row gets a holder stored as its tag; recycled rows get the holder back
        // from that tag below.
        if (convertView == null) {// 缓存中没有对应的数据
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.system_msg_list_item, null);
            holder = new ListViewItemHolder();
            holder.title = (TextView) convertView.findViewById(R.id.msg_title);
            holder.sendDate = (TextView) convertView.findViewById(R.id.msg_send_date);
            convertView.setTag(holder);
        }

        if (holder == null) {
            holder = (ListViewItemHolder) convertView.getTag();
        }
        msg = (SystemMessage.MessageModel) adapter.getItem(position);
        // A missing title shows the fixed text "abcd".
        holder.title.setText(msg.push_title == null?"abcd":msg.push_title);
        holder.sendDate.setText(msg.push_time);

        // Both branches set a typeface because rows are recycled, so a reused bold row has to be
        // reset to normal.
        if (msg.is_read.equals("0")) {// 未读消息
            holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return convertView;
    }

    class ListViewItemHolder {
        public TextView title;
        public TextView sendDate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SystemMessage.MessageModel msg = (SystemMessage.MessageModel) adapter.getItem(position);
        // Marking read is only local; notifyDataSetChanged redraws the row in normal weight, and
        // no request is sent from here.
        msg.is_read = "1";
        adapter.notifyDataSetChanged();

        Intent messageIntent = new Intent();
        messageIntent.putExtra("system_message_detail_id_tag", msg.id);
        messageIntent.setClass(this, SystemMessageDetailActivity.class);
        startActivity(messageIntent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Resetting to 1 makes the reply clear the old list before adding.
        page = 1;
        requestDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Uses page as it stands, which the last reply has already moved past the loaded page.
        requestDatas();
    }

}
