package com.alibaba.wukong.auth;

/**
 * Tokens already issued for an account (e.g. by a QR-code login), handed to AuthService.login.
 */
public class TokenParam {
    public String domain;
    public long openId;
    public String accessToken;
    public String refreshToken;
    public long expireTime;
}
