/*
 * Shows one system message whose id arrives as an intent extra, and can open the order linked to
 * it. onCreate sends a GET for the message detail, and responseHandler fills the title, time and
 * content views from the reply. It also stores the parsed reply in the message field and sets
 * whether the pay button is shown. A pay-button click reads message to open OrderDetailsActivity
 * for the linked order. Without an id the screen closes without sending a request.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.fragment.OrderFragment;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.response.SystemMessage;
import com.yf.employer.utils.CodeUtils;
import com.yf.employer.utils.MessageTools;

import org.apache.http.Header;

public class SystemMessageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the message id; onCreate reads it as a
     * String.
     */
    public static final String SYSTEM_MESSAGE_DETAIL_ID_TAG = "system_message_detail_id_tag";

    private String messageID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        messageID = getIntent().getExtras().getString(SYSTEM_MESSAGE_DETAIL_ID_TAG);
        if (messageID != null) {

            buttonPay = (Button) findViewById(R.id.system_message_button_pay);
            buttonPay.setOnClickListener(this);

            // The token and mid values go through CodeUtils.encodeToString before they are
            // appended to the query string.
            String url = RequestUrl.getRequestPath("/Message/messageDetail") + "?";
            url += "&token=" + CodeUtils.encodeToString(AllConsts.userInfo.token);
            url += "&mid=" + CodeUtils.encodeToString(messageID);
            AsyncHttpClient client = new AsyncHttpClient();
            // responseHandler is a field initializer, so it already exists when onCreate hands it
            // to the client.
            client.get(url, responseHandler);
        } else {
            finish();
        }
    }

    private Button buttonPay;
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body goes through CodeUtils.decodeToString before Gson parses it; a parse
            // exception leaves message as it was.
            try {
            String content = CodeUtils.decodeToString(responseBody);
            message = new Gson().fromJson(content, SystemMessage.MessageDetail.class);
            } catch (RuntimeException e) {// an empty, non-Base64 or non-JSON reply
                e.printStackTrace();
            }
            // A reply that gives no parsed message or no errcode goes to onFailure, so the user
            // sees the same request-failed dialog as for a network error.
            if (message == null || message.errcode == null) {
                onFailure(statusCode, headers, responseBody, null);
                return;
            }
            // "00001" is the success code; any other errcode shows the server's errinfo instead of
            // the message.
            if (message.errcode.equals("00001")) {
                ((TextView) findViewById(R.id.system_message_detail_title)).setText(message.data.push_title);
                ((TextView) findViewById(R.id.system_message_detail_time)).setText(message.data.push_time);
                ((TextView) findViewById(R.id.system_message_detail_content)).setText(message.data.push_content);
                // An empty order_id leaves the pay button as the layout set it; "0" hides it and
                // any other id shows it.
                if (!TextUtils.isEmpty(message.data.order_id)) {
                    if (message.data.order_id.equals("0")) {
                        buttonPay.setVisibility(View.GONE);
                    } else {
                        buttonPay.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                MessageTools.showDialogOk(SystemMessageDetailActivity.this, message.errinfo);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            MessageTools.showDialogOk(SystemMessageDetailActivity.this, R.string.http_request_failed);
        }
    };

    private SystemMessage.MessageDetail message;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_message_button_pay:
                Intent intent = new Intent();
                intent.setClass(SystemMessageDetailActivity.this, OrderDetailsActivity.class);
                // The order screen is opened in the FINISHED_DATAS mode, with the message's
                // order_id passed as order_details_num.
                OrderFragment.DATA_TYPE currentDataType = OrderFragment.DATA_TYPE.FINISHED_DATAS;
                intent.putExtra("order_details_type", currentDataType);
                intent.putExtra("order_details_num", message.data.order_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
