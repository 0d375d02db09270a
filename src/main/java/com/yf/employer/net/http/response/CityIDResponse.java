/*
 * Response carrying one city id as a string beside the error fields.
 */
package com.yf.employer.net.http.response;

public class CityIDResponse extends BaseHttpResponse {

    public String city_id;

}
