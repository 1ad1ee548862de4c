/*
 * Names one destination state and the conditions under which the current state may move there.
 * fastjson fills it from the JSON keys "to" and "conditions".
 */
package com.youku.xadsdk.newArch.state.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 状态跳转定义。
 */
public class TransitionModel implements Serializable {

    /**
     * 目标状态名称，即该跳转的目的是跳到哪个状态。
     */
    @JSONField(name = "to")
    private String mDestStateName;

    /**
     * 条件描述。
     */
    @JSONField(name = "conditions")
    private ConditionsModel mConditions;

    //----------------------to----------------------//

    @JSONField(name = "to")
    public String getDestStateName() {
        // If no StateModel carries this name, taking the transition leaves the machine on an
        // unknown name, and later events are dropped.
        return mDestStateName;
    }

    @JSONField(name = "to")
    public void setDestStateName(String destStateName) {
        mDestStateName = destStateName;
    }

    //----------------------conditions----------------------//

    @JSONField(name = "conditions")
    public ConditionsModel getConditions() {
        // Null conditions make Transition.canTransit always return true.
        return mConditions;
    }

    @JSONField(name = "conditions")
    public void setConditions(ConditionsModel conditions) {
        mConditions = conditions;
    }


}
