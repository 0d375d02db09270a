/*
 * Wraps a list of fee entries per car type: start mileage, free time, backtrack, beyond, mileage
 * money and money as strings, plus a selection flag starting false.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class FeeListResponse extends BaseHttpResponse {

    public List<FeeData> data;

    public class FeeData extends BaseModel {

        public String car_type;
        public String startmilage_1;
        public String freetime;
        public String backtrack;
        public String beyond;
        public String milemoney_1;
        public String money_1;

        public boolean isSelected = false;

    }

}
