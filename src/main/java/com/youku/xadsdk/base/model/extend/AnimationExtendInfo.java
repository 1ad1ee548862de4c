/*
 * Carries an overlay animation asset's download address, checksum and type, which fastjson maps to
 * the short JSON keys rs, md5 and type.
 */
package com.youku.xadsdk.base.model.extend;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 叠层动态资源的扩展信息
 */
public class AnimationExtendInfo implements Serializable {
    @JSONField(name = "rs")
    private String mAnimationUrl; // 动效资源的下载地址
    @JSONField(name = "md5")
    private String mAssetMd5; // 资源文件的 md5 值。
    /**
     * No meaning for the type values is defined here; it stays 0 when the key is absent.
     */
    @JSONField(name = "type")
    private int mAssetType;

    @JSONField(name = "rs")
    public String getAnimationUrl() {
        return mAnimationUrl;
    }

    /**
     * Setters return this for chaining.
     */
    @JSONField(name = "rs")
    public AnimationExtendInfo setAnimationUrl(String animationUrl) {
        mAnimationUrl = animationUrl;
        return this;
    }

    @JSONField(name = "md5")
    public String getAssetMd5() {
        return mAssetMd5;
    }

    @JSONField(name = "md5")
    public AnimationExtendInfo setAssetMd5(String assetMd5) {
        mAssetMd5 = assetMd5;
        return this;
    }

    @JSONField(name = "type")
    public int getAssetType() {
        return mAssetType;
    }

    @JSONField(name = "type")
    public AnimationExtendInfo setAssetType(int assetType) {
        mAssetType = assetType;
        return this;
    }

    @Override
    public String toString() {
        return "AnimationExtendInfo{" + mAnimationUrl + ",type = " + mAssetType + ",@" + mAssetMd5 + "}";
    }
}
