/*
 * Wraps a list of car types. Besides id, type, size, maximum load and picture URL, each carries
 * beyond, charge, freetime and two charge models, all strings.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class CarTypeResponse extends BaseHttpResponse {

    public List<CarType> data;

    public static class CarType extends BaseModel {

        public String id;
        public String type;
        public String size;
        public String maximum_load;
        public String beyond;
        public String pic_url;

        public String charge;//费用标准

        public String freetime;
        public String charge_model1;
        public String charge_model2;

    }

}
