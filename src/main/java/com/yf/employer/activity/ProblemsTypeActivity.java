/*
 * Shows the questions in one FAQ category. The QuestModel from the intent supplies the title and
 * the id sent to the problem-detail-list endpoint, and the reply fills a NormalBaseAdapter. The
 * activity is both the adapter's item builder and the list's click listener, so row drawing and
 * taps read the adapter's items by the same index.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.NormalBaseAdapter;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.QuestResponse.QuestModel;
import com.yf.employer.net.http.response.QuestionDetailsResponse;
import com.yf.employer.net.http.response.QuestionDetailsResponse.QuestionDetail;
import com.yf.employer.utils.MessageTools;
import com.yf.employer.viewholders.ServiceListItemViewHolder;

import java.util.HashMap;

/**
 * 某一类常见问题的问题列表: the type comes in the "action_problem_type" extra; a tapped question
 * opens AnswerActivity.
 */
public class ProblemsTypeActivity extends BaseActivity implements NormalBaseAdapter.ItemBuilder, AdapterView.OnItemClickListener {
    /**
     * Suffix of the request tag, matched in onHttpRequestSuccess against getClass() plus this
     * value.
     */
    final String GET_PROBLEM_DETAIL_LIST = "get_problem_detail_list";

    ListView questionList;
    NormalBaseAdapter<QuestionDetail> questionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_questions);
        QuestModel type = (QuestModel) getIntent().getSerializableExtra("action_problem_type");
        // Without a category there is nothing to load, so the screen closes before any view is
        // bound or request sent.
        if (type == null) {
            finish();
            return;
        }
        // The type's title replaces the layout's default title.
        if (!TextUtils.isEmpty(type.title)) {
            ((TopBarView) findViewById(R.id.top)).setTitleText(type.title);
        }
        questionList = (ListView) findViewById(R.id.service_menu_list);
        // Passing this makes builderItemView the source of every row.
        questionAdapter = new NormalBaseAdapter<QuestionDetail>(this);
        questionList.setAdapter(questionAdapter);
        questionList.setOnItemClickListener(this);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The token of the current user from AllConsts goes with the category id.
        requestParams.put("token", AllConsts.userInfo.token);
        requestParams.put("id", type.id);
        httpRequest(RequestUrl.getRequestPath(RequestUrl.SubPaths.problemDetailList), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, getClass() + GET_PROBLEM_DETAIL_LIST);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if (requestIdentifier.equals(getClass() + GET_PROBLEM_DETAIL_LIST)) {
            QuestionDetailsResponse response = paser.paser(QuestionDetailsResponse.class);
            // With the accepted errcode the list takes the reply's data; otherwise errinfo is
            // shown and the list keeps what it had.
            if (response.errcode.equals("00001")) {
                questionAdapter.setDatas(response.data);
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }
        }
    }

    @Override
    public View builderItemView(int index, View convertView, ViewGroup parent) {
        // A row is inflated without a parent only when the ListView has none to recycle; a
        // recycled row is reused as it is.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.service_menu_list_item, null);
        }
        try {
            // createViewHolder takes the holder class and can throw the two reflection exceptions
            // caught below; on either, the row is returned without a new title.
            ServiceListItemViewHolder holder = createViewHolder(ServiceListItemViewHolder.class, convertView);
            // scene is the question itself
            holder.menu_title.setText(((QuestionDetail) questionAdapter.getItem(index)).scene);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The list has no header views added here, so the click position matches the adapter
        // index.
        QuestionDetail question = (QuestionDetail) questionAdapter.getItem(index);
        Intent intent = new Intent(this, AnswerActivity.class);
        // Only the question's id is passed on, under AnswerActivity.QUESTION_ID_TAG.
        intent.putExtra(AnswerActivity.QUESTION_ID_TAG, question.id);
        startActivity(intent);
    }
}
