/*
 * Shows the user's wallet balance, points and coupon count, and opens the top-up, withdraw and
 * coupon screens. The figures come from a token-bearing POST to /Index/getAccount. It is sent in
 * onCreate and again in onResume, so they are fetched again whenever the screen returns to the
 * front, for example after a top-up.
 */
package com.yf.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yf.employer.AllConsts;
import com.yf.employer.R;
import com.yf.employer.base.BaseActivity;
import com.yf.employer.net.http.BaseHttpRequstTask;
import com.yf.employer.net.http.RequestUrl;
import com.yf.employer.net.http.ResponsePaser;
import com.yf.employer.net.http.response.WalletResponse;
import com.yf.employer.utils.MessageTools;

import java.util.HashMap;

public class MoneyBagActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * onHttpRequestSuccess only handles a reply whose identifier is the class concatenated with
	 * this constant.
	 */
	private final String GET_WALLET_ACCOUNT="get_wallet_account";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_bag);
		HashMap<String, String> params =new HashMap<String, String>();
		params.put("token", AllConsts.userInfo.token);
		httpRequest(RequestUrl.getRequestPath("/Index/getAccount"),BaseHttpRequstTask.REQUEST_TYPE.POST,params,MoneyBagActivity.this.getClass()+GET_WALLET_ACCOUNT);
		findViewById(R.id.money_bag_put_money_btn).setOnClickListener(this);
		findViewById(R.id.money_bag_get_money_btn).setOnClickListener(this);
		findViewById(R.id.money_bag_my_discount_coupon_btn).setOnClickListener(this);
		
	}
	@Override
	protected void onResume() {

		super.onResume();

		HashMap<String, String> params =new HashMap<String, String>();
		params.put("token", AllConsts.userInfo.token);
		httpRequest(RequestUrl.getRequestPath("/Index/getAccount"),BaseHttpRequstTask.REQUEST_TYPE.POST,params,MoneyBagActivity.this.getClass()+GET_WALLET_ACCOUNT);

	}
	@Override
	public void onHttpRequestSuccess(String requestIdentifier,ResponsePaser paser) {
		if (requestIdentifier.equals(this.getClass()+GET_WALLET_ACCOUNT)) {
			WalletResponse wallet =paser.paser(WalletResponse.class);
			// "00001" means success, and then the three counts are formatted into their string
			// resources. Any other code shows errinfo in a dialog instead.
			if (wallet.errcode.equals("00001")) {
			TextView textViewWalletMoney = (TextView) findViewById(R.id.money_bag_balance_txt);
			TextView textViewWalletIntegral = (TextView) findViewById(R.id.money_bag_integral_txt);
			TextView textViewWalletCoupon = (TextView) findViewById(R.id.money_bag_discount_coupon_txt);
			textViewWalletMoney.setText(getString(R.string.money_bag_balance, wallet.userMoney.account));
			textViewWalletIntegral.setText(getString(R.string.money_bag_integral, wallet.userMoney.integration));
			textViewWalletCoupon.setText(getString(R.string.money_bag_discount_coupon,wallet.userMoney.countCoupon));
		

		}else{
			MessageTools.showDialogOk(this, wallet.errinfo);
		}

			
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both money buttons open the same screen and differ only in the jump_from extra,
		// "voucher" for top-up and "get" for withdraw.
		case R.id.money_bag_put_money_btn:
			Intent voucherIntent = new Intent(this, PutMoneyActivity.class);
			voucherIntent.putExtra("jump_from", "voucher");
			startActivity(voucherIntent);
			break;
		case R.id.money_bag_get_money_btn:
			Intent getIntent = new Intent(this, PutMoneyActivity.class);
			getIntent.putExtra("jump_from", "get");
			startActivity(getIntent);
			break;
		case R.id.money_bag_my_discount_coupon_btn:
			startActivity(new Intent(this,MyDiscountCouponActivity.class));
			break;
		}
	}
	
}
