package com.alibaba.wukong.auth;

/**
 * Login with an account's secret token.
 */
@Deprecated
public class LoginParam {
    public String domain;
    public long openId;
    public String secretToken;
    public String nickname;
}
