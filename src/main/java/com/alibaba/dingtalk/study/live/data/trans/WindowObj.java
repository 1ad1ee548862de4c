/*
 * Gson mapping for one entry in the floating window list, with type and bizId as integers and a
 * nested WindowExtention.
 */
package com.alibaba.dingtalk.study.live.data.trans;

import com.google.gson.annotations.SerializedName;

public class WindowObj {

    @SerializedName("type")
    public int type;

    @SerializedName("icon")
    public String icon;

    @SerializedName("selectIcon")
    public String selectIcon;

    @SerializedName("bizId")
    public int bizId;

    @SerializedName("bizType")
    public String bizType;

    @SerializedName("title")
    public String title;

    /**
     * The field is spelled extention but reads the JSON key extension. The annotation, not the
     * field name, decides which key is read.
     */
    @SerializedName("extension")
    public WindowExtention extention;

}
