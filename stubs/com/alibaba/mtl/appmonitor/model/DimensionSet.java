/*
 * Stand-in for the AppMonitor SDK's dimension set: the dimension names of a monitor point.
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {

    private final List<String> mDimensions = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(String[] dimensions) {
        DimensionSet set = new DimensionSet();
        if (dimensions != null) {
            for (String dimension : dimensions) {
                set.addDimension(dimension);
            }
        }
        return set;
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !mDimensions.contains(name)) {
            mDimensions.add(name);
        }
        return this;
    }

    @Override
    public String toString() {
        return mDimensions.toString();
    }
}
