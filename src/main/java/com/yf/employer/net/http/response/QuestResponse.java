/*
 * Lists questions with id, title, scene and answer, plus a string total. AnswerModel wraps one
 * question with error fields.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class QuestResponse extends BaseHttpResponse{
    public List<QuestModel> data;
    public String total;

    public class QuestModel extends BaseModel{
        public String id;
        public String title;// "新闻",使用场景
        public String scene;
        public String answer;

    }

    public class AnswerModel extends BaseHttpResponse{

        public QuestModel data;

    }
}
