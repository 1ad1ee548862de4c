/*
 * Extends RequestInfo with only a request point string, which stays null until setRequestPoint is
 * called. The setter returns this for chaining.
 */
package com.alimm.xadsdk.request.builder;

public class NativeExpressAdRequestInfo extends RequestInfo {

    /**
     * 请求点位
     */
    private String mRequestPoint;

    /**
     * 获得请求点位
     */
    public String getRequestPoint() {
        return mRequestPoint;
    }

    /**
     * 设置请求点位
     */
    public NativeExpressAdRequestInfo setRequestPoint(String requestPoint) {
        mRequestPoint = requestPoint;
        return this;
    }
}
