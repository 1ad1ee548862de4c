/*
 * Holds one unify statistics record as public fields, filled in one by one and committed as a
 * whole. String dimensions start empty and numeric measures start at zero.
 */
package com.alibaba.doraemon.impl.statistics.unify.model;

/**
 * The values of one unify statistics record.
 */
public class UnifyStatisticsModel {
    public String version = "";
    public String bizType = "";
    public String subType = "";
    public String unique = "";
    public String vipFlag = "";
    public String mime = "";
    /**
     * Unlike the other strings, channelType has no default, so it stays null until it is set.
     */
    public String channelType;
    public String result = "";
    public String errorCode = "";
    public String errorMsg = "";
    public String statusCode = "";
    /**
     * background and networkChange are strings, not booleans, and both start as "false".
     */
    public String background = "false";
    public String networkChange = "false";
    public String extra = "";
    public long startTime;
    public long cost;
    public double rate;
    public long totalSize;
    public long transferSize;
    public String dimenRes1 = "";
    public String dimenRes2 = "";
    public String dimenRes3 = "";
    public String dimenRes4 = "";
    public double measureRes1;
    public double measureRes2;
    public double measureRes3;
    public double measureRes4;
}
