/*
 * Logs an employer in by phone and password, or skips straight to IndexActivity when a previous
 * login is stored. On success the uid, type, status and token from the reply go both into
 * AllConsts.userInfo, which other screens read, and into preferences with isLogin set to true. The
 * next launch restores them without asking. The forgot-password button opens
 * PasswardOptionActivity with action "forgot_pwd", and any other click target opens
 * RegisterActivity. Input is checked locally before the request is sent.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.YFApplication;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.LoginResponse;
import com.yf.employer.utils.MessageTools;

import java.util.HashMap;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity  implements View.OnClickListener{
	
	EditText editTextPhone;
	EditText editTextPassword;
	
	final String LOGIN_REQUEST_IDENTIFER = "login_request";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the saved session into AllConsts.userInfo so later screens have the token, then
		// jumps to the main screen.
		if(preferences.getBoolean("isLogin",false)){
			AllConsts.userInfo.uid = preferences.getString("uid","");
			AllConsts.userInfo.type = preferences.getString("type","");
			AllConsts.userInfo.status = preferences.getString("status","");
			AllConsts.userInfo.token = preferences.getString("token","");

			Intent loginIntent = new Intent(this, IndexActivity.class);
			startActivity(loginIntent);
			finish();
		}
		
		setContentView(R.layout.activity_login);

		TopBarView topBarView = (TopBarView) findViewById(R.id.top);
		View navigationRight = topBarView.getRightView();
		// The top bar's right view has no case of its own, so its clicks fall to the default
		// branch and open registration.
		navigationRight.setOnClickListener(this);

		findViewById(R.id.login_view_forgot_pwd_btn).setOnClickListener(this);
		findViewById(R.id.login_view_submit_btn).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_view_forgot_pwd_btn:
			intent.setClass(v.getContext(), PasswardOptionActivity.class);
			intent.putExtra("action", "forgot_pwd");
			startActivity(intent);
			break;
		case R.id.login_view_submit_btn:
			// inputCheckPass shows its own dialog on failure, so nothing more is done here when it
			// returns false.
			if(inputCheckPass()){
				//登录
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("phone", editTextPhone.getText().toString());
				requestParams.put("password", editTextPassword.getText().toString());
				// The login always sends type "1" along with the phone and password.
				requestParams.put("type", "1");
				httpRequest(RequestUrl.getRequestPath("/Public/loginAction"), BaseHttpRequstTask.REQUEST_TYPE.POST,requestParams, getClass()+LOGIN_REQUEST_IDENTIFER);
			}
			break;
		default:
			intent.setClass(v.getContext(), RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onHttpRequestSuccess(String requestIdentifier,ResponsePaser paser) {
		if(requestIdentifier.equals(getClass()+LOGIN_REQUEST_IDENTIFER))
		{
			LoginResponse response = paser.paser(LoginResponse.class);
			// Only errcode "00001" counts as success; any other code shows errinfo and stays on
			// this screen.
			if (response.errcode.equals("00001")) {
				AllConsts.userInfo.uid = response.uid;
				AllConsts.userInfo.type = response.type;
				AllConsts.userInfo.status = response.status;
				AllConsts.userInfo.token = response.token;

				// Each value is written with its own apply. Together they are the keys onCreate
				// reads on the next launch.
				preferences.edit().putBoolean("isLogin",true).apply();
				preferences.edit().putString("uid",response.uid).apply();
				preferences.edit().putString("type",response.type).apply();
				preferences.edit().putString("status",response.status).apply();
				preferences.edit().putString("token",response.token).apply();

				//网络请求成功保存需要的用户信息
				
				Intent loginIntent = new Intent(this, IndexActivity.class);
				startActivity(loginIntent);
				finish();
				//登录成功，跳转到主页面
			}else{
				MessageTools.showDialogOk(this,response.errinfo);
			}
		}
	}

	//验证输入
	private boolean inputCheckPass(){
		// The phone is checked first, so at most one error dialog shows per tap.
		if(!checkPhoneNum()) return false;
		// Fields are looked up lazily on first check, since onCreate does not bind them.
		if(editTextPassword == null)
			editTextPassword = (EditText) findViewById(R.id.editText_password);
		String pwd = editTextPassword.getText().toString();
		if(TextUtils.isEmpty(pwd)){
			MessageTools.showDialogOk(this,R.string.reg_login_pwd_is_null);
			return false;
		}
		return true;
	}
	//验证手机号码输入的是否正确
	private boolean checkPhoneNum(){
		if(editTextPhone == null)
			editTextPhone = (EditText) findViewById(R.id.editText_phone);
		String phoneNum = editTextPhone.getText().toString();
		if(TextUtils.isEmpty(phoneNum)){
			MessageTools.showDialogOk(this,R.string.reg_phone_num_is_null);
			return false;
		}
		// Eleven digits: a 1, then 3, 5, 7 or 8, then nine more. For example, 13812345678 passes
		// and 14812345678 fails. A mismatch says so in a dialog.
		boolean isPhoneNum = Pattern.matches("^1[3578]\\d{9}$", phoneNum);
		if(!isPhoneNum)
			MessageTools.showDialogOk(this,R.string.reg_phone_num_is_error);
		return isPhoneNum;
	}
	
	@Override
	public void onBackPressed() {
		((YFApplication) getApplication()).exit();
		super.onBackPressed();
	}
}
