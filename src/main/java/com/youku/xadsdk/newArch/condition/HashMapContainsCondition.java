/*
 * Condition that passes when every given key has a non-empty value in a map fixed at construction.
 */
package com.youku.xadsdk.newArch.condition;

import android.text.TextUtils;

import com.youku.xadsdk.newArch.function.ListHelper;

import java.util.HashMap;
import java.util.List;

public class HashMapContainsCondition implements ICondition {

    private HashMap<String, String> mSrc;

    public HashMapContainsCondition(HashMap<String, String> src) {
        mSrc = src;
    }

    /**
     * 校验输入的每个键在 mSrc 中是否都有非空的值
     *
     * @param args 输入的键
     * @return 所有键都有非空值时返回 true，输入为空时返回 false
     */
    @Override
    public boolean judge(List<String> args) {
        if (!ListHelper.isEmpty(args)) {
            for (String arg : args) {
                // A null value and an empty string both fail the check, and the first such key
                // ends the loop.
                if (TextUtils.isEmpty(mSrc.get(arg))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
