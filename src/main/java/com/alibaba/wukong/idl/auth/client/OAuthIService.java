/*
 * Declares the remote login calls. Each method takes one request object and returns nothing,
 * handing its outcome to a Callback2 typed TokenResponse for calls that yield a token and Void for
 * kick and sendLoginSms.
 */
package com.alibaba.wukong.idl.auth.client;

import com.alibaba.wukong.auth.OAuthConfig;
import com.alibaba.wukong.auth.RefreshTokenRequest;
import com.alibaba.wukong.auth.SecretTokenRequest;
import com.alibaba.wukong.auth.SignedRequest;
import com.alibaba.wukong.auth.ThirdPartyAuthRequest;
import com.alibaba.wukong.auth.TokenResponse;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.NoAuth;

import unnamed.Callback2;
import unnamed.RpcService;

public interface OAuthIService extends RpcService {

    @AntRpcCache
    @NoAuth
    void login(OAuthConfig config, Callback2<TokenResponse> callback);

    @AntRpcCache
    @NoAuth
    void alogin(SignedRequest config, Callback2<TokenResponse> callback);

    void kick(Integer uid, String token, Callback2<Void> callback);

    @AntRpcCache
    @NoAuth
    void sendLoginSms(ThirdPartyAuthRequest request, Callback2<Void> callback);

    @AntRpcCache
    @NoAuth
    void loginBySms(ThirdPartyAuthRequest request, Callback2<TokenResponse> callback);

    @AntRpcCache
    @NoAuth
    void loginWithToken(SecretTokenRequest request, Callback2<TokenResponse> callback);

    @AntRpcCache
    @NoAuth
    void refreshToken(RefreshTokenRequest request, Callback2<TokenResponse> callback);
}
