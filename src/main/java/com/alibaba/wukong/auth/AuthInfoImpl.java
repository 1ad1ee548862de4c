/*
 * Mutable holder for the signed-in user's identity, tokens and online status. Other code reads it
 * through the AuthInfo getters, while package code writes the fields directly. clear resets every
 * field except the fixed domain to its signed-out value, and copyFrom copies those same fields
 * from another instance.
 */
package com.alibaba.wukong.auth;

public class AuthInfoImpl implements AuthInfo {
    final String domain = "dingding";
    long openId;
    String nickname;
    String mobile;
    AuthStatus status = AuthStatus.OFFLINE;
    String accessToken;
    String refreshToken;
    /**
     * Tells AuthManager.getAuthInfo whether the fields have already been filled. Storage is read
     * only while this is false.
     */
    boolean loaded = false;
    long expireTime;

    @Override
    public long getOpenId() {
        return openId;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public AuthStatus getStatus() {
        return status;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    void clear() {
        this.openId = 0;
        this.nickname = null;
        this.mobile = null;
        this.status = AuthStatus.OFFLINE;
        this.accessToken = null;
        this.refreshToken = null;
        this.loaded = false;
        this.expireTime = 0;
    }

    /**
     * A null source leaves every field untouched, including loaded; getAuthInfo sets loaded itself
     * after calling this.
     */
    void copyFrom(AuthInfoImpl data) {
        if (data != null) {
            this.openId = data.openId;
            this.nickname = data.nickname;
            this.mobile = data.mobile;
            this.status = data.status;
            this.accessToken = data.accessToken;
            this.refreshToken = data.refreshToken;
            this.loaded = data.loaded;
            this.expireTime = data.expireTime;
        }
    }
}
