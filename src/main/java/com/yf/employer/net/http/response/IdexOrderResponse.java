/*
 * Carries a list of orders. Each order has origin and end names, coordinates, city and area ids,
 * use time, money, distance, payment fields and a list of intermediate stops. The samples beside
 * the fields show numbers and units arriving inside strings, such as money with a yuan suffix and
 * distance in kilometres, so they are kept as text.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class IdexOrderResponse extends BaseHttpResponse {

    /**
     * Keyed orderList rather than data.
     */
    public List<IndexOrderInfo> orderList;

    /**
     * Each order extends BaseHttpResponse, so it also carries its own errcode and errinfo.
     */
    public class IndexOrderInfo extends BaseHttpResponse{

        public String orderId;// "orderId":"20160912",
        public String origin;// "origin": "上海",
        public String end;// "end": "江苏",
        public String origin_city_id;//": "11",
        public String end_city_id;//": "3327",
        public String order_number;// "order_number": "20161130",
        public String use_car_time;// "use_car_time": "2016-09-10 00:00:00",
        public String needback;// "needback": "需要回程",
        public String carry_money;// "carry_money": "16.25元",
        public String client_command;// "client_command": "",
        public String path_far;// "path_far": "100千米",
        public String pay_pattern;//"pay_pattern": "线下支付",
        public String originX;//"originX": 100,
        public String originY;//"originY": 100,
        public String endX;//"endX": 100,
        public String endY;//"endY": 100,
        public String origin_area_id;//"origin_area_id": "22",
        public String end_area_id;//"end_area_id": "33",
        public String order_type;
        public String pay_behalf;
        /**
         * Intermediate stops in the order the response lists them, each with its own city and area
         * ids.
         */
        public List<IndexOrderInfoWay> order_way;

    }

    /**
     * A stop names its place and gives string coordinates, like the order's origin and end.
     */
    public class IndexOrderInfoWay extends BaseModel{

        public String way;//"way": "中途 杭州",
        public String x;//"x": "100",
        public String y;//"y": "100",
        public String way_city_id;//": "11",
        public String way_area_id;//": "22"

    }

}
