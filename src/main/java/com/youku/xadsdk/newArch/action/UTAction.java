/*
 * Sends one analytics event built from three fixed values given at construction and a parameter
 * map chosen by the argument names passed to exec.
 */
package com.youku.xadsdk.newArch.action;

import com.youku.xadsdk.base.ut.AdUtAnalytics;

import java.util.HashMap;
import java.util.List;

public class UTAction implements IAction {

    private String mArg1;
    private String mArg2;
    private String mArg3;
    private HashMap<String, String> mArgs;

    public UTAction(String arg1, String arg2, String arg3, HashMap<String, String> args) {
        mArg1 = arg1;
        mArg2 = arg2;
        mArg3 = arg3;
        mArgs = args;
    }

    @Override
    public void exec(List<String> args) {
        AdUtAnalytics.getInstance().send(mArg1, mArg2, mArg3, getArgs(args));
    }

    /**
     * Each argument name is looked up in mArgs with "" for missing values, so args ["x","y"] with
     * {x:"5"} sends {x:"5", y:""}; repeated names collapse into one key.
     */
    private HashMap<String, String> getArgs(List<String> args) {
        HashMap<String, String> outMap = new HashMap<>(32);
        for (String arg : args) {
            String val = mArgs.get(arg);
            if (val == null) {
                val = "";
            }
            outMap.put(arg, val);
        }
        return outMap;
    }
}
