/*
 * Wraps one user's profile: name, sex, company, age, height, address, job, member fields and a
 * real-check flag. The state field starts at 1 unless set.
 */
package com.yf.employer.net.http.response;

public class UserInfosModel extends BaseHttpResponse {
    public UserDetail data;
    public static class UserDetail extends BaseModel {

        public String vipPhoto;
        public String realname;
        public String sex;
        public String company;
        public String age;
        public String height;
        public boolean isRealChecked;
        public String address;
        public String job;
        public String state = "1";
        public String vip;
    }
}
