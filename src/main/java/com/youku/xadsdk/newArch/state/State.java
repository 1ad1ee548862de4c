/*
 * Runs one configured state. On entry and exit it sends that state's enter or exit actions to the
 * behavior. On an event it runs the matching event's actions and turns the event's destination
 * names into Transition objects. StateMachine calls enter, onEvent and exit, and it alone picks
 * which returned Transition to take; State itself never changes the current state.
 */
package com.youku.xadsdk.newArch.state;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.newArch.function.ListHelper;
import com.youku.xadsdk.newArch.function.Predicate;
import com.youku.xadsdk.newArch.state.model.ActionModel;
import com.youku.xadsdk.newArch.state.model.EventModel;
import com.youku.xadsdk.newArch.state.model.StateModel;
import com.youku.xadsdk.newArch.state.model.TransitionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示状态机中的某个状态。
 */
public class State {

    private static final String TAG = "State";

    private StateModel mStateModel;

    public State(@NonNull StateModel stateModel) {
        mStateModel = stateModel;
    }

    /**
     * 进入状态，执行该状态下的enter事件。
     */
    public void enter(@NonNull IBehavior behavior) {
        LogUtils.d(TAG, "enter, " + mStateModel.getName());
        exec(behavior, mStateModel.getEnterActions());
    }

    /**
     * 当前状态下事件的处理，条件判定，行为执行等。
     *
     * @param behavior 状态机对应behavior实现。
     * @param msg      事件
     * @return 当前事件满足条件的跳转。
     */
    public List<Transition> onEvent(@NonNull IBehavior behavior, @NonNull final String msg) {
        LogUtils.d(TAG, "onEvent " + msg);
        // Events are matched by exact name with TextUtils.equals. An event this state does not
        // list leaves eventModel null, so no action runs.
        EventModel eventModel = ListHelper.find(mStateModel.getHandleEvents(), new Predicate<EventModel>() {
            @Override
            public boolean judge(EventModel value) {
                return TextUtils.equals(value.getName(), msg);
            }
        });
        // Null means there is no transition to try: either the event is unhandled here or its
        // destination list is null or empty.
        List<Transition> transitions = null;
        if (eventModel != null) {
            // Actions run before destinations are resolved. StateMachine later checks that these
            // actions did not already move the machine to another state.
            exec(behavior, eventModel.getActions());
            transitions = getTransition(eventModel.getTransitions());
        }
        return transitions;
    }

    /**
     * 执行状态退出时的exit事件。
     */
    public void exit(@NonNull IBehavior behavior) {
        LogUtils.d(TAG, "exit, " + mStateModel.getName());
        exec(behavior, mStateModel.getExitActions());
    }

    /**
     * 执行actions：提交事件给behavior。
     */
    private void exec(@NonNull IBehavior behavior, List<ActionModel> actions) {
        // A null action list runs nothing; otherwise actions go to the behavior one by one in list
        // order, each with its own context, name and params.
        if (actions != null) {
            for (ActionModel actionModel : actions) {
                behavior.exec(actionModel.getContext(), actionModel.getName(), actionModel.getParams());
            }
        }
    }

    /**
     * 根据给定的目标状态查找出现该状态对应的Transition定义。
     * 可能有多个，需要逐个判断。
     */
    private List<Transition> getTransition(List<String> destStates) {
        List<Transition> transitions = null;
        // Null or empty destinations return null rather than an empty list.
        if (destStates != null && !destStates.isEmpty()) {
            transitions = new ArrayList<>();
            // The result keeps the event's destination order, which is the order StateMachine
            // tries them in. Example: destinations [B, C] with only C defined in this state's
            // transitions give [Transition(C)]; B is silently dropped.
            for (final String dest : destStates) {
                TransitionModel transitionModel = ListHelper.find(mStateModel.getTransitions(), new Predicate<TransitionModel>() {
                    @Override
                    public boolean judge(TransitionModel value) {
                        return TextUtils.equals(value.getDestStateName(), dest);
                    }
                });
                if (transitionModel != null) {
                    transitions.add(new Transition(transitionModel));
                }
            }
        }
        return transitions;
    }
}
