/*
 * Holds a driver record and car details. The record gives driver number, name, car number and
 * several photo fields, and the car part gives type, size, maximum load and picture URL.
 */
package com.yf.employer.net.http.response;

public class RealCheckInfoResponse extends BaseHttpResponse {

    public RealCheckInfo data;
    public CarInfo car;

    public class RealCheckInfo extends BaseModel {

        public String driverNum;
        public String driverName;//": "",
        public String carNum;//": "",
        public String driverHead;//": "",
        public String IDPhoto;//": "",
        public String IDPhoto_opposite;//": "",
        public String driverPhoto;//": "",
        public String carPhoto;//": "",
        public String travePhoto;//": "",
        public String perCarPhoto;//": ""

    }

    public class CarInfo extends BaseModel {

        public String type;
        public String size;
        public String maximum_load;
        public String pic_url;

    }

}
