/*
 * One form serves both deposit and withdraw, chosen by the jump_from extra. A withdraw shows the
 * account field, uses the withdraw labels and posts to /Balance/withdrawAction; a deposit posts to
 * the recharge path. Both use the same tag. On an accepted reply, the result screen opens with the
 * original from value and the money the server returns, and this screen finishes.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.base.views.TopBarView;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.PutMoneyResponse;
import com.yf.employer.utils.MessageTools;

import java.util.HashMap;

/**
 * Deposit (jump_from "voucher") or withdraw (jump_from "get"): an amount, and for withdraw the
 * account to pay to. On success the result page opens with the money the server confirms.
 */
public class PutMoneyActivity extends BaseActivity implements View.OnClickListener {
	private final String PUT_MONEY_REQUEST = "put_money_request";
	/**
	 * True only when the extra equals FROM_GET; any other value, or no extra, is treated as a
	 * deposit.
	 */
	private boolean isGet;
	/**
	 * Passed unchanged to the result screen so it can tell the two flows apart.
	 */
	private String from;
	EditText moneyInput;
	EditText accountInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_or_put_money);
		from = getIntent().getStringExtra(VoucherOrGetResultActivity.JUMP_FROM_KEY);
		isGet = VoucherOrGetResultActivity.FROM_GET.equals(from);
		moneyInput = (EditText) findViewById(R.id.put_money_count_input);
		accountInput = (EditText) findViewById(R.id.editText_withdraw_account);
		((TopBarView) findViewById(R.id.top)).setTitleText(isGet ? R.string.money_bag_get_money : R.string.put_money_window_title);
		((TextView) findViewById(R.id.money_tip)).setText(isGet ? R.string.get_money_put_count : R.string.put_money_put_count);
		// The account to pay to is asked only for a withdraw.
		int accountVisibility = isGet ? View.VISIBLE : View.GONE;
		// The label and the input are shown or hidden together.
		findViewById(R.id.textView_withdraw).setVisibility(accountVisibility);
		accountInput.setVisibility(accountVisibility);
		Button submit = (Button) findViewById(R.id.pay_submit_btn);
		submit.setText(isGet ? R.string.get_money_sure_pay : R.string.put_money_sure_pay);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only emptiness is checked; the trimmed text is sent as it is, so " 12.5 " goes as
		// "12.5".
		String money = moneyInput.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			MessageTools.showDialogOk(this, R.string.money_is_null_tip);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", AllConsts.userInfo.token);
		params.put("money", money);
		// The deposit path, unless the withdraw branch below replaces it.
		String path = RequestUrl.SubPaths.recharge;
		if (isGet) {
			String account = accountInput.getText().toString().trim();
			// A withdraw stops here, before any request, if no account is typed.
			if (TextUtils.isEmpty(account)) {
				MessageTools.showDialogOk(this, R.string.pwd_or_account_4_get_money_is_null);
				return;
			}
			params.put("account", account);
			path = "/Balance/withdrawAction";
		}
		httpRequest(RequestUrl.getRequestPath(path), BaseHttpRequstTask.REQUEST_TYPE.POST, params, getClass() + PUT_MONEY_REQUEST);
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
		if (requestIdentifier.equals(getClass() + PUT_MONEY_REQUEST)) {
			PutMoneyResponse response = paser.paser(PutMoneyResponse.class);
			if (response.errcode.equals("00001")) {
				Intent intent = new Intent(this, VoucherOrGetResultActivity.class);
				intent.putExtra(VoucherOrGetResultActivity.JUMP_FROM_KEY, from);
				// The amount shown next is the server's money, not the typed text.
				intent.putExtra(VoucherOrGetResultActivity.MONEY_NUMBER, response.data.money);
				startActivity(intent);
				// Finishing keeps this form out of the back stack once the result screen opens.
				finish();
			} else {
				MessageTools.showDialogOk(this, response.errinfo);
			}
		}
	}
}
