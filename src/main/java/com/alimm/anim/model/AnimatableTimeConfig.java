/*
 * Holds a start and end time, read from the JSON keys "st" and "et", and checks that they form a
 * valid window; setters return this so calls can be chained.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Preconditions2;

/**
 * Base animatable object
 */
public class AnimatableTimeConfig implements ConfigBase {

    @JSONField(name = "st")
    private long mStartTime;
    @JSONField(name = "et")
    private long mEndTime;

    @JSONField(name = "st")
    public long getStartTime() {
        return mStartTime;
    }

    @JSONField(name = "st")
    public AnimatableTimeConfig setStartTime(long startTime) {
        mStartTime = startTime;
        return this;
    }

    @JSONField(name = "et")
    public long getEndTime() {
        return mEndTime;
    }

    @JSONField(name = "et")
    public AnimatableTimeConfig setEndTime(long endTime) {
        mEndTime = endTime;
        return this;
    }

    @Override
    public boolean validate() {
        // Start must be non-negative and not after end: [100, 100] passes and [100, 50] fails. If
        // Preconditions2.fail returns, the result is false.
        if (mStartTime < 0 || mEndTime < mStartTime) {
            Preconditions2.fail(
                    "End time must larger than start time: [" + mStartTime + "," + mEndTime + "]");
            return false;
        }

        return true;
    }
}
