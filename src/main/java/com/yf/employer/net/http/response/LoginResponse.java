/*
 * Login result: token, user status, owner type and uid, all kept as strings.
 */
package com.yf.employer.net.http.response;

public class LoginResponse extends BaseHttpResponse {

    public String token;//": "token",
    public String status;//": 3, 【用户状态（1：自然人认证，2：工商认证，3：备案中，4：工商营业执照认证成功）】
    public String type;//": null, 是否是车主【0:不是 1:是】
    public String uid;//": 126

}
