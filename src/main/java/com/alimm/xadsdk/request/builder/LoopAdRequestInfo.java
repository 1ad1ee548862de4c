/*
 * Carries the inputs of a loop ad request on top of RequestInfo: a cid string, an int style code,
 * a size and a request point. Every setter stores its value unchanged and returns this, so a
 * request can be built in one chained expression.
 */
package com.alimm.xadsdk.request.builder;

public class LoopAdRequestInfo extends RequestInfo {
    private String mCid;
    /**
     * 广告样式
     */
    private int mLoopAdStyle;

    /**
     * Width and height are plain ints that read 0 until set. Their setters accept any value,
     * including zero or negative, without checks.
     */
    private int mWidth;

    private int mHeight;

    /**
     * 请求点位
     */
    private String mRequestPoint;


    public String getCid() {
        return mCid;
    }

    public LoopAdRequestInfo setCid(String cid) {
        mCid = cid;
        return this;
    }

    public int getLoopAdStyle() {
        return mLoopAdStyle;
    }

    public LoopAdRequestInfo setLoopAdStyle(int loopAdStyle) {
        mLoopAdStyle = loopAdStyle;
        return this;
    }

    public int getWidth() {
        return mWidth;
    }

    public LoopAdRequestInfo setWidth(int width) {
        mWidth = width;
        return this;
    }

    public int getHeight() {
        return mHeight;
    }

    public LoopAdRequestInfo setHeight(int height) {
        mHeight = height;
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
    public LoopAdRequestInfo setRequestPoint(String requestPoint) {
        mRequestPoint = requestPoint;
        return this;
    }
}
