package com.alibaba.wukong.auth;

/**
 * Register-and-login with the app's and the account's secrets.
 */
@Deprecated
public class AuthParam {
    public String org;
    public String domain;
    public String appSecret;
    public long openId;
    public String openSecret;
    public String nickname;
}
