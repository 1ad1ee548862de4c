/*
 * Describes one condition of a transition: which context and judge name to ask, with what params,
 * and whether to invert the answer. fastjson fills it from the JSON keys "type", "name",
 * "context", "params" and "reverse".
 */
package com.youku.xadsdk.newArch.state.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 状态跳转中条件判定的具体操作。
 */
public class OperatorModel implements Serializable{

    /**
     * 数据类型，目前见过String
     */
    @JSONField(name = "type")
    private String mType;

    /**
     * 条件判定函数名称。
     */
    @JSONField(name = "name")
    private String mName;

    /**
     * 条件判定属于状态机运行上下文中的哪个类。
     */
    @JSONField(name = "context")
    private String mContext;

    /**
     * 条件判定函数的入参
     */
    @JSONField(name = "params")
    private List<String> mParams;

    /**
     * 是否对条件判定结果取反，1：取反，0：不取反。
     * 实际还是看具体实现吧。
     */
    @JSONField(name = "reverse")
    private int mReverse;


    //----------------------type----------------------//

    @JSONField(name = "type")
    public String getType() {
        return mType;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        mType = type;
    }

    //----------------------name----------------------//

    @JSONField(name = "name")
    public String getName() {
        // Passed as the behavior argument to IBehavior.judge.
        return mName;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        mName = name;
    }

    //----------------------context----------------------//

    @JSONField(name = "context")
    public String getContext() {
        // Context name under which the judging IContext is expected to be registered through
        // putContext.
        return mContext;
    }

    @JSONField(name = "context")
    public void setContext(String context) {
        mContext = context;
    }

    //----------------------params----------------------//

    @JSONField(name = "params")
    public List<String> getParams() {
        // Passed to IBehavior.judge as they are, with no parsing by the state classes.
        return mParams;
    }

    @JSONField(name = "params")
    public void setParams(List<String> params) {
        mParams = params;
    }

    //----------------------reverse----------------------//

    @JSONField(name = "reverse")
    public int getReverse() {
        // Transition.judge negates the answer only when this is exactly 1. A missing key leaves
        // the int at 0, which means no inversion.
        return mReverse;
    }

    @JSONField(name = "reverse")
    public void setReverse(int reverse) {
        mReverse = reverse;
    }

}
