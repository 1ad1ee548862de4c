/*
 * Describes a particle emitter: how many particles it may emit, the rate, how long it emits and
 * after what delay, the spawn shape and area, and the id of the particle it spawns. Fields bind to
 * their JSON keys through annotated getters, and through setters that return this. Each instance
 * gets a default "ec-N" id from a shared counter, and validate checks the count, rate, spawn area
 * and particle id.
 */
package com.alimm.anim.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Preconditions2;

/**
 * The emitter config of particles.
 */
public class EmitterConfig implements ConfigBase {

    private static final String TAG = EmitterConfig.class.getSimpleName();
    private static long sIndex = 0;

    @JSONField(name = "id")
    private String mId;
    /**
     * Max particles want to be emitted.
     */
    @JSONField(name = "maxParticles")
    private int mMaxParticles;
    @JSONField(name = "birthRate")
    private float mBirthRate;
    /**
     * The time to keep emitting.
     */
    @JSONField(name = "emitterLifetime")
    private int mEmittingTime;
    /**
     * The shape to spawn particles.
     */
    @JSONField(name = "spawnShape")
    private int mSpawnShape;

    @JSONField(name = "spawnArea")
    private int[] mSpawnArea;

    @JSONField(name = "particleId")
    private String mParticleId;

    @JSONField(name = "delay")
    private int mDelayEmitTime;

    public EmitterConfig() {
        // The counter is shared by all instances; a JSON "id" overwrites this default.
        mId = "ec-" + sIndex++;
    }

    @JSONField(name = "id")
    public String getId() {
        return mId;
    }

    @JSONField(name = "id")
    public EmitterConfig setId(String id) {
        mId = id;
        return this;
    }

    @JSONField(name = "maxParticles")
    public int getMaxParticles() {
        return mMaxParticles;
    }

    @JSONField(name = "maxParticles")
    public EmitterConfig setMaxParticles(int maxParticles) {
        this.mMaxParticles = maxParticles;
        return this;
    }

    @JSONField(name = "birthRate")
    public float getBirthRate() {
        return mBirthRate;
    }

    @JSONField(name = "birthRate")
    public EmitterConfig setBirthRate(float birthRate) {
        mBirthRate = birthRate;
        return this;
    }

    @JSONField(name = "emitterLifetime")
    public int getEmittingTime() {
        return mEmittingTime;
    }

    @JSONField(name = "emitterLifetime")
    public EmitterConfig setEmittingTime(int emittingTime) {
        mEmittingTime = emittingTime;
        return this;
    }

    @JSONField(name = "spawnShape")
    public int getSpawnShape() {
        return mSpawnShape;
    }

    @JSONField(name = "spawnShape")
    public EmitterConfig setSpawnShape(int spawnShape) {
        this.mSpawnShape = spawnShape;
        return this;
    }

    @JSONField(name = "spawnArea")
    public int[] getSpawnArea() {
        return mSpawnArea;
    }

    @JSONField(name = "spawnArea")
    public EmitterConfig setSpawnArea(int[] spawnArea) {
        this.mSpawnArea = spawnArea;
        return this;
    }

    @JSONField(name = "particleId")
    public String getParticleId() {
        return mParticleId;
    }

    @JSONField(name = "particleId")
    public EmitterConfig setParticleId(String particleId) {
        this.mParticleId = particleId;
        return this;
    }

    @JSONField(name = "delay")
    public int getDelayEmitTime() {
        return mDelayEmitTime;
    }

    @JSONField(name = "delay")
    public EmitterConfig setDelayEmitTime(int delayEmitTime) {
        mDelayEmitTime = delayEmitTime;
        return this;
    }

    @Override
    public boolean validate() {
        boolean validate = true;

        // Zero passes this check; only negative counts fail.
        if (mMaxParticles < 0) {
            Preconditions2.fail("Max particles should be a positive value: " + mMaxParticles);
            validate = false;
        }

        // Unlike the count, the birth rate must be strictly positive, so 0 fails.
        if (mBirthRate <= 0) {
            Preconditions2.fail("Birth rate should be a positive value: " + mBirthRate);
            validate = false;
        }

        // The spawn area needs an even number of entries, at least two: lengths 2 and 4 pass,
        // while null, 0 or 3 fail.
        if (mSpawnArea == null || mSpawnArea.length < 2 || mSpawnArea.length % 2 != 0) {
            Preconditions2.fail("Must specify a right position.");
            validate = false;
        }

        // The particle id must be non-empty; AnimationConfig.getParticleConfig looks particles up
        // by such an id.
        if (TextUtils.isEmpty(mParticleId)) {
            Preconditions2.fail("Must specify the particle ID.");
            validate = false;
        }

        // Emitting time, spawn shape and delay are not checked, and every failed check is reported
        // before returning.
        return validate;
    }
}
