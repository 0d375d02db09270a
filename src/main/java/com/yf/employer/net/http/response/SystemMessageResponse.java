/*
 * Lists message headers with id, title, time and read state, plus a string total.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class SystemMessageResponse extends BaseHttpResponse {

    public String total;//": 0,
    public List<SystemMessage> data;

    /**
     * Inside this file the nested SystemMessage shadows the top-level class of that name.
     */
    public class SystemMessage extends BaseModel{

        public String id;
        public String push_title;
        public String push_time;
        public String is_read;

    }

}
