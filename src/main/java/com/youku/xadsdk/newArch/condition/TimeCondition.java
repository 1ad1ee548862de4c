/*
 * Condition that passes while the current time lies within a fixed window; the arguments are
 * ignored.
 */
package com.youku.xadsdk.newArch.condition;

import java.util.List;

public class TimeCondition implements ICondition {

    private long mStartTime;
    private long mEndTime;

    public TimeCondition(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    @Override
    public boolean judge(List<String> args) {
        // Seconds since the epoch, so both bounds must be given in seconds; they are inclusive.
        long now = System.currentTimeMillis() / 1000;
        return now >= mStartTime && now <= mEndTime;
    }
}
