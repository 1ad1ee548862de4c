/*
 * Holds per-request playback position data for scene ad requests on top of PlayerAdRequestInfo, as
 * plain fields with chaining setters. All ints start at 0, mClosed starts at false and the two
 * strings start at null. No setter checks or transforms its input, so whatever the caller computes
 * is what the request carries.
 */
package com.alimm.xadsdk.request.builder;

public class SceneAdRequestInfo extends PlayerAdRequestInfo {

    /**
     * 时间点广告请求使用，当前停留时间
     */
    private int mPlayTime;
    /**
     * 时移模式下当前时间戳和的点位（直播使用，其他类型不需要使用）
     */
    private int mReqPosition;

    /**
     * OR隐射最小索引值，如果播放启动时间固定为x s，HB上报间隔固定为y s，
     * 最小索引值记录为，range = x+y*i, i为range索引累加值（从1开始），
     * i = time/y - (x+y)/y+1,依次使用自加计算，只有i>i-1时，触发最小索引值的创建
     * 暂停操作不需要增加该字段
     */
    private int mIndex;

    /**
     * 时移模式下轮询最近active的索引点（直播使用）
     */
    private int mPosition;

    /**
     * isClosed是否续播关闭，默认为false。
     */
    private boolean mClosed;

    /**
     * 资源类型
     */
    private int mResourceType;

    /**
     * animate active 的 tag
     */
    private String mTag;

    /**
     * 分类
     */
    private String mCategory;


    public int getIndex() {
        return mIndex;
    }

    /**
     * Stores the index as given. Nothing here derives it from the play time or checks that it only
     * grows, so a caller applying the range rule above must keep that ordering itself.
     */
    public SceneAdRequestInfo setIndex(int idex) {
        this.mIndex = idex;
        return this;
    }

    /**
     * mPosition and mReqPosition are separate fields. Setting one leaves the other unchanged, so a
     * time-shift request must set both.
     */
    public int getPosition() {
        return mPosition;
    }

    public SceneAdRequestInfo setPosition(int position) {
        this.mPosition = position;
        return this;
    }

    public int getReqPosition() {
        return mReqPosition;
    }

    public SceneAdRequestInfo setReqPosition(int reqPosition) {
        this.mReqPosition = reqPosition;
        return this;
    }

    public int getPlayTime() {
        return mPlayTime;
    }

    /**
     * Any int is accepted, including a negative one. The value reads 0 when the request is built
     * without calling this setter.
     */
    public SceneAdRequestInfo setPlayTime(int playTime) {
        this.mPlayTime = playTime;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    public SceneAdRequestInfo setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    public String getCategory() {
        return mCategory;
    }

    public SceneAdRequestInfo setCategory(String category) {
        this.mCategory = category;
        return this;
    }

    /**
     * Returns false unless setClosed(true) was called, matching the default noted in the field
     * comment.
     */
    public boolean getClosed() {
        return mClosed;
    }

    public SceneAdRequestInfo setClosed(boolean isClosed) {
        mClosed = isClosed;
        return this;
    }

    public int getResourceType() {
        return mResourceType;
    }

    public SceneAdRequestInfo setResourceType(int resourceType) {
        mResourceType = resourceType;
        return this;
    }


}
