/*
 * Adds color data to a time window: an initial color array, a range array, a lerp method name and
 * a speed array, each read from its own JSON key. It has no validate of its own, so only the
 * inherited start and end check applies and these arrays are never checked.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Color animatable element
 */
public class ColorConfig extends AnimatableTimeConfig {

    private static final String TAG = ColorConfig.class.getSimpleName();

    @JSONField(name = "init")
    private int[] mInitColor;
    @JSONField(name = "range")
    private int[] mRange;
    @JSONField(name = "lerp")
    private String mLerpMethod;
    @JSONField(name = "speed")
    private int[] mSpeed;

    @JSONField(name = "init")
    public int[] getInitColor() {
        return mInitColor;
    }

    @JSONField(name = "init")
    public ColorConfig setInitColor(int[] initColor) {
        mInitColor = initColor;
        return this;
    }

    @JSONField(name = "range")
    public int[] getRange() {
        return mRange;
    }

    @JSONField(name = "range")
    public ColorConfig setRange(int[] range) {
        mRange = range;
        return this;
    }

    @JSONField(name = "lerp")
    public String getLerpMethod() {
        return mLerpMethod;
    }

    @JSONField(name = "lerp")
    public ColorConfig setLerpMethod(String lerpMethod) {
        mLerpMethod = lerpMethod;
        return this;
    }

    @JSONField(name = "speed")
    public int[] getSpeed() {
        return mSpeed;
    }

    @JSONField(name = "speed")
    public ColorConfig setSpeed(int[] speed) {
        mSpeed = speed;
        return this;
    }
}
