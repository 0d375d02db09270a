/*
 * Runs the registration screen. The get-code button checks the phone number, posts it to the
 * send-message endpoint and starts a countdown on that button. The submit button needs the
 * agreement box ticked, then checks name, optional referee code, phone, check code and both
 * passwords in that order, stopping with a dialog at the first failure, and posts the collected
 * fields to the registration endpoint. Both validators look up their fields on first use and write
 * into shared fields: checkPhoneNum sets phoneNum and inputPass fills params, so each must run
 * before the request that reads them. Replies come back through onHttpRequestSuccess, matched by
 * class name plus identifier.
 */
package com.yf.employer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.BaseHttpResponse;
import com.yf.employer.utils.CheckCodeTimer;
import com.yf.employer.utils.MessageTools;

import java.util.HashMap;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These are looked up on first use inside the validators rather than in onCreate;
	 * editTextReferee is looked up again on every submit.
	 */
	EditText editTextName, editTextPhone, editTextCheckCode, editTextPassword,
			editTextRepassword, editTextReferee;
	/**
	 * Overwritten from the phone field on every checkPhoneNum call, even when the check fails; the
	 * request paths read it only right after a passing check.
	 */
	String phoneNum;
	CheckBox checkBoxAgree;

	final String GET_CHECK_CODE_REQUEST_IDENTIFER = "get_check_code_request";
	final String REG_REQUEST_IDENTIFER = "user_reg_request";
	/**
	 * Reused across submits, so keys from an earlier attempt stay until overwritten; that is why
	 * the referee key has to be removed explicitly.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	HashMap<String, String> getSmsParams = new HashMap<String, String>();
	/**
	 * Built once, on the first passing phone check, and bound to the button that was clicked;
	 * later taps restart the same timer.
	 */
	CountDownTimer downTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Both buttons route to this activity's onClick, which dispatches on view id.
		findViewById(R.id.button_get_checkCode).setOnClickListener(this);
		findViewById(R.id.register_view_submit_btn).setOnClickListener(this);

		/* 处理用户协议同意，如果不同意，不能完成注册 */
		checkBoxAgree = (CheckBox) findViewById(R.id.checkBox_agree);
		// 查看用户协议
		findViewById(R.id.textView_agreement).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The agreement opens NOJSWebActivity, which receives the window title and
						// an action code telling it what to show.
						Intent intent = new Intent(RegisterActivity.this,
								NOJSWebActivity.class);
						intent.putExtra("web_window_title",
								getString(R.string.register_notice_window_title));
						intent.putExtra("web_action", NOJSWebActivity.ACTION_CODE_4_REG_NOTIFY);
						startActivity(intent);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_get_checkCode:
			// A failing check has already shown its dialog, so no code is requested and no
			// countdown starts.
			if (checkPhoneNum()) {
				// The identifier is the class plus a constant so replies can be told apart;
				// onHttpRequestSuccess has no branch for this one, so its reply shows nothing
				// here.
				getSmsParams.put("phone", phoneNum);
				getSmsParams.put("type", "1");
				// 请求获取验证码
				httpRequest(RequestUrl.getRequestPath("/Message/sendMsg"),
						BaseHttpRequstTask.REQUEST_TYPE.POST, getSmsParams,
						getClass() + GET_CHECK_CODE_REQUEST_IDENTIFER);
				// 启动验证码倒计时
				if (downTimer == null) {
					// The clicked view is cast to Button, so this case relies on
					// button_get_checkCode being a Button.
					downTimer = new CheckCodeTimer((Button) view);
				}
				downTimer.start();
			}

			break;
		case R.id.register_view_submit_btn:
			// The agreement is checked before any field, so an unticked box only shows a toast and
			// no validation dialogs appear.
			if (!checkBoxAgree.isChecked()) {
				Toast.makeText(this, "请同意用户协议", Toast.LENGTH_SHORT).show();
			}else if (inputPass()) {
				// The progress dialog is dismissed in onHttpRequestSuccess when the registration
				// reply arrives.
				progressDialog.show();
				httpRequest(RequestUrl.getRequestPath("/Public/regClientAction"),
						BaseHttpRequstTask.REQUEST_TYPE.POST, params,
						getClass() + REG_REQUEST_IDENTIFER);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier,
			ResponsePaser paser) {
		if (requestIdentifier.equals(getClass() + REG_REQUEST_IDENTIFER)) {
			progressDialog.dismiss();
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			// "00001" is the success code. The server message is shown either way, and only
			// success closes the screen, once the user taps OK.
			if (response.errcode.equals("00001")) {
				// 注册成功
				MessageTools.showDialogOk(this, response.errinfo, false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			} else {
				MessageTools.showDialogOk(this, response.errinfo);
			}
		}
	}

	/** 用户输入验证 */
	private boolean inputPass() {
		// Stays false unless every nested check passes and the passwords are stored.
		boolean result = false;
		if (editTextName == null) {
			editTextName = (EditText) findViewById(R.id.editText_name);
		}

		// 用户名称
		String name = editTextName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			MessageTools.showDialogOk(this, R.string.reg_name_is_null);
		} else {
			params.put("name", name);

			// The referee code is optional and is sent only when non-empty; a cleared field drops
			// the code an earlier submit put in params.
			editTextReferee = (EditText) findViewById(R.id.editText_referee);
			String refereeCode = editTextReferee.getText().toString();
			if (!TextUtils.isEmpty(refereeCode)) {
				params.put("recommend", refereeCode);
			} else {
				params.remove("recommend");
			}
			// checkPhoneNum shows its own dialog on failure, so this branch only continues on
			// success.
			if (checkPhoneNum()) {
				params.put("phone", phoneNum);
				if (editTextCheckCode == null) {
					editTextCheckCode = (EditText) findViewById(R.id.editText_checkCode);
				}
				// 查看验证码是否为空
				String checkNum = editTextCheckCode.getText().toString();
				if (TextUtils.isEmpty(checkNum)) {
					MessageTools.showDialogOk(this, R.string.reg_check_num_is_null);
				} else {
					params.put("code", checkNum);
					if (editTextPassword == null) {
						editTextPassword = (EditText) findViewById(R.id.editText_password);
					}
					if (editTextRepassword == null) {
						editTextRepassword = (EditText) findViewById(R.id.editText_repassword);
					}
					String loginPwd = editTextPassword.getText().toString();
					String loginRePwd = editTextRepassword.getText().toString();
					// An empty field in either box fails before the comparison; both fields are
					// then selected so the user can retype them.
					if (TextUtils.isEmpty(loginPwd) || TextUtils.isEmpty(loginRePwd)) {
						MessageTools.showDialogOk(this, R.string.reg_login_pwd_is_null);
						editTextPassword.selectAll();
						editTextRepassword.selectAll();
					} else if (!loginPwd.equals(loginRePwd)) {
						MessageTools.showDialogOk(this, R.string.reg_login_pwd_is_diff);
						editTextPassword.selectAll();
						editTextRepassword.selectAll();
					} else {
						// Both values go to the server even though they have just been checked as
						// equal.
						params.put("password", loginPwd);
						params.put("repassword", loginRePwd);
						result = true;
					}
				}
			}
		}
		return result;
	}

	/** 验证手机号码输入 */
	private boolean checkPhoneNum() {
		boolean result = false;
		if (editTextPhone == null) {
			editTextPhone = (EditText) findViewById(R.id.editText_phone);
		}
		// Read fresh from the field each time, so an edit after requesting a code is picked up on
		// submit.
		phoneNum = editTextPhone.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			MessageTools.showDialogOk(this, R.string.reg_phone_num_is_null);
		} else {
			// Needs 11 digits starting with 1 then 3, 5, 7 or 8: "13812345678" passes,
			// "12812345678" fails. A non-empty number that fails says so in a dialog.
			result = Pattern.matches("^1[3578]\\d{9}$", phoneNum);
			if (!result) {
				MessageTools.showDialogOk(this, R.string.reg_phone_num_is_error);
			}
		}
		return result;
	}
}
