/*
 * Stand-in for the AppMonitor SDK's measured value.
 */
package com.alibaba.mtl.appmonitor.model;

public class MeasureValue {

    private double mValue;

    public static MeasureValue create(double value) {
        MeasureValue measureValue = new MeasureValue();
        measureValue.mValue = value;
        return measureValue;
    }

    public double getValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
