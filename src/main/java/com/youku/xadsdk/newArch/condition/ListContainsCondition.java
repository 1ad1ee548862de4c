/*
 * Condition that passes when every argument appears in a list fixed at construction.
 */
package com.youku.xadsdk.newArch.condition;

import com.youku.xadsdk.newArch.function.ListHelper;

import java.util.Arrays;
import java.util.List;

public class ListContainsCondition implements ICondition {

    private List<String> mList;

    public ListContainsCondition(List<String> list) {
        mList = list;
    }

    /**
     * A null array leaves mList unset, and membership is then decided by ListHelper.contains.
     */
    public ListContainsCondition(String[] list) {
        if (list != null) {
            mList = Arrays.asList(list);
        }
    }

    @Override
    public boolean judge(List<String> args) {
        // Null or empty args return false; otherwise one missing argument fails the whole check,
        // so ["a","b"] against ["a"] gives false.
        if (!ListHelper.isEmpty(args)) {
            for (String arg : args) {
                if (!ListHelper.contains(mList, arg)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
