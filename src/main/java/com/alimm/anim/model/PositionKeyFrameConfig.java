package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Preconditions2;

/**
 * @description 位置关键帧信息
 *
 */
public class PositionKeyFrameConfig implements ConfigBase {

    // 坐标位置
    @JSONField (name = "point")
    private float[] mLocation;

    // 关键帧位置
    @JSONField (name = "time")
    private int mTime;

    // 插值器名字
    @JSONField (name = "lerp")
    private String mLerpMethod;

    public PositionKeyFrameConfig() {

    }

    @JSONField (name = "point")
    public float[] getLocation() {
        return mLocation;
    }

    @JSONField (name = "point")
    public PositionKeyFrameConfig setLocation(float[] loc) {
        mLocation = loc;
        return this;
    }

    @JSONField (name = "time")
    public int getTime() {
        return mTime;
    }

    @JSONField (name = "time")
    public PositionKeyFrameConfig setTime(int time) {
        mTime = time;
        return this;
    }

    @JSONField (name = "lerp")
    public String getLerpMethod() {
        return mLerpMethod;
    }

    @JSONField (name = "lerp")
    public PositionKeyFrameConfig setLerpMethod(String lerpMethod) {
        mLerpMethod = lerpMethod;
        return this;
    }

    /**
     * Always returns true, and problems are reported only through Preconditions2.fail. The location
     * must be exactly [x, y]. A time of zero is accepted and only negative times fail.
     */
    @Override
    public boolean validate() {
        if (mLocation == null || mLocation.length != 2) {
            Preconditions2.fail("Must set location like [x,y]!");
        }
        if (mTime < 0) {
            Preconditions2.fail("Key frame should be a positive value: mTime = " + mTime);
        }
        return true;
    }
}
