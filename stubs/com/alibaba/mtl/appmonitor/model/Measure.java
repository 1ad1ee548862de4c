/*
 * Stand-in for the AppMonitor SDK's measure: the name of one measured value.
 */
package com.alibaba.mtl.appmonitor.model;

public class Measure {

    private final String mName;

    public Measure(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
