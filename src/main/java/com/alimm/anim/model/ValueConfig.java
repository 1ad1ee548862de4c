/*
 * Holds one entry of a value timeline parsed from JSON, used by ParticleConfig for its alpha and
 * rotate lists, with init, final and speed arrays, an integer pivot and an interpolator name on
 * top of the timing fields of AnimatableTimeConfig. Setters only store what they are given and
 * return this for chaining.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Preconditions2;

/**
 * 描述单个粒子在生命周期(时间)内，单调函数值可变化范围。
 *
 */
public class ValueConfig extends AnimatableTimeConfig {
    private static final String TAG = ValueConfig.class.getSimpleName();

    // 初始值
    @JSONField (name = "init")
    private float[] mInitValue;

    // 最终值
    @JSONField (name = "final")
    private float[] mFinalValue;

    // 增速
    @JSONField (name = "speed")
    private float[] mSpeed;

    // 中心点
    @JSONField (name = "pivot")
    private int[] mPivot;

    // 插值函数
    @JSONField (name = "lerp")
    private String mLerpMethod;

    @JSONField (name = "init")
    public float[] getInitValue() {
        return mInitValue;
    }

    /**
     * No setter checks array length, and validate checks only that init is present, so any init
     * array, even an empty one, passes here.
     */
    @JSONField (name = "init")
    public ValueConfig setInitValue(float[] initValue) {
        mInitValue = initValue;
        return this;
    }

    @JSONField (name = "final")
    public float[] getFinalValue() {
        return mFinalValue;
    }

    @JSONField (name = "final")
    public ValueConfig setFinalValue(float[] finalValue) {
        mFinalValue = finalValue;
        return this;
    }

    @JSONField (name = "speed")
    public float[] getSpeed() {
        return mSpeed;
    }

    @JSONField (name = "speed")
    public ValueConfig setSpeed(float[] speed) {
        mSpeed = speed;
        return this;
    }

    @JSONField (name = "pivot")
    public int[] getPivot() {
        return mPivot;
    }

    @JSONField (name = "pivot")
    public ValueConfig setPivot(int[] pivot) {
        mPivot = pivot;
        return this;
    }

    @JSONField (name = "lerp")
    public String getLerpMethod() {
        return mLerpMethod;
    }

    @JSONField (name = "lerp")
    public ValueConfig setLerpMethod(String lerpMethod) {
        mLerpMethod = lerpMethod;
        return this;
    }

    /**
     * Always returns true, and the result of super.validate is not used, so a missing init value
     * is reported only through Preconditions2.fail. Final, speed, pivot and lerp are optional.
     */
    @Override
    public boolean validate() {
        // Called first so the parent's checks still run for each entry.
        super.validate();
        if (mInitValue == null) {
            Preconditions2.fail("Must set the init value at least!");
        }

        return true;
    }
}
