/*
 * Wraps driver profile data under the key driver: driving time, level, order count, name, member
 * icon and a member switch, all strings.
 */
package com.yf.employer.net.http.response;

public class IndexUserInfo extends BaseHttpResponse {

    public IndexDriverInfo driver;

    public class IndexDriverInfo extends BaseModel {

        public String driverPro;//驾驶时间
        public String lever; // 1
        public String count_number;//":"接单数量
        public String realname;// 认证服务商名称
        public String vipPhoto;// 会员图标
        public String isVer;// "是否开启会员功能":是 0 不开启 1开启
    }

}
