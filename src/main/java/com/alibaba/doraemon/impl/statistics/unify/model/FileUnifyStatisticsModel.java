/*
 * Holds the statistics of one file upload or download. It adds file dimensions as strings and
 * measures as numbers to the shared unify fields; strings start empty and numbers at zero.
 */
package com.alibaba.doraemon.impl.statistics.unify.model;

/**
 * The values of one file upload or download record.
 */
public class FileUnifyStatisticsModel extends UnifyStatisticsModel {
    public long orgId;
    public String idc = "";
    public String lwsAccess = "";
    public String port = "";
    public String backgroundCnt = "";
    public String resume = "";
    public String vpn = "";
    public double backgroundTime;
    public double waitTime;
    public double retryCount;
    public double frag;
}
