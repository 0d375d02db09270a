/*
 * Lists questions by id and title. It declares its own errcode and errinfo and inherits a jump
 * class name.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class QuestionResponse extends BaseActionModel {

    public String errcode;
    public String errinfo;
    public List<Question> data;

    public class Question extends BaseModel{

        public String id;
        public String title;

    }
}
