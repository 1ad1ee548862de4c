/*
 * Gson mapping for a conversation extension object, where each field reads the JSON key named in
 * its annotation. Two nested objects become EduLiveStatistics and FloatingWindowObj, and absent
 * keys leave fields null.
 */
package com.alibaba.dingtalk.study.live.data.trans;

import com.google.gson.annotations.SerializedName;

public class ConversionExtention {
    @SerializedName("bizType")
    public String bizType;

    @SerializedName("customize")
    public String customize;

    @SerializedName("eduGroupType")
    public String eduGroupType;

    @SerializedName("deptName")
    public String deptName;
    /**
     * Unlike the other keys, this one starts with an uppercase letter, and the annotation carries
     * that exact spelling.
     */
    @SerializedName("EduLiveStatistics")
    public EduLiveStatistics eduLiveStatistics;

    @SerializedName("floatingWindow")
    public FloatingWindowObj floatingWindow;

    @SerializedName("autoAddSwitch")
    public String autoAddSwitch;

    @SerializedName("groupTagConfig")
    public String groupTagConfig;
}
