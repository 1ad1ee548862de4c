package com.alibaba.wukong.auth;

/**
 * Login with a signature the app's server made over the account, nonce and time.
 */
public class ALoginParam {
    public String domain;
    public long openId;
    public String nonce;
    public long timestamp;
    public String signature;
}
