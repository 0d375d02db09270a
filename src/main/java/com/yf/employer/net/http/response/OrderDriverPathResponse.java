/*
 * One point on a path: an address with its time text and optional string coordinates.
 */
package com.yf.employer.net.http.response;

public class OrderDriverPathResponse extends BaseModel {

    public String address;
    public String time;
    public String x;
    public String y;

    public OrderDriverPathResponse() {
    }

    /**
     * Takes time before address, and x and y stay null with this constructor.
     */
    public OrderDriverPathResponse(String time, String address) {
        this.address = address;
        this.time = time;
    }
    public OrderDriverPathResponse(String time, String address,String x,String y) {
        this.address = address;
        this.time = time;
        this.x=x;
        this.y=y;
    }

}
