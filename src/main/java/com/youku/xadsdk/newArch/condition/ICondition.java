/*
 * Contract for a yes-or-no test evaluated against a list of string arguments.
 */
package com.youku.xadsdk.newArch.condition;

import java.util.List;

public interface ICondition {
    boolean judge(List<String> args);
}
