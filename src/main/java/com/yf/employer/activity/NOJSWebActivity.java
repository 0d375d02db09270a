/*
 * Shows one of two fixed web pages in a NoJSWebView, chosen by an int extra stored under
 * webAction. Code 1 loads the employer_code page and code 2 the registration notice, and both URLs
 * are built by RequestUrl.getWebRequestPath. An optional string extra under windowTitle replaces
 * the top bar title.
 */
package com.yf.employer.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.views.NoJSWebView;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.utils.MessageTools;

/**
 * 不需要JS解析的网页
 */
public class NOJSWebActivity extends BaseActivity {
	/**
	 * These are the intent extra keys that callers use for the action code and the title.
	 */
	public static final String webAction="web_action";
	public static final String windowTitle="web_window_title";
	public static final int ACTION_CODE_4_DRIVER_RULES=1;
	public static final int ACTION_CODE_4_REG_NOTIFY=2;
	NoJSWebView webView;
	final String userRulesUrl=RequestUrl.getWebRequestPath("/employer_code.htm");
	final String regNotifyUrl=RequestUrl.getWebRequestPath("/employer_reg_code.htm");
	TopBarView topBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_rules_layout);
		webView = (NoJSWebView) findViewById(R.id.webview);
		// The web view is given the progressDialog that this activity inherits.
		webView.setProgressDialog(progressDialog);
		topBarView=(TopBarView) findViewById(R.id.base_top_bar);
		// With no action extra, the code is -1 and falls to the default branch.
		int actionCode=getIntent().getIntExtra(webAction, -1);
		String windowTitleStr=getIntent().getStringExtra(windowTitle);
		if(!TextUtils.isEmpty(windowTitleStr)){
			topBarView.setTitleText(windowTitleStr);
		}
		// url stays null for unknown codes, so nothing is loaded and only the error dialog shows.
		String url=null;
		switch (actionCode) {
		case ACTION_CODE_4_DRIVER_RULES:
			url=userRulesUrl;
			break;
		case ACTION_CODE_4_REG_NOTIFY:
			url=regNotifyUrl;
			break;
		default:
			MessageTools.showDialogOk(NOJSWebActivity.this,
					R.string.webview_action_unkown);
			break;
		}
		if(!TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		}
	}

}
