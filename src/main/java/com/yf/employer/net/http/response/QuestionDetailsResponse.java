/*
 * Lists question entries with id, scene and answer, plus a string total.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class QuestionDetailsResponse extends BaseHttpResponse {

    public List<QuestionDetail> data;
    public String total;

    public class QuestionDetail extends BaseModel{

        public String id;
        public String scene;
        public String answer;

    }

}
