/*
 * Copies fields from the caller-facing login and register params into new request objects for the
 * server, adding the app key WKManager reads for the context. Every builder except the signed one
 * also puts the device id from DeviceIdProvider in extra, which may create and store that id on
 * first use. The params passed in are only read.
 */
package com.alibaba.wukong.auth;

import android.content.Context;

import com.alibaba.wukong.WKManager;

/**
 * Builds the auth requests from the caller's params, adding the app key and the device id.
 */
final class AuthParamFactory {

    private AuthParamFactory() {
    }

    static SecretTokenRequest createLoginRequest(LoginParam param, Context context) {
        SecretTokenRequest req = new SecretTokenRequest();
        req.domain = param.domain;
        req.appKey = WKManager.getAppKey(context);
        req.extra = DeviceIdProvider.getDeviceId(context);
        req.secretToken = param.secretToken;
        return req;
    }

    static OAuthConfig createRegisterRequest(AuthParam param, Context context, boolean isDuplicatedDid) {
        OAuthConfig req = new OAuthConfig();
        req.org = param.org;
        req.domain = param.domain;
        req.appKey = WKManager.getAppKey(context);
        req.appSecret = param.appSecret;
        req.openId = param.openId;
        req.openSecret = param.openSecret;
        req.extra = DeviceIdProvider.getDeviceId(context);
        // a device id the server already knows for another account registers as a new device
        req.enabled = !isDuplicatedDid;
        return req;
    }

    /**
     * The signed login sends no device id; nonce, time and signature are passed through unchanged.
     */
    static SignedRequest createALoginRequest(ALoginParam param, Context context) {
        SignedRequest req = new SignedRequest();
        req.domain = param.domain;
        req.appKey = WKManager.getAppKey(context);
        req.openId = param.openId;
        req.nonce = param.nonce;
        req.timestamp = param.timestamp;
        req.signature = param.signature;
        return req;
    }

    /**
     * Only the refresh token, app key and device id are sent; no domain or account id.
     */
    static RefreshTokenRequest createRefreshRequest(String refreshToken, Context context) {
        RefreshTokenRequest req = new RefreshTokenRequest();
        req.refreshToken = refreshToken;
        req.appKey = WKManager.getAppKey(context);
        req.extra = DeviceIdProvider.getDeviceId(context);
        return req;
    }
}
