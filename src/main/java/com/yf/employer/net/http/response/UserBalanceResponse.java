/*
 * Wraps the user's account and integration values under the key userMoney, as strings.
 */
package com.yf.employer.net.http.response;

public class UserBalanceResponse extends BaseHttpResponse{

    public UserBalance userMoney;

    public class UserBalance extends BaseModel{

        public String account;
        public String integration;

    }

}
