/*
 * Lists messages with an int total, and MessageDetail wraps one. Each message has id, time, title,
 * order id, content and read state.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class SystemMessage extends BaseHttpResponse{

    public int total;//0
    public List<MessageModel> data;

    public class MessageModel extends BaseHttpResponse{

        public String id;
        public String push_time;
        public String push_title;
        public String order_id;
        public String push_content;
        public String is_read;

    }

    public class MessageDetail extends BaseHttpResponse{

        public MessageModel data;

    }
}
