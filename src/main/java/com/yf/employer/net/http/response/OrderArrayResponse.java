/*
 * Response with two text labels, way_end and message_start, beside the error fields.
 */
package com.yf.employer.net.http.response;

public class OrderArrayResponse extends BaseHttpResponse {

    public String way_end;// "way_end":"到达",
    public String message_start;// "message_start":"开始",

}
