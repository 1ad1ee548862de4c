/*
 * Decides whether one configured move to a destination state may be taken. The TransitionModel's
 * conditions are a list of operators joined by "and", or otherwise by "or". Each operator is
 * answered by IBehavior.judge and may be negated. StateMachine calls canTransit on each candidate
 * and moves to getDestState of the first one that passes.
 */
package com.youku.xadsdk.newArch.state;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.newArch.function.ListHelper;
import com.youku.xadsdk.newArch.state.model.ConditionsModel;
import com.youku.xadsdk.newArch.state.model.OperatorModel;
import com.youku.xadsdk.newArch.state.model.TransitionModel;

import java.util.List;

/**
 * 状态机中某个状态到另一个状态的跳转
 */
public class Transition {

    private static final String TAG = "Transition";

    private TransitionModel mTransitionModel;

    public Transition(@NonNull TransitionModel transitionModel) {
        mTransitionModel = transitionModel;
    }

    public String getDestState() {
        return mTransitionModel.getDestStateName();
    }

    /**
     * 根据Transition条件判断当前step是否可以跳转。
     */
    public boolean canTransit(@NonNull IBehavior behavior) {
        // No conditions at all means the transition always passes.
        boolean canTransit = true;
        ConditionsModel conditionsModel = mTransitionModel.getConditions();
        if (conditionsModel != null) {
            //逻辑操作
            if(TextUtils.equals(conditionsModel.getRelation(), "and")){
                canTransit = judgeForAnd(behavior, conditionsModel.getOperators());
            }else{
                canTransit = judgeForOr(behavior, conditionsModel.getOperators());
            }
        }
        return canTransit;
    }

    /**
     * 执行判定，同时满足即可跳转。
     */
    private boolean judgeForAnd(@NonNull IBehavior behavior, List<OperatorModel> operators) {
        // Stops at the first false operator, so later judge calls do not run. An empty or null
        // list passes.
        if (!ListHelper.isEmpty(operators)) {
            for (OperatorModel operator : operators) {
                LogUtils.d(TAG, String.format("judgeForAnd context = %s, name = %s",
                        operator.getContext(), operator.getName()));
                if (!judge(behavior, operator)) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 执行判定，满足其一即可跳转。
     */
    private boolean judgeForOr(@NonNull IBehavior behavior, @NonNull List<OperatorModel> operators) {
        // Stops at the first true operator. Unlike AND, an empty or null list fails, so an OR
        // transition with no operators never fires.
        if (!ListHelper.isEmpty(operators)) {
            for (OperatorModel operator : operators) {
                LogUtils.d(TAG, String.format("judgeForOr context = %s, name = %s",
                        operator.getContext(), operator.getName()));
                if (judge(behavior, operator)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 执行判定。
     */
    private boolean judge(@NonNull IBehavior behavior, OperatorModel operator) {
        boolean judge;
        // Only reverse 1 negates the result; 0 or any other value keeps the behavior's answer as
        // it is.
        if (operator.getReverse() == 1) {
            judge = !behavior.judge(operator.getContext(), operator.getName(), operator.getParams());
        } else {
            judge = behavior.judge(operator.getContext(), operator.getName(), operator.getParams());
        }
        return judge;
    }
}
