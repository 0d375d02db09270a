/*
 * Lists entries with an int total, and MindDetail wraps a single entry. Each entry also carries
 * its own error fields.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class MindResponse extends BaseHttpResponse {

    public List<MindModel> data;
    public int total;

    public class MindModel extends BaseHttpResponse{

        public String id;
        public String content;
        public String pick_time;
        public String answer_content;

    }

    public class MindDetail extends BaseHttpResponse {

        public MindModel data;

    }

}
