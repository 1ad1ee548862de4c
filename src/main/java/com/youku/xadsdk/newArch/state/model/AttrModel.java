/*
 * Holds one integer position, bound by fastjson to the JSON key "p" on the field, getter and
 * setter alike.
 */
package com.youku.xadsdk.newArch.state.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Knight结构属性。
 */
public class AttrModel implements Serializable {

    @JSONField(name = "p")
    private int mPosition;

    @JSONField(name = "p")
    public int getPosition() {
        return mPosition;
    }

    @JSONField(name = "p")
    public void setPosition(int position) {
        mPosition = position;
    }
}
