/*
 * Result of creating an order: order number and money in data, plus an errmsg field beside the
 * inherited error fields.
 */
package com.yf.employer.net.http.response;

public class OrderResponse extends BaseHttpResponse {

    /**
     * errcode : 1000
     * errinfo : 创建订单
     * data : {"order_number":"20161129","money":"0.00"}
     * errmsg :
     */

    public Order data;
    public String errmsg;

    public class Order {

        public String order_number;
        public String money;

    }

}
