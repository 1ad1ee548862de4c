/*
 * Extends RequestInfo with a video or album id and a request point string, both null until set.
 * Each setter returns this, so several fields can be filled in one chained expression.
 */
package com.alimm.xadsdk.request.builder;

public class BannerAdRequestInfo extends RequestInfo {

    /**
     * 视频ID/专辑ID
     */
    private String mVid;
    /**
     * 请求点位
     */
    private String mRequestPoint;

    public String getVid() {
        return mVid;
    }

    public BannerAdRequestInfo setVid(String vid) {
        mVid = vid;
        return this;
    }

    /**
     * 获得请求点位
     */
    public String getRequestPoint() {
        return mRequestPoint;
    }

    /**
     * 设置请求点位
     */
    public BannerAdRequestInfo setRequestPoint(String requestPoint) {
        mRequestPoint = requestPoint;
        return this;
    }

}
