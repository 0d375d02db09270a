/*
 * Holds a list of order details: parties and phones, state and time, origin, end and stops with
 * coordinates and city and area ids, money, payment, remarks and an owner comment. Two int
 * countdowns sit among the string fields, and each stop in orderWay carries its own contact and
 * phone. OwnerComment keeps its ratings as floats.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class OrderDetailResponse extends BaseHttpResponse {

    public List<OrderDetail> data;

    public class OrderDetail extends BaseModel {

        public String orderId;//": 20161125,
        public String order_number;//": "",
        public String ownerName;
        public String ownerTel;
        public String driverName;
        public String driverTel;
        public String order_state;//": 0,
        public String cur_state;//": "",
        public String order_time;//": "",
        public String origin;//": "",
        public String originX;//": "",
        public String originY;//": "",
        public String origin_city_id;//": "",
        public String origin_area_id;//": "",
        public String end;//": "",
        public String way_cur;//": "",
        public String way_count;//": 0,
        public String endX;//": "",
        public String endY;//": "",
        public String end_city_id;//": "",
        public String end_area_id;//": "",
        public String use_car_time;//": "",
        public String pay_pattern;//": "",
        public String carry_money;//": "",
        public String needback;//": "",
        public String client_command;//": "",
        public String remark;//": "",
        public String carName;//": "",
        public String path_far;//": "",
        public String origin_rel;//": "",
        public String origin_tel;//": "",
        public String end_rel;//": "",
        public String end_tel;//": "",
        public String end_driver;//": "",
        /**
         * May be null, as the sample shows, so check it before reading ratings.
         */
        public OwnerComment ownerCom;//": null,
        public String isOwnerCom;//": false,
        public String is_toll;
        public String is_pay;
        /**
         * Both countdowns are ints and default to zero when not set.
         */
        public int loadTimeSe;// 倒计时
        public int loadTimeBackSe;// 回程倒计时
        public String order_accept;// "order_accept": "接单",
        public List<OrderWay> orderWay;

    }

    /**
     * A stop carries wayId, place, string coordinates, city and area ids, and way_rel and way_tel.
     */
    public class OrderWay extends BaseModel {

        public String wayId;
        public String way;
        public String x;
        public String y;
        public String way_city_id;
        public String way_area_id;
        public String way_rel;
        public String way_tel;

    }

    /**
     * Not a BaseModel, and its three ratings are floats rather than strings.
     */
    public class OwnerComment {

        public String content;
        public float level;
        public float server_level;
        public float ride_level;

    }

}
