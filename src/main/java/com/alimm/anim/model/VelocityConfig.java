/*
 * Holds one entry of a particle's velocity timeline from JSON: a type, starting X and Y, starting
 * speed and angle, and X and Y acceleration, kept as arrays. Only the angle is changed on the way
 * in, by setInitAngle folding each value with normalize, and validate requires nothing but the
 * type.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Preconditions2;

/**
 * 描述单个粒子在生命周期(时间)内，粒子的运动速率和运动角度的变化范围。
 *
 */
public class VelocityConfig extends AnimatableTimeConfig {

    private static final String TAG = VelocityConfig.class.getSimpleName();

    // 类型
    @JSONField (name = "type")
    private String mType;

    // 初始位置
    @JSONField (name = "initX")
    private float[] mInitX;

    @JSONField (name = "initY")
    private float[] mInitY;

    // 初始速度
    @JSONField (name = "initSpeed")
    private float[] mInitSpeed;

    // 初始角度
    @JSONField (name = "initAngle")
    private int[] mInitAngle;

    // X轴方向的加速度
    @JSONField (name = "accelX")
    private float[] mAccelerateX;

    // Y轴方向的加速度
    @JSONField (name = "accelY")
    private float[] mAccelerateY;

    public VelocityConfig() {
    }

    @JSONField (name = "type")
    public String getType() {
        return mType;
    }

    @JSONField (name = "type")
    public VelocityConfig setType(String type) {
        mType = type;
        return this;
    }

    @JSONField (name = "initX")
    public float[] getInitX() {
        return mInitX;
    }

    @JSONField (name = "initX")
    public VelocityConfig setInitX(float[] initX) {
        mInitX = initX;
        return this;
    }

    @JSONField (name = "initY")
    public float[] getInitY() {
        return mInitY;
    }

    @JSONField (name = "initY")
    public VelocityConfig setInitY(float[] initY) {
        mInitY = initY;
        return this;
    }

    @JSONField (name = "initSpeed")
    public float[] getInitSpeed() {
        return mInitSpeed;
    }

    @JSONField (name = "initSpeed")
    public VelocityConfig setInitSpeed(float[] initSpeed) {
        mInitSpeed = initSpeed;
        return this;
    }

    @JSONField (name = "initAngle")
    public int[] getInitAngle() {
        return mInitAngle;
    }

    @JSONField (name = "initAngle")
    public VelocityConfig setInitAngle(int[] initAngle) {
        // Rewrites the caller's array in place rather than a copy, so the array passed in holds
        // normalized angles afterwards.
        if (initAngle != null) {
            for (int i = 0; i < initAngle.length; i++) {
                initAngle[i] = normalize(initAngle[i]);
            }
        }
        this.mInitAngle = initAngle;
        return this;
    }

    @JSONField (name = "accelX")
    public float[] getAccelerateX() {
        return mAccelerateX;
    }

    @JSONField (name = "accelX")
    public VelocityConfig setAccelerateX(float[] accelerateX) {
        this.mAccelerateX = accelerateX;
        return this;
    }

    @JSONField (name = "accelY")
    public float[] getAccelerateY() {
        return mAccelerateY;
    }

    @JSONField (name = "accelY")
    public VelocityConfig setAccelerateY(float[] accelerateY) {
        this.mAccelerateY = accelerateY;
        return this;
    }

    /**
     * Values from 0 to 360 inclusive are kept; others take Java's remainder, which keeps the sign:
     * 450 becomes 90, 720 becomes 0, -90 stays -90 and -450 becomes -90.
     */
    private int normalize(int angle) {
        if (angle < 0 || angle > 360) {
            angle = angle % 360;
        }
        return angle;
    }

    /**
     * Does not call super.validate, so only a null type fails here; the position, speed, angle and
     * acceleration arrays may all be null.
     */
    @Override
    public boolean validate() {
        boolean ret = true;
        if (mType == null) {
            Preconditions2.fail("Must specify the type!");
            ret = false;
        }

        return ret;
    }
}
