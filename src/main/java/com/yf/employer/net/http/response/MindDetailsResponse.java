/*
 * Wraps one entry with id, content, pick time, flag and answer content, all strings.
 */
package com.yf.employer.net.http.response;

public class MindDetailsResponse extends BaseHttpResponse {

    public MindDetails data;

    public class MindDetails extends BaseModel {

        public String id;
        public String content;
        public String pick_time;
        public String flag;
        public String answer_content;

    }

}
