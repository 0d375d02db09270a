/*
 * Model of a user's token, type, status and uid; clearInfo blanks each to an empty string, not
 * null.
 */
package com.yf.employer;

import com.yf.employer.net.http.response.BaseModel;

public class UserInfo extends BaseModel {

    public String token;
    public String type;
    public String status;
    public String uid;

    public void clearInfo() {
        uid = "";
        status = "";
        type = "";
        token = "";
    }

}
