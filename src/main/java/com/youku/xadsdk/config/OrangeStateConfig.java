/*
 * One entry of the state config JSON array. fastjson binds it through the names adType, enable and
 * url on both fields and accessors. JSON fields that are missing leave 0, false and null.
 */
package com.youku.xadsdk.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OrangeStateConfig implements Serializable {
    @JSONField(name = "adType")
    private int mAdType;

    @JSONField(name = "enable")
    private boolean mEnable;

    @JSONField(name = "url")
    private String mUrl;

    @JSONField(name = "adType")
    public int getAdType() {
        return mAdType;
    }

    @JSONField(name = "adType")
    public void setAdType(int adType) {
        this.mAdType = adType;
    }

    @JSONField(name = "enable")
    public boolean isEnable() {
        return mEnable;
    }

    @JSONField(name = "enable")
    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    @JSONField(name = "url")
    public String getUrl() {
        return mUrl;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        this.mUrl = url;
    }
}
