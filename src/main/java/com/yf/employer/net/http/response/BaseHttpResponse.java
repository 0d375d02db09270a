/*
 * Subclasses inherit errcode and errinfo as strings, both null until assigned.
 */
package com.yf.employer.net.http.response;

/**
 * 基本的请求返回【自动包含：错误码，错误信息】
 */

public class BaseHttpResponse extends BaseModel {

    public String errcode;
    public String errinfo;

}
