package com.youku.xadsdk.playerad.interfaces;

/**
 * The reply of one HTTP request, parsed to T.
 */
public interface IHttpCallback<T> {
    void onSuccess(T result, String url);

    void onFailed(int errorCode, String errorMessage);
}
