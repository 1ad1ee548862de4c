/*
 * Condition that compares two values fixed at construction, ignoring the arguments passed to
 * judge.
 */
package com.youku.xadsdk.newArch.condition;

import java.util.List;

public class ValueEqualCondition<TValue> implements ICondition {

    private TValue mExpected;
    private TValue mActual;

    public ValueEqualCondition(TValue expected, TValue actual) {
        mExpected = expected;
        mActual = actual;
    }

    @Override
    public boolean judge(List<String> args) {
        // equals is called on mExpected, so it must be non-null.
        return mExpected.equals(mActual);
    }
}
