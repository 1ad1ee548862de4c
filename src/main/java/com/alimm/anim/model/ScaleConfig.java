/*
 * Holds one entry of a particle's scale timeline from JSON, with separate init, final and speed
 * arrays for the X and Y axes, an integer pivot, an interpolator name and a type string. It adds
 * only fields and chained getters and setters to AnimatableTimeConfig and does not override
 * validate, so ParticleConfig's check of each scale entry runs the inherited validate.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述单个粒子在生命周期(时间)内，单调函数标度可变化范围。
 *
 */
public class ScaleConfig extends AnimatableTimeConfig {
    private static final String TAG = ScaleConfig.class.getSimpleName();

    @JSONField (name = "type")
    private String mType;

    /**
     * The X and Y arrays are stored exactly as given; no setter or check here fixes their length,
     * so how many numbers each holds is left to the code that reads them.
     */
    @JSONField (name = "initX")
    private float[] mInitX;

    @JSONField (name = "finalX")
    private float[] mFinalX;

    @JSONField (name = "speedX")
    private float[] mSpeedX;

    @JSONField (name = "initY")
    private float[] mInitY;

    @JSONField (name = "finalY")
    private float[] mFinalY;

    @JSONField (name = "speedY")
    private float[] mSpeedY;

    @JSONField (name = "pivot")
    private int[] mPivot;

    @JSONField (name = "lerp")
    private String mLerpMethod;

    public ScaleConfig() {
    }

    @JSONField (name = "type")
    public String getType() {
        return mType;
    }

    @JSONField (name = "type")
    public ScaleConfig setType(String type) {
        mType = type;
        return this;
    }

    @JSONField (name = "initX")
    public float[] getInitX() {
        return mInitX;
    }

    /**
     * Each setter returns this so calls chain when building a config in code, e.g. new
     * ScaleConfig().setInitX(a).setInitY(b), and none copies the array it is given.
     */
    @JSONField (name = "initX")
    public ScaleConfig setInitX(float[] initX) {
        mInitX = initX;
        return this;
    }

    @JSONField (name = "initY")
    public float[] getInitY() {
        return mInitY;
    }

    @JSONField (name = "initY")
    public ScaleConfig setInitY(float[] initY) {
        mInitY = initY;
        return this;
    }

    @JSONField (name = "finalX")
    public float[] getFinalX() {
        return mFinalX;
    }

    @JSONField (name = "finalX")
    public ScaleConfig setFinalX(float[] finalX) {
        mFinalX = finalX;
        return this;
    }

    @JSONField (name = "finalY")
    public float[] getFinalY() {
        return mFinalY;
    }

    @JSONField (name = "finalY")
    public ScaleConfig setFinalY(float[] finalY) {
        mFinalY = finalY;
        return this;
    }

    @JSONField (name = "speedX")
    public float[] getSpeedX() {
        return mSpeedX;
    }

    @JSONField (name = "speedX")
    public ScaleConfig setSpeedX(float[] speedX) {
        mSpeedX = speedX;
        return this;
    }

    @JSONField (name = "speedY")
    public float[] getSpeedY() {
        return mSpeedY;
    }

    @JSONField (name = "speedY")
    public ScaleConfig setSpeedY(float[] speedY) {
        mSpeedY = speedY;
        return this;
    }

    @JSONField (name = "pivot")
    public int[] getPivot() {
        return mPivot;
    }

    @JSONField (name = "pivot")
    public ScaleConfig setPivot(int[] pivot) {
        mPivot = pivot;
        return this;
    }

    @JSONField (name = "lerp")
    public String getLerpMethod() {
        return mLerpMethod;
    }

    @JSONField (name = "lerp")
    public ScaleConfig setLerpMethod(String lerpMethod) {
        mLerpMethod = lerpMethod;
        return this;
    }

}
