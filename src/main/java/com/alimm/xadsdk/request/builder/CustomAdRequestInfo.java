/*
 * Adds to PlayerAdRequestInfo the ad's play-list index, which reads 0 until setIndex is called;
 * the setter returns this for chaining.
 */
package com.alimm.xadsdk.request.builder;

public class CustomAdRequestInfo extends PlayerAdRequestInfo {

    /**
     * 播放列表中广告所在位置索引
     */
    private int mIndex;


    public int getIndex() {
        return mIndex;
    }

    public CustomAdRequestInfo setIndex(int index) {
        mIndex = index;
        return this;
    }


}
