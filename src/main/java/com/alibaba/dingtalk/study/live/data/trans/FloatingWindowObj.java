/*
 * Gson mapping whose windows key becomes a list of WindowObj, or null when the key is absent.
 */
package com.alibaba.dingtalk.study.live.data.trans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FloatingWindowObj {
    @SerializedName("windows")
    public List<WindowObj> windows;
}
