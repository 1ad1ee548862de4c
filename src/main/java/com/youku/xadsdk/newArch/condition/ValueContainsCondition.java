/*
 * Condition that passes when the argument list contains a value fixed at construction.
 */
package com.youku.xadsdk.newArch.condition;

import android.support.annotation.NonNull;

import com.youku.xadsdk.newArch.function.ListHelper;

import java.util.List;

public class ValueContainsCondition implements ICondition {

    private String mValue;

    public ValueContainsCondition(@NonNull String value) {
        mValue = value;
    }

    @Override
    public boolean judge(List<String> args) {
        // Membership, including handling of a null list, is decided by ListHelper.contains.
        return ListHelper.contains(args, mValue);
    }
}
