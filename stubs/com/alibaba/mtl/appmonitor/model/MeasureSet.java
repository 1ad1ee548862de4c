/*
 * Stand-in for the AppMonitor SDK's measure set: the measures of a monitor point.
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {

    private final List<Measure> mMeasures = new ArrayList<Measure>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        return addMeasure(new Measure(name));
    }

    public MeasureSet addMeasure(Measure measure) {
        if (measure != null) {
            mMeasures.add(measure);
        }
        return this;
    }

    @Override
    public String toString() {
        return mMeasures.toString();
    }
}
