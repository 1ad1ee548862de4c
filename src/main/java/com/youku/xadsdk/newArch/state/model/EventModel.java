/*
 * Describes how one state reacts to one named event: the actions to run and the destination states
 * to try. fastjson fills it from the JSON keys "name", "actions" and "transition".
 */
package com.youku.xadsdk.newArch.state.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 定义在某个状态下对于外部事件的处理。
 */
public class EventModel implements Serializable {

    /**
     * 事件名称，定义需要处理的事件。
     */
    @JSONField(name = "name")
    private String mName;

    /**
     * 事件行为。
     */
    @JSONField(name = "actions")
    private List<ActionModel> mActions;

    /**
     * 目标跳转状态，多种可能。
     */
    @JSONField(name = "transition")
    private List<String> mTransitions;


    //----------------------name----------------------//

    @JSONField(name = "name")
    public String getName() {
        // Compared exactly against the event string that State.onEvent receives.
        return mName;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        mName = name;
    }

    //----------------------actions----------------------//

    @JSONField(name = "actions")
    public List<ActionModel> getActions() {
        // Run in order before any transition is tried; a null list runs nothing.
        return mActions;
    }

    @JSONField(name = "actions")
    public void setActions(List<ActionModel> actions) {
        mActions = actions;
    }

    //----------------------transition----------------------//

    @JSONField(name = "transition")
    public List<String> getTransitions() {
        // Destination state names, tried in this order. A name without a TransitionModel of the
        // same destination in the enclosing state is dropped. A null or empty list means the event
        // never changes state.
        return mTransitions;
    }

    @JSONField(name = "transition")
    public void setTransitions(List<String> transitions) {
        mTransitions = transitions;
    }

}
