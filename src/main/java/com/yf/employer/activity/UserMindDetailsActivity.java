/*
 * Shows one feedback entry passed in through the intent, loads its detail, and lets the user
 * delete it. The detail is fetched with a separate async HTTP client whose replies go to
 * responseHandler, which fills the question, reply and send time. The delete request goes through
 * the base activity's httpRequest under a class-plus-key tag. onHttpRequestSuccess matches that
 * tag, sets RESULT_OK and closes the screen, so the list that opened it can drop the entry. The
 * field mind, set in initViews, also supplies the id for the delete in onClick.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.net.http.response.MindResponse;
import com.yf.employer.utils.CodeUtils;
import com.yf.employer.utils.MessageTools;

import java.util.HashMap;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UserMindDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Entry read from the intent extra in initViews; when the extra is absent it stays null and no
     * detail request is sent.
     */
    MindResponse.MindModel mind;
    private final String GET_FEEDBACK_DETAIL = "get_feedback_detail";
    private final String DELETE_FEEDBACK_DETAIL = "delete_feedback_detail";

    /**
     * Key callers use for the Serializable MindModel extra; UserMindsActivity puts the tapped
     * entry under it.
     */
    public static final String OBJECT_IN_BUNDLE_KEY = "object_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mind_details);

        initViews();

        findViewById(R.id.mind_del_btn).setOnClickListener(this);
    }

    private void initViews () {
        mind = (MindResponse.MindModel)getIntent().getSerializableExtra(OBJECT_IN_BUNDLE_KEY);
        if (mind != null) {
            // The URL ends in "?" and every parameter is appended with a leading "&", giving the
            // form "...?&token=...&feedback_id=..."; each value passes through
            // CodeUtils.encodeToString first.
            String url = RequestUrl.getRequestPath("/Feedback/feedbackDetail") + "?";
            url += "&token=" + CodeUtils.encodeToString(AllConsts.userInfo.token);
            url += "&feedback_id=" + CodeUtils.encodeToString(mind.id);

            AsyncHttpClient client = new AsyncHttpClient();
            // The GET runs asynchronously, so the views are filled later, when responseHandler
            // receives the reply.
            client.get(url, responseHandler);
        }
    }

    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            MindResponse.MindDetail details = null;
            try {
            String content = CodeUtils.decodeToString(responseBody);
            details = new Gson().fromJson(content, MindResponse.MindDetail.class);
            } catch (RuntimeException e) {// an empty, non-Base64 or non-JSON reply
                e.printStackTrace();
            }
            // A reply that could not be parsed, or one with no error code, is shown with the same
            // generic failure dialog as a network error.
            if (details == null || details.errcode == null) {
                onFailure(statusCode, headers, responseBody, null);
                return;
            }
            // "00001" is the success code checked by every reply handler in these screens.
            if (details.errcode.equals("00001")) {
                TextView text = (TextView)findViewById(R.id.mind_details_system_answer_content_text);
                // A null or empty reply falls back to a fixed placeholder, and the whole text is
                // indented with seven leading spaces.
                text.setText("       " + getString(R.string.mind_details_system_answer_content,
                        (TextUtils.isEmpty(details.data.answer_content) ? "尚未回复" : details.data.answer_content)));
                TextView text2 = (TextView) findViewById(R.id.mind_send_date);
                // pick_time is a Unix timestamp in seconds
                long timestamp = Long.parseLong(details.data.pick_time);
                // Seconds become milliseconds, e.g. "1500000000" becomes 1500000000000. The parse
                // sits outside the try, so pick_time must hold a plain decimal number.
                DateTime dateTime = new DateTime(timestamp * 1000);
                DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                text2.setText(fmt.print(dateTime));

                TextView text3 = (TextView)findViewById(R.id.mind_details_question);
                text3.setText(details.data.content);
            }
            else {
                MessageTools.showDialogOk(UserMindDetailsActivity.this, details.errinfo);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Called from onSuccess with a null error; every argument is ignored and only the
            // fixed failure message is shown.
            MessageTools.showDialogOk(UserMindDetailsActivity.this, R.string.http_request_failed);
        }
    };

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser responsePaser) {
        // The tag is the Class object's string form ("class " plus the full name) followed by the
        // key, so it only matches when the request was sent with the same getClass() + key
        // expression.
        if (requestIdentifier.equals(getClass() + GET_FEEDBACK_DETAIL)) {
            MindResponse.MindDetail details = responsePaser.paser(MindResponse.MindDetail.class);
            if (details.errcode.equals("00001")) {
                TextView text = (TextView)findViewById(R.id.mind_details_system_answer_content_text);
                text.setText(getString(R.string.mind_details_system_answer_content,
                        (details.data.answer_content == null ? "尚未回复" : details.data.answer_content)));
            }
            else {
                MessageTools.showDialogOk(UserMindDetailsActivity.this, details.errinfo);
            }
        }

        if (requestIdentifier.equals(getClass() + DELETE_FEEDBACK_DETAIL)) {
            BaseHttpResponse response = responsePaser.paser(BaseHttpResponse.class);
            if (response.errcode.equals("00001")) {
                // RESULT_OK tells UserMindsActivity to remove the remembered entry from its list
                // without reloading.
                setResult(RESULT_OK, new Intent());
                finish();
            }
            else {
                MessageTools.showDialogOk(UserMindDetailsActivity.this, response.errinfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mind_del_btn: {
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("token", AllConsts.userInfo.token);
                // Relies on mind having been set by initViews; the delete uses the raw token and
                // id, with no encoding.
                requestParams.put("feedback_id", mind.id);

                // The reply comes back through onHttpRequestSuccess under the
                // DELETE_FEEDBACK_DETAIL tag.
                httpRequest(RequestUrl.getRequestPath("/Feedback/feedbackDel"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + DELETE_FEEDBACK_DETAIL);
                break;
            }
        }
    }
}
