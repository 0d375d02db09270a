/*
 * Lets a logged-in user move the account to a new phone number in two steps. Tapping the
 * check-code button validates the old number, posts it to /Message/sendMsg and starts a countdown
 * on that button. Tapping OK validates the old number, the new number and the code, then posts
 * them with the token to /Public/changePhoneAction. Both replies return through
 * onHttpRequestSuccess, told apart by identifiers made of the class plus a constant. checkPhoneNum
 * must run before a request because it writes oldPhone, and inputPass fills the shared params map
 * that the OK request sends.
 */
package com.yf.employer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yf.employer.AllConsts;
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

public class ModifyBindPhoneActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Each request identifier is this.getClass() concatenated with one of these constants, and
	 * onHttpRequestSuccess rebuilds it the same way to match a reply to its request.
	 */
	final String GET_CHECK_CODE_REQUEST_IDENTIFER = "get_check_code_request";
	final String CHANGE_BINDING_PHONE_REQUEST = "change_binding_phone_request";
	CountDownTimer downTimer;
	EditText editTextOldPhone;
	EditText editTextNewPhone;
	EditText editTextCheckCode;
	String oldPhone;
	/**
	 * The map lives as long as the screen and is reused on every OK tap. Each tap puts the same
	 * keys again, so values left by a failed validation are overwritten on the next try.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_bind_phone);
		findViewById(R.id.button_get_checkCode).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		editTextOldPhone = (EditText) findViewById(R.id.editText_old_phone);
		editTextNewPhone = (EditText) findViewById(R.id.editText_new_phone);
		editTextCheckCode = (EditText) findViewById(R.id.editText_checkCode);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_get_checkCode:
			// If the old number fails validation, checkPhoneNum has already shown a dialog, so no
			// request is sent and no countdown starts.
			if(checkPhoneNum()){
				// This local map hides the params field, so the check-code request carries only
				// token, phone and type and leaves the shared map untouched.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("token", AllConsts.userInfo.token);
				params.put("phone", oldPhone);
				params.put("type", "4");
				httpRequest(RequestUrl.getRequestPath("/Message/sendMsg"),
						BaseHttpRequstTask.REQUEST_TYPE.POST, params, this
								.getClass() + GET_CHECK_CODE_REQUEST_IDENTIFER);
			// The timer is built on the first tap around the tapped button and then reused, so
			// later taps start the same instance again.
			if (downTimer == null)
				downTimer = new CheckCodeTimer((Button) v);
			downTimer.start();}
			break;
		case R.id.ok_btn:
			// inputPass has already put phone, new_phone and code into params; only the token is
			// added here.
			if (inputPass()) {
				params.put("token", AllConsts.userInfo.token);
				httpRequest(RequestUrl.getRequestPath("/Public/changePhoneAction"),
						BaseHttpRequstTask.REQUEST_TYPE.POST, params,
						this.getClass() + CHANGE_BINDING_PHONE_REQUEST);
			}
			break;
		case R.id.cancel_btn:
			finish();
			break;
		}
	}
	
	@Override
	public void onHttpRequestSuccess(String requestIdentifier,ResponsePaser paser) {
		
		// An errcode of "00001" counts as success. For the check-code reply, success shows nothing
		// and any other code shows errinfo in a dialog.
		if (requestIdentifier.equals(this.getClass() + GET_CHECK_CODE_REQUEST_IDENTIFER)) {
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			if(!response.errcode.equals("00001")){
					MessageTools.showDialogOk(this, response.errinfo);
			}
		}
		if(requestIdentifier.equals(this.getClass()+CHANGE_BINDING_PHONE_REQUEST)){
			BaseHttpResponse response=paser.paser(BaseHttpResponse.class);
			if(response.errcode.equals("00001")){
				// The screen closes once the user taps OK.
				MessageTools.showDialogOk(this, "修改绑定手机成功，请重新登录", false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				// isLogin is cleared at once so the next start treats the user as logged out.
				preferences.edit().putBoolean("isLogin", false).apply();
			}else{
				MessageTools.showDialogOk(this, response.errinfo);
			}
		}
	}
	/**
	 * Checks stop at the first failure, in a fixed order: old number, new number, then code, and
	 * each failure shows its own dialog. The new number only has to start with 1 and be eleven
	 * characters long, so "12812345678" passes here although the old-number pattern rejects it.
	 */
	private boolean inputPass() {
		if (!checkPhoneNum()) {
			return false;
		} else {
			params.put("phone", oldPhone);
		}
		// If the field is null, it is looked up again so getText below has a view to read.
		if(editTextNewPhone==null){
			editTextNewPhone=(EditText) findViewById(R.id.editText_new_phone);
		}
		String newPhone=editTextNewPhone.getText().toString();
		if (TextUtils.isEmpty(newPhone)) {
			MessageTools.showDialogOk(this, R.string.reg_phone_num_is_null);
			return false;
		}
		else if (!newPhone.startsWith("1")) {
			MessageTools.showDialogOk(this, R.string.reg_phone_num_is_error);
			// Selecting all the text lets the user type over the rejected number at once.
			editTextNewPhone.selectAll();
			return false;
		}else if (newPhone.length() != 11) {
			MessageTools.showDialogOk(this, R.string.reg_phone_num_is_error);
			editTextNewPhone.selectAll();
			return false;
		}else{
			params.put("new_phone", newPhone);
		}
		
		if(editTextCheckCode==null){
			editTextCheckCode = (EditText) findViewById(R.id.editText_checkCode);
		}
		String checkNum = editTextCheckCode.getText().toString();
		
		if (TextUtils.isEmpty(checkNum)) {
			MessageTools.showDialogOk(this, R.string.reg_check_num_is_null);
			return false;
		}
		else {
			params.put("code", checkNum);
		}
		return true;
	}
	private boolean checkPhoneNum(){
		if(editTextOldPhone==null){
			editTextOldPhone=(EditText) findViewById(R.id.editText_old_phone);
		}
		// oldPhone is stored even when validation fails below, so it always holds the last text
		// read.
		oldPhone = editTextOldPhone.getText().toString();
		if (TextUtils.isEmpty(oldPhone)) {
			MessageTools.showDialogOk(this, R.string.reg_phone_num_is_null);
			return false;
		}
		// The old number must be eleven digits starting with 1 and then 3, 5, 7 or 8:
		// "13812345678" passes, "12812345678" does not. A failed match says so in a dialog.
		boolean result = Pattern.matches("^1[3578]\\d{9}$", oldPhone);
		if (!result) {
			MessageTools.showDialogOk(this, R.string.reg_phone_num_is_error);
		}
		return result;
	}

	
}
