/*
 * Lists entries with id, pick time and content, plus a string total.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class UserMindsListResponse extends BaseHttpResponse {

    public List<UserMind> data;
    public String total;

    public class UserMind extends BaseModel{

        public String id;
        public String pick_time;
        public String content;

    }

}
