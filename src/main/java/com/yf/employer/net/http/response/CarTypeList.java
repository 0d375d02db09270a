/*
 * Wraps a list of car types: id, type, picture URL, size and maximum load, plus a selection flag
 * starting false.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class CarTypeList extends BaseHttpResponse{

    public List<CarType> data;

    public class CarType extends BaseModel {

        public String id;
        public String type;
        public String pic_url;
        public String size;
        public String maximum_load;
        public boolean isSelected = false;

    }

}
