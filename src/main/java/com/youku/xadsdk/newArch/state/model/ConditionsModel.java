/*
 * Groups the conditions of one transition: a relation string plus the operators it joins. fastjson
 * fills it from the JSON keys "op" and "oprands".
 */
package com.youku.xadsdk.newArch.state.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 状态跳转条件
 */
public class ConditionsModel implements Serializable {

    /**
     * 条件之间的逻辑操作，and, or.
     */
    @JSONField(name = "op")
    private String mRelation;

    /**
     * 状态跳转的条件判定。
     */
    @JSONField(name = "oprands")
    private List<OperatorModel> mOperators;

    //----------------------op----------------------//

    @JSONField(name = "op")
    public String getRelation() {
        // Transition.canTransit treats only the exact value "and" as AND. Every other value,
        // including null, is evaluated as OR.
        return mRelation;
    }

    @JSONField(name = "op")
    public void setRelation(String relation) {
        mRelation = relation;
    }

    //----------------------oprands----------------------//

    @JSONField(name = "oprands")
    public List<OperatorModel> getOperators() {
        // Operators are judged in list order, and evaluation stops at the first one that settles
        // the result.
        return mOperators;
    }

    @JSONField(name = "oprands")
    public void setOperators(List<OperatorModel> operators) {
        mOperators = operators;
    }

}
