/*
 * Describes an explosion by a particle-count array and the id of the particle to emit, bound to
 * "explosionNum" and "particleId".
 */
package com.alimm.anim.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Preconditions2;

public class ExplosionConfig implements ConfigBase {

    private static final String TAG = ExplosionConfig.class.getSimpleName();

    @JSONField(name = "explosionNum")
    private int[] mExplosionNum;
    @JSONField(name = "particleId")
    private String mParticleId;

    @JSONField(name = "explosionNum")
    public int[] getExplosionNum() {
        return mExplosionNum;
    }

    @JSONField(name = "explosionNum")
    public ExplosionConfig setExplosionNum(int[] explosionNum) {
        mExplosionNum = explosionNum;
        return this;
    }

    @JSONField(name = "particleId")
    public String getParticleId() {
        return mParticleId;
    }

    @JSONField(name = "particleId")
    public ExplosionConfig setParticleId(String particleId) {
        this.mParticleId = particleId;
        return this;
    }

    @Override
    public boolean validate() {
        boolean validate = true;
        // checkRange reports on the count array with the two messages given. validate's result is
        // set only by the particle-id check below.
        Preconditions2.checkRange(mExplosionNum,
                "Must set explosion particle number.", "Number should be positive.");

        // A null or empty particle id makes validate false after reporting, if fail returns.
        if (TextUtils.isEmpty(mParticleId)) {
            Preconditions2.fail("Explosion should set the particle.");
            validate = false;
        }

        return validate;
    }
}
