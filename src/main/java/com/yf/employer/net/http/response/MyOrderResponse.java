/*
 * Holds a list of orders with a string total. Each order carries car, time, state, money and
 * distance, plus the owner's and driver's comments.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class MyOrderResponse extends BaseHttpResponse {

    public String total;//", 0,
    public List<Order> data;

    public class Order extends BaseModel{

        public String orderId;
        public String carName;
        public String car_pic;
        public String order_time;
        public String order_state;
        public String carry_money;
        public String cur_state;
        public String isOwnerCom;
        public String isDriverCom;

        public String path_far;

        public OwnerComContent ownerCom;
        public DriverComContent driverCom;

    }

    public class OwnerComContent extends BaseModel{

        public String level;
        public String content;
        public String server_level;

    }

    /**
     * A driver comment inherits level, content and server level, and adds ride level.
     */
    public class DriverComContent extends OwnerComContent {

        public String ride_level;

    }

}
