/*
 * Wraps account, integration and coupon count under userMoney. UserWallet is not a BaseModel.
 */
package com.yf.employer.net.http.response;

public class WalletResponse  extends BaseHttpResponse {

    public UserWallet userMoney;

    public class UserWallet {

        public String account;
        public String integration;
        public String countCoupon;

    }

}
