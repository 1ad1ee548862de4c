/*
 * Top-level configuration from which StateMachine builds its states, filled by fastjson from the
 * keys "ver", "initState", "attr", "contexts" and "states". StateMachine.constructStates reads
 * only the initial state name and the state list. Each StateModel in that list becomes one State
 * keyed by its name.
 */
package com.youku.xadsdk.newArch.state.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 状态机构造配置
 */
public class StateConfigModel implements Serializable {

    /**
     * 状态机配置版本号。
     */
    @JSONField(name = "ver")
    private String mVersion;

    /**
     * 状态机初始状态。
     */
    @JSONField(name = "initState")
    private String mInitState;

    /**
     * Knight结构属性。
     */
    @JSONField(name = "attr")
    private HashMap<String, Object> mAttrs;

    /**
     * 运行上下文，类似实现该状态机的实体类名。
     */
    @JSONField(name = "contexts")
    private List<String> mContexts;

    /**
     * 构造状态机的具体状态。
     */
    @JSONField(name = "states")
    private List<StateModel> mStates;

    //----------------------ver----------------------//

    @JSONField(name = "ver")
    public String getVersion() {
        return mVersion;
    }

    @JSONField(name = "ver")
    public void setVersion(String version) {
        mVersion = version;
    }

    //----------------------initState----------------------//

    @JSONField(name = "initState")
    public String getInitState() {
        // Must equal the name of one StateModel in the state list; otherwise no state is entered
        // at init, and all events are dropped. reset also returns to this name without running any
        // actions.
        return mInitState;
    }

    @JSONField(name = "initState")
    public void setInitState(String initState) {
        mInitState = initState;
    }

    //----------------------attr----------------------//

    @JSONField(name = "attr")
    public HashMap<String, Object> getAttrs() {
        return mAttrs;
    }

    @JSONField(name = "attr")
    public void setAttrs(HashMap<String, Object> attrs) {
        mAttrs = attrs;
    }

    //----------------------contexts----------------------//

    @JSONField(name = "contexts")
    public List<String> getContexts() {
        // Context names as plain strings. StateMachine registers contexts through
        // IBehavior.putContext, not from this list.
        return mContexts;
    }

    @JSONField(name = "contexts")
    public void setContexts(List<String> contexts) {
        mContexts = contexts;
    }

    //----------------------states----------------------//

    @JSONField(name = "states")
    public List<StateModel> getStates() {
        // Null entries are skipped. If two entries share a name, the later one replaces the
        // earlier in StateMachine's map. A null list yields a machine with no states.
        return mStates;
    }

    @JSONField(name = "states")
    public void setStates(List<StateModel> states) {
        mStates = states;
    }

}
