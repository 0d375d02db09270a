/*
 * Response holding a load time as a string beside the error fields.
 */
package com.yf.employer.net.http.response;

public class OrderLoadResponse extends BaseHttpResponse {

    public String load_time;// "load_time": "1600"
    
}
