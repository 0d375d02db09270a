/*
 * Wraps a list of lines, each with origin and end names, ids, city ids and province ids, plus an
 * edit flag that starts false.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class MyLinesResponse extends BaseHttpResponse {

    public List<Myline> data;

    public class Myline extends BaseModel {

        public String id;
        public String origin_id;
        public String end_id;
        public String origin;
        public String end;
        public String origin_city_id;
        public String origin_province_id;
        public String end_city_id;
        public String end_province_id;

        public boolean isEdit = false;

    }

}
