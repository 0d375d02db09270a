/*
 * Wraps one pushed message: id, title, content and push time as strings.
 */
package com.yf.employer.net.http.response;

public class MessageDetailResponse extends BaseHttpResponse {

    public MessageDetail data;

    public class MessageDetail extends BaseModel{

        public String id;
        public String push_content;
        public String push_title;
        public String push_time;

    }

}
