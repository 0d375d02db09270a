/*
 * Response holding one invite code string beside the error fields.
 */
package com.yf.employer.net.http.response;

public class InviteFriendCodeResponse extends BaseHttpResponse {

    public String code;

}
