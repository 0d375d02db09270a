/*
 * One screen serves three password flows: forgotten login password, changing the login password,
 * and changing the pay password, chosen by the "action" intent extra. initWindow sets hints and
 * title per flow. The code button checks the phone number, posts an SMS code request with a
 * per-flow type and starts a countdown on the button. The confirm button checks every field and
 * posts the new password to a per-flow path. Replies reach onHttpRequestSuccess, matched by
 * identifiers built from the class plus a constant. Only the two change flows send the user's
 * token.
 */
package com.yf.employer.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.utils.CheckCodeTimer;
import com.yf.employer.utils.MessageTools;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class PasswardOptionActivity extends BaseActivity {
	public static final String OPTION_FORGOT_PWD = "forgot_pwd";
	public static final String OPTION_MODIFY_LOGIN_PWD = "modify_login_pwd";
	public static final String OPTION_MODIFY_PAY_PWD = "modify_pay_pwd";
	/**
	 * Intent extra name whose value is one of the three OPTION_ constants above.
	 */
	public static final String OPTION_KEY = "action";

	/**
	 * Combined with the class, e.g. getClass() + this gives "class
	 * com.yf.employer.activity.PasswardOptionActivityget_check_code_request", to tag the request
	 * and match its reply.
	 */
	final String GET_CHECK_CODE_REQUEST_IDENTIFER = "get_check_code_request";
	final String REG_REQUEST_IDENTIFER = "user_reg_request";

	EditText newPwdInput;
	EditText newPwdReInput;
	EditText editTextPhone;
	EditText editTextCode;
	Button buttonConfirm;
	Button buttonCode;
	/**
	 * Set by checkPhoneNum and read by both click branches afterwards.
	 */
	String phoneNum;

	/**
	 * Created on the first code request and restarted on later ones.
	 */
	CountDownTimer downTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd);
		newPwdInput = (EditText) findViewById(R.id.new_pwd_input);
		newPwdReInput = (EditText) findViewById(R.id.new_pwd_reinput);
		editTextPhone = (EditText) findViewById(R.id.editText_phone);
		editTextCode = (EditText) findViewById(R.id.editText_code);
		buttonConfirm = (Button) findViewById(R.id.button_confirm);
		buttonCode = (Button) findViewById(R.id.button_code);
		buttonConfirm.setOnClickListener(onClickListener);
		buttonCode.setOnClickListener(onClickListener);
		// Called after the fields are found because it sets hints on the two password inputs.
		initWindow();
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
		// Must build the identifier exactly as the sendMsg call in onClick does, including the
		// "class " prefix of the Class string.
		if (requestIdentifier.equals(PasswardOptionActivity.this.getClass() + GET_CHECK_CODE_REQUEST_IDENTIFER)) {
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			MessageTools.showDialogOk(PasswardOptionActivity.this, response.errinfo);
		}

		// All three confirm flows send this same identifier, so this branch handles replies for
		// forgotten, login and pay passwords alike. Only errcode "00001" closes the screen.
		if (requestIdentifier.equals(String.valueOf(this.getClass()) + OPTION_MODIFY_LOGIN_PWD)) {
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			if (response.errcode.equals("00001")) {
				MessageTools.showDialogOk(this, response.errinfo);
				PasswardOptionActivity.this.finish();
			} else {
				MessageTools.showDialogOk(this, response.errinfo);
			}
		}
	}

	private void initWindow() {
		String option = this.getIntent().getStringExtra(OPTION_KEY);
		// With no option extra the layout's own title and hints stay.
		if (TextUtils.isEmpty(option)) {
			return;
		}
		// The forgotten-password flow keeps the layout's defaults.
		if (option.equals(OPTION_FORGOT_PWD)) {// 忘记密码的窗口
			return;
		}
		TopBarView topBarView = (TopBarView) this.findViewById(R.id.top);
		newPwdInput.setHint(getString(R.string.forgot_view_new_pwd_title));
		newPwdReInput.setHint(getString(R.string.forgot_view_new_pwd_check_title));
		// Any other option value still gets the new hints but keeps the default title.
		if (option.equals(OPTION_MODIFY_LOGIN_PWD)) {
			topBarView.setTitleText(R.string.modify_login_pwd_window_title);
		} else if (option.equals(OPTION_MODIFY_PAY_PWD)) {
			topBarView.setTitleText(R.string.modify_pay_pwd_window_title);
		}
	}

	private boolean checkPhoneNum() {
		if (editTextPhone == null) {
			editTextPhone = (EditText) findViewById(R.id.editText_phone);
		}
		// phoneNum is stored before it is checked, so it holds the entered text even when the
		// check fails.
		phoneNum = editTextPhone.getText().toString();

		if (TextUtils.isEmpty(phoneNum)) {
			MessageTools.showDialogOk(PasswardOptionActivity.this, R.string.reg_phone_num_is_null);
			return false;
		}

		// 匹配正则表达式
		boolean result = Pattern.matches("^1[3578]\\d{9}$", phoneNum);
		if (!result) {
			MessageTools.showDialogOk(PasswardOptionActivity.this, R.string.reg_phone_num_is_error);
		}
		return result;
	}

	/**
	 * 验证数据是否文入数据
	 * 
	 * @return
	 */
	private boolean inputPass() {
		// Checks phone, code and both password fields in that order, stopping with a dialog at the
		// first failure. Phone and code go into requestParams as they pass, so the caller clears
		// the map first.
		if (!checkPhoneNum()) {
			return false;
		}
		requestParams.put("phone", phoneNum);
		if (editTextCode == null) {
			editTextCode = (EditText) findViewById(R.id.editText_code);
		}
		String checkNum = editTextCode.getText().toString();
		if (TextUtils.isEmpty(checkNum)) {
			MessageTools.showDialogOk(PasswardOptionActivity.this, R.string.reg_check_num_is_null);
			return false;
		}
		requestParams.put("code", checkNum);
		if (newPwdInput == null) {
			newPwdInput = (EditText) findViewById(R.id.editText_password);
		}
		if (newPwdReInput == null) {
			newPwdReInput = (EditText) findViewById(R.id.editText_repassword);
		}

		String loginPwd = newPwdInput.getText().toString();
		String loginRePwd = newPwdReInput.getText().toString();

		if (TextUtils.isEmpty(loginPwd) || TextUtils.isEmpty(loginRePwd)) {
			MessageTools.showDialogOk(PasswardOptionActivity.this, R.string.reg_login_pwd_is_null);
			// Both fields are selected so the user can retype the pair.
			newPwdInput.selectAll();
			newPwdReInput.selectAll();
			return false;
		}

		// Exact, case-sensitive comparison of the two entries.
		if (!loginPwd.equals(loginRePwd)) {
			MessageTools.showDialogOk(PasswardOptionActivity.this, R.string.reg_login_pwd_is_diff);
			newPwdInput.selectAll();
			newPwdReInput.selectAll();
			return false;
		}

		return true;
	}

	/**
	 * Kept across code requests; each request overwrites type and phone, and token for the change
	 * flows.
	 */
	HashMap<String, String> getSmsParams = new HashMap<String, String>();

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String option = PasswardOptionActivity.this.getIntent().getStringExtra(OPTION_KEY);
			switch (v.getId()) {
			case R.id.button_code:
				if (checkPhoneNum()) {// 请求验证数据
					// Each flow sends its own type value to the SMS endpoint.
					if (option.equals(OPTION_FORGOT_PWD)) {
						getSmsParams.put("type", "2");
					} else if (option.equals(OPTION_MODIFY_LOGIN_PWD)) {
						getSmsParams.put("type", "5");
					} else if (option.equals(OPTION_MODIFY_PAY_PWD)) {
						getSmsParams.put("type", "3");
					}
					
					if(!option.equals(OPTION_FORGOT_PWD)){
						getSmsParams.put("token", AllConsts.userInfo.token);
					}

					getSmsParams.put("phone", phoneNum);
					httpRequest(RequestUrl.getRequestPath("/Message/sendMsg"), BaseHttpRequstTask.REQUEST_TYPE.POST, getSmsParams, PasswardOptionActivity.this.getClass() + GET_CHECK_CODE_REQUEST_IDENTIFER);
					if (downTimer == null) {
						// The timer is bound to the tapped code button.
						downTimer = new CheckCodeTimer((Button) v);
					}
					// The countdown starts when the request is sent, whatever the reply.
					downTimer.start();
				}
				break;
			case R.id.button_confirm:
				// Cleared so that values from an earlier failed attempt do not carry into this
				// request.
				requestParams.clear();
				if (inputPass()) {// 请求重置密码
					String path = null;
					if (option.equals(OPTION_FORGOT_PWD)) {
						path = "/Public/forgetAction";
						// Each endpoint names its two password fields differently; both hold the
						// two inputs' text.
						requestParams.put("password", newPwdInput.getText().toString());
						requestParams.put("repassword", newPwdReInput.getText().toString());
					} else if (option.equals(OPTION_MODIFY_LOGIN_PWD)) {
						path = "/Public/changeLoginPassword";
						requestParams.put("new_password", newPwdInput.getText().toString());
						requestParams.put("confirm_password", newPwdReInput.getText().toString());
					} else if (option.equals(OPTION_MODIFY_PAY_PWD)) {
						path = "/Public/changepaypwd";
						requestParams.put("paypwd", newPwdInput.getText().toString());
						requestParams.put("repaypwd", newPwdReInput.getText().toString());
					}
					
					if(!option.equals(OPTION_FORGOT_PWD)){
						requestParams.put("token", AllConsts.userInfo.token);
					}
					
					// Uses the OPTION_MODIFY_LOGIN_PWD identifier for every flow, which
					// onHttpRequestSuccess relies on.
					httpRequest(RequestUrl.getRequestPath(path), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, String.valueOf(PasswardOptionActivity.this.getClass()) + OPTION_MODIFY_LOGIN_PWD);
				}
				break;
			}
		}
	};

	AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Filled by inputPass and then by the confirm branch before each password request.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();

	AsyncHttpResponseHandler codeResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
			Log.e("ceontent", content);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};
	AsyncHttpResponseHandler changePassResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
			Log.e("ceontent", content);
			finish();
			Toast.makeText(PasswardOptionActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};
}
