/*
 * Runs the feedback form. OK posts the non-empty text with the user's token to the feedback
 * endpoint. The reply is shown in a dialog whose OK button closes the screen only when the server
 * returned the success code. Cancel closes at once when the box is empty and asks for confirmation
 * first when text has been typed.
 */
package com.yf.employer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.utils.MessageTools;

import java.util.HashMap;

/**
 * 文件描述：发送意见
 */
public class SendMindActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;
    /**
     * Joined with the class name to form the request identifier that onHttpRequestSuccess matches.
     */
    private final String SEND_FEEDBACK = "send_feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mind);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.user_mind_text);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if (requestIdentifier.equals(getClass() + SEND_FEEDBACK)) {
            // Declared final so the dialog's click listener can read errcode later.
            final BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            // The server message is shown whether the request succeeded or not; the outcome is
            // decided only when the user taps OK.
            MessageTools.showDialogOk(SendMindActivity.this, response.errinfo, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (response.errcode.equals("00001")) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // TextUtils.isEmpty checks only length, so text made only of spaces is sent.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    HashMap<String, String> requestParams = new HashMap<String, String>();
                    requestParams.put("feedback", editText.getText().toString());
                    // The token is read directly from AllConsts.userInfo, which must already be
                    // set when this screen is used.
                    requestParams.put("token", AllConsts.userInfo.token);
                    httpRequest(RequestUrl.getRequestPath("/Feedback/feedbackAction"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, getClass() + SEND_FEEDBACK);
                } else {
                    MessageTools.showDialogOk(SendMindActivity.this, "内容不能为空");
                }
                break;
            case R.id.cancel_btn:
                // Typed text makes cancel confirm first; the negative button has no listener, so
                // it only dismisses the dialog and the form stays open.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setMessage("是否确认退出")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", null);
                    builder.show();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
