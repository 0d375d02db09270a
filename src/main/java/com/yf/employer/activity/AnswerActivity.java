/*
 * Shows the stored answer to one help question. The question id comes from the launching intent.
 * It is sent with the user's token to /Faq/faqDetail, and the reply fills the question and answer
 * text views. Without an id the screen closes at once and sends no request.
 */
package com.yf.employer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.response.QuestResponse;
import com.yf.employer.utils.CodeUtils;
import com.yf.employer.utils.MessageTools;

import org.apache.http.Header;

/**
 * the answer for question;
 *
 */
public class AnswerActivity extends BaseActivity {
	/**
	 * Intent extra key under which the caller must put the question id as a String; a missing
	 * extra makes onCreate finish the activity.
	 */
	public static final String QUESTION_ID_TAG="question_id_tag";
	final String ANSWER_REQUEST="answer_request";
	TextView question,answer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_4_service);
		question=(TextView)findViewById(R.id.service_question_in_answer_title);
		answer=(TextView)findViewById(R.id.service_answer_in_answer);
		
		String problemID=getIntent().getStringExtra(QUESTION_ID_TAG);
		if(problemID!=null)
		{
			// The path already ends in "?" and every parameter is appended with a leading "&", so
			// the query reads "?&token=...&id=...". Both values go through
			// CodeUtils.encodeToString first.
			String url=RequestUrl.getRequestPath("/Faq/faqDetail")+"?";
			url+="&token="+CodeUtils.encodeToString(AllConsts.userInfo.token);
			url+="&id="+CodeUtils.encodeToString(problemID);
			 AsyncHttpClient Client = new AsyncHttpClient();
			 Client.get(url, responseHandler);
		}
		else
		{
			finish();
		}
	}
	
     /**
      * The reply is turned into text by CodeUtils.decodeToString and then mapped by Gson onto
      * AnswerModel. A RuntimeException in either step leaves response null. A null response or a
      * missing errcode shows the generic request-failed dialog.
      */
     AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        	QuestResponse.AnswerModel response = null;
        	try {
        	 String content =CodeUtils.decodeToString(responseBody);
        	Gson gson = new Gson();
        	response = gson.fromJson(content, QuestResponse.AnswerModel.class);
        	} catch (RuntimeException e) {// an empty, non-Base64 or non-JSON reply
        		e.printStackTrace();
        	}
        	if (response == null || response.errcode == null) {
        		MessageTools.showDialogOk(AnswerActivity.this, R.string.http_request_failed);
        		return;
        	}
     		 // Only errcode "00001" fills the views, with scene as the question and answer as the
     		 // answer. An empty or null field keeps the text the layout already shows. Any other
     		 // code shows the server's errinfo.
     		 if(response.errcode.equals("00001"))
    		 {
    			 String quest=response.data.scene;
    			 String answerstr=response.data.answer;
    			 if(!TextUtils.isEmpty(answerstr))
    				 answer.setText(answerstr);
    			 if(!TextUtils.isEmpty(quest))
    				 question.setText(quest);
    		 }
             else
    		 {
    			 MessageTools.showDialogOk(AnswerActivity.this, response.errinfo);
    		 }
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
         }
     };
}
