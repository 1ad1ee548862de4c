/*
 * Contract for one executable step, run with a list of string argument names.
 */
package com.youku.xadsdk.newArch.action;

import java.util.List;

public interface IAction {
    void exec(List<String> args);
}
