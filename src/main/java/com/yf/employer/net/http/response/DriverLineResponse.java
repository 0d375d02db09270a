/*
 * Describes a route. The origin and the end each have a name, string coordinates and a time, and a
 * list of intermediate way points each has its own coordinates and time.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class DriverLineResponse extends BaseHttpResponse {

    public DriverLine orderLine;

    public class DriverLine extends BaseModel {

        public String origin;
        public String originX;
        public String originY;
        public String end;
        public String endX;
        public String endY;
        public String origin_time;
        public String end_time;
        public List<OrderWay> orderWay;

    }

    public class OrderWay extends BaseModel {

        public String way;
        public String x;
        public String y;
        public String way_time;

    }

}
