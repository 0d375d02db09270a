/*
 * Wraps a list of drivers and inherits the layout id and selection flag, while DriverModel wraps
 * one driver. Sex, star and order count are ints, so they default to zero.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class DriverResponse extends  BaseModel4CarAndDriverSelectModel{

    public List<Driver> data;

    public class Driver extends BaseHttpResponse {

        public String id;
        public String driver_id;
        public String driver_name;
        public int driver_sex;
        public String head_img;
        public String driver_address;
        public int driver_star;
        public int driver_order;

    }

    public class DriverModel extends BaseHttpResponse {

        public Driver data;
        
    }

}
