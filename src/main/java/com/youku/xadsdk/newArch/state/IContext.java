/*
 * Represents one named context: judge answers transition conditions, and exec runs actions for the
 * behavior names it knows.
 */
package com.youku.xadsdk.newArch.state;

import java.util.HashMap;
import java.util.List;

public interface IContext {

    HashMap<String, String> getParams();

    boolean judge(String behavior, List<String> params);

    void exec(String behavior, List<String> params);
}
