/*
 * Describes one state: its unique name, the actions run on entering and leaving it, the events it
 * handles, and the transitions its events may take. fastjson fills it from the JSON keys "name",
 * "enter", "exit", "events" and "transitions".
 */
package com.youku.xadsdk.newArch.state.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 构建状态机的某一个具体状态。
 */
public class StateModel implements Serializable {

    /**
     * 状态名称，唯一。
     */
    @JSONField(name = "name")
    private String mName;

    /**
     * 进入该状态时的操作。
     */
    @JSONField(name = "enter")
    private List<ActionModel> mEnterActions;

    /**
     * 退出该状态时的操作。
     */
    @JSONField(name = "exit")
    private List<ActionModel> mExitActions;

    /**
     * 该状态可能的事件：对可能发生的事件进行定义。
     * 不同事件，对应不同的行为，直接跳转到不同的状态。
     */
    @JSONField(name = "events")
    private List<EventModel> mHandleEvents;

    /**
     * 事件之间需要单独抽离，是因为不同事件可能形象不同的状态，而进一步根据具体情况跳转到不同的状态。
     */

    /**
     * 该状态需要进行的状态跳转：目前看配置是针对上述events，进行条件判断的。
     * 即不同事件发生时，对不同的状态进行条件判定，最终是能够进行唯一的一个跳转的。
     */
    @JSONField(name = "transitions")
    private List<TransitionModel> mTransitions;

    //----------------------name----------------------//

    @JSONField(name = "name")
    public String getName() {
        // Key in StateMachine's state map; initState and every transition's destination name must
        // match it exactly.
        return mName;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        mName = name;
    }

    //----------------------enter----------------------//

    @JSONField(name = "enter")
    public List<ActionModel> getEnterActions() {
        // Run when the machine starts in this state at init and on each transition into it, but
        // not on reset.
        return mEnterActions;
    }

    @JSONField(name = "enter")
    public void setEnterActions(List<ActionModel> enterActions) {
        mEnterActions = enterActions;
    }

    //----------------------exit----------------------//

    @JSONField(name = "exit")
    public List<ActionModel> getExitActions() {
        // Run only when a transition leaves this state; neither release nor reset runs them.
        return mExitActions;
    }

    @JSONField(name = "exit")
    public void setExitActions(List<ActionModel> exitActions) {
        mExitActions = exitActions;
    }

    //----------------------events----------------------//

    @JSONField(name = "events")
    public List<EventModel> getHandleEvents() {
        // Searched by event name on every event. An event not listed here is ignored while this
        // state is current.
        return mHandleEvents;
    }

    @JSONField(name = "events")
    public void setHandleEvents(List<EventModel> handleEvents) {
        mHandleEvents = handleEvents;
    }

    //----------------------transitions----------------------//

    @JSONField(name = "transitions")
    public List<TransitionModel> getTransitions() {
        // A transition is reached only when an event's destination list names its destination. The
        // order of the event's list, not the order of this list, decides which transition is tried
        // first.
        return mTransitions;
    }

    @JSONField(name = "transitions")
    public void setTransitions(List<TransitionModel> transitions) {
        mTransitions = transitions;
    }
}
