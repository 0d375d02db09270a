/*
 * Shows the list of common questions. onCreate posts the user's token to the FAQ endpoint, and a
 * successful reply with at least one entry builds the adapter and sets it on the list. Each row
 * shows an entry's title, and tapping a row opens ProblemsTypeActivity with that entry. Two more
 * buttons either pass a fixed number to CommonUtil.mackCall or open SendMindActivity.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.QuestResponse;
import com.yf.employer.net.http.response.QuestResponse.QuestModel;
import com.yf.employer.utils.CommonUtil;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.viewholders.ServiceListItemViewHolder;

import java.util.HashMap;

/**
 * 常见问题界面
 *
 */
public class ServiceActivity extends BaseActivity implements NormalBaseAdapter.ItemBuilder, AdapterView.OnItemClickListener, View.OnClickListener {
    ListView menuList;
    /**
     * Stays null until a successful, non-empty reply arrives; builderItemView and onItemClick read
     * it, and they only run once it has been set on the list.
     */
    NormalBaseAdapter<QuestModel> menuAdapter;

    final String GET_PROBLEM_LIST = "get_problem_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        menuList = (ListView) findViewById(R.id.service_menu_list);

        String[] ss = new String[]{"com.yf.employer.activity.OderQuestionsActivity", "", "", "", "", ""};

        // The click listener is set before any adapter exists, so taps only arrive once rows have
        // been shown.
        menuList.setOnItemClickListener(this);
        //发送请求
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The token is read directly from AllConsts.userInfo, so the user info must already be
        // set.
        requestParams.put("token", AllConsts.userInfo.token);
        httpRequest(RequestUrl.getRequestPath("/Faq/faqList"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, getClass() + GET_PROBLEM_LIST);

        findViewById(R.id.service_online).setOnClickListener(this);
        findViewById(R.id.send_your_mind).setOnClickListener(this);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if (requestIdentifier.equals(getClass() + GET_PROBLEM_LIST)) {
            QuestResponse response = paser.paser(QuestResponse.class);
            if (response.errcode.equals("00001")) {
                // An empty list leaves the ListView with no adapter, and no message is shown.
                if (response.data.size() > 0) {
                    menuAdapter = new NormalBaseAdapter<QuestModel>(this);
                    menuAdapter.setDatas(response.data);
                    menuList.setAdapter(menuAdapter);
                }
            } else {
                // Only a failing code shows the server's message; a success with no entries stays
                // silent.
                MessageTools.showDialogOk(this, response.errinfo);
            }
        }
    }

    @Override
    public View builderItemView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.service_menu_list_item, null);
        }
        try {
            // If the holder cannot be created, the trace is printed and the row is returned
            // without its title filled in.
            ServiceListItemViewHolder holder = createViewHolder(ServiceListItemViewHolder.class, convertView);
            QuestModel dataObject = (QuestModel) menuAdapter.getItem(index);
            holder.menu_title.setText(dataObject.title);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        QuestModel dataObject = (QuestModel) menuAdapter.getItem(index);
        Intent intent = new Intent();
        // The whole entry travels as an extra, which putExtra accepts only if QuestModel is
        // Serializable or Parcelable.
        intent.putExtra("action_problem_type", dataObject);
        intent.setClass(this, ProblemsTypeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The switch has no default, so clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.service_online:
                CommonUtil.mackCall(this, "10086");
                break;
            case R.id.send_your_mind:
                startActivity(new Intent(ServiceActivity.this, SendMindActivity.class));
                break;
        }
    }
}
