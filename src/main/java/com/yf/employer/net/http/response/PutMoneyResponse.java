/*
 * Wraps one order number with a money amount, both strings.
 */
package com.yf.employer.net.http.response;

public class PutMoneyResponse extends BaseHttpResponse{

    public PutMoney data;

    public class PutMoney extends BaseModel{

        public String order_number;
        public String money;

    }

}
