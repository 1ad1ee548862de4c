package com.alibaba.wukong.auth;

/**
 * The logged-in account as AuthService reports it.
 */
public interface AuthInfo {

    enum AuthStatus {
        ONLINE, OFFLINE
    }

    long getOpenId();

    String getDomain();

    String getNickname();

    AuthStatus getStatus();

    String getMobile();
}
