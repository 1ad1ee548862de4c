/*
 * Holds the optional animation extension of an ad item, which fastjson maps to and from the JSON
 * key "animationExt".
 */
package com.youku.xadsdk.base.model.extend;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AdvItemExtension implements Serializable {
    @JSONField(name = "animationExt")
    private AnimationExtendInfo mAnimExtension;

    @JSONField(name = "animationExt")
    public AnimationExtendInfo getAnimExtension() {
        return mAnimExtension;
    }

    /**
     * Returns this so setters can be chained.
     */
    @JSONField(name = "animationExt")
    public AdvItemExtension setAnimExtension(AnimationExtendInfo animExtension) {
        mAnimExtension = animExtension;
        return this;
    }
}
