/*
 * Wraps a list of positions, each pairing a driver id with current x and y as strings.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class DriverLocationResponse extends BaseHttpResponse {

    public List<DriverLocation> data;

    public static class DriverLocation extends BaseModel{

        public String driver_id;
        public String current_x;
        public String current_y;

    }

}
