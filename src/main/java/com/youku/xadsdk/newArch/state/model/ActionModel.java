/*
 * Fastjson bean for one state-machine action, binding context, name and params to the same JSON
 * keys on both the fields and the accessors.
 */
package com.youku.xadsdk.newArch.state.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 进入、退出状态或事件发生时执行的动作。
 */
public class ActionModel implements Serializable {

    /**
     * 动作属于状态机运行上下文中的哪个类。
     */
    @JSONField(name = "context")
    private String mContext;

    /**
     * 动作函数名称。
     */
    @JSONField(name = "name")
    private String mName;

    /**
     * 动作函数的入参
     */
    @JSONField(name = "params")
    private List<String> mParams;

    @JSONField(name = "context")
    public String getContext() {
        return mContext;
    }

    @JSONField(name = "context")
    public void setContext(String context) {
        mContext = context;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        mName = name;
    }

    @JSONField(name = "params")
    public List<String> getParams() {
        // Returns the stored list itself, not a copy; it is null until set.
        return mParams;
    }

    @JSONField(name = "params")
    public void setParams(List<String> params) {
        // Keeps the caller's list, so later changes to that list show here.
        mParams = params;
    }
}
