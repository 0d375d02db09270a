/*
 * Holds one order result as strings: phone, order user and order number, plus the origin's name,
 * coordinates, city id and area id.
 */
package com.yf.employer.net.http.response;

public class HarryOrderResultResponse extends BaseHttpResponse{

    public HarryOrderResult data;

    public class HarryOrderResult extends BaseModel{

        public String phone;
        public String originX;// '120',
        public String originY;// "36",
        public String origin;// '上海',
        public String order_user;
        public String order_number;// "2017010414110367950"
        public String origin_city_id;
        public String origin_area_id;

    }

}
