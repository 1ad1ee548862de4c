/*
 * Callback for an asynchronous fetch: a response object, or an error code.
 */
package com.youku.xadsdk.newArch.context;

public interface IDataCallback {
    void onResponse(Object response);

    void onFailed(int errorCode);
}
