/*
 * Lets configured actions feed events back into the same state machine. StateMachine registers it
 * under the context name "EventContext". An action named "post" with params [event] then queues
 * that event at the front.
 */
package com.youku.xadsdk.newArch.state;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.xadsdk.newArch.function.ListHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 事件上下文，目前只有一种behavior("post")：发送事件消息给自己。
 */
class EventContext implements IContext {

    private StateMachine mStateMachine;

    EventContext(@NonNull StateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    public HashMap<String, String> getParams() {
        return null;
    }

    @Override
    public boolean judge(String behavior, List<String> params) {
        return false;
    }

    @Override
    public void exec(String behavior, List<String> params) {
        // Only the first param is posted and any extra params are ignored. Null or empty params,
        // or any behavior other than "post", do nothing.
        if (TextUtils.equals("post", behavior) && !ListHelper.isEmpty(params)) {
            mStateMachine.sendMsgAtFront(params.get(0));
        }
    }
}
