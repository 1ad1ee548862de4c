/*
 * Holds named State objects built from a StateConfigModel and tracks the current state by name. It
 * feeds each event to that state through InternalHandler, either on a worker HandlerThread or
 * directly on the caller's thread. init must come first: before init and after release, sendMsg,
 * sendMsgAtFront and reset do nothing. For each event, the current state runs its actions; then
 * the first returned transition whose conditions pass exits the old state and enters the new one.
 * The IBehavior given to init serves every state and transition.
 */
package com.youku.xadsdk.newArch.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.newArch.function.ListHelper;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.youku.xadsdk.newArch.state.model.StateModel;

import java.util.HashMap;
import java.util.List;

/**
 * 状态机:负责状态定义，跳转，行为执行。
 */
public class StateMachine {

    private static final String TAG = "StateMachine";

    /**
     * Created once with the machine. init starts a new worker thread each time, so init may run
     * again after release has cleared mHasInit.
     */
    private InternalHandler mHandler = new InternalHandler();

    /**
     * 初始状态。
     */
    private String mInitState;
    /**
     * 当前状态。
     */
    private String mCurrentState;
    /**
     * Keyed by state name; a duplicate name in the config replaces the earlier State.
     */
    private HashMap<String, State> mStates = new HashMap<>(16);
    private IBehavior mBehavior;
    /**
     * Guards init against repeat calls and gates sendMsg, sendMsgAtFront and reset.
     */
    private boolean mHasInit;

    /**
     * 初始化状态机。
     *
     * @param behavior 实际状态机运行的behavior实现。
     */
    public void init(@NonNull StateConfigModel config, @NonNull IBehavior behavior, boolean async) {
        // A second init before release is ignored, so the first config and behavior stay in use.
        if (!mHasInit) {
            LogUtils.d(TAG, "init");
            mHandler.init(async);
            mBehavior = behavior;
            //为了跳转时，能直接post事件。
            mBehavior.putContext("EventContext", new EventContext(this));
            mHasInit = true;
            // Must follow putContext and mHasInit: entering the initial state runs its enter
            // actions, which may post through EventContext.
            constructStates(config);
        }
    }

    /**
     * 释放状态机。
     */
    public void release() {
        LogUtils.d(TAG, "release");
        if (mHasInit) {
            mHandler.release();
        }
        mHasInit = false;
        // Together with the cleared map, this leaves no current State until the next init.
        mCurrentState = "";
        mStates.clear();
    }

    /**
     * 重置状态机到初始状态。
     */
    public void reset() {
        if (mHasInit) {
            LogUtils.d(TAG, "reset");
            // Only the name changes here: no exit actions of the old state run, and no enter
            // actions of the initial state run.
            setState(mInitState);
        }
    }

    /**
     * 发送事件给状态机。
     */
    public void sendMsg(String msg) {
        if (mHasInit) {
            mHandler.sendMsg(msg);
        }
    }

    /**
     * 发送消息让其在队列头执行。
     */
    void sendMsgAtFront(String msg) {
        // EventContext uses this so that a posted event runs ahead of events already queued. In
        // sync mode it runs at once, nested inside the onEvent that posted it.
        if (mHasInit) {
            mHandler.sendMsgAtFront(msg);
        }
    }

    /**
     * 根据配置初始化状态。
     */
    private void constructStates(@NonNull StateConfigModel config) {
        mInitState = config.getInitState();
        // The initial name becomes current even if no StateModel carries it. In that case
        // getCurrentState stays null, no enter actions run, and every event is dropped.
        mCurrentState = mInitState;
        if (config.getStates() != null) {
            for (StateModel stateModel : config.getStates()) {
                // Null entries in the config's state list are skipped.
                if (stateModel != null) {
                    mStates.put(stateModel.getName(), new State(stateModel));
                }
            }
        }
        State state = getCurrentState();
        if (state != null) {
            state.enter(mBehavior);
        }
    }

    /**
     * 从当前状态拿事件。
     * 1.预计该状态下的行为：若有，执行action。
     * 2.预计向那些状态跳转。
     * 3.若可以跳转，执行exit和next状态的enter事件。
     */
    private synchronized void onEvent(String msg) {
        LogUtils.d(TAG, "onEvent " + msg);
        State state = getCurrentState();
        if (state != null) {
            List<Transition> transitions = state.onEvent(mBehavior, msg);
            // In sync mode an action's post may already have left this state; its transitions
            // are then stale and not tried.
            if (!ListHelper.isEmpty(transitions) && state == getCurrentState()) {
                // Transitions are tried in the event's destination order, and only the first whose
                // conditions pass is taken; if none pass, the state stays put. Example: with [B,
                // C], where B fails and C passes, the machine moves to C.
                for (Transition transition : transitions) {
                    if (transition.canTransit(mBehavior)) {
                        transitState(transition.getDestState());
                        break;
                    }
                }
            }
        }
    }

    /**
     * 跳转到新的状态：cur exit → next enter。
     */
    private void transitState(String nextState) {
        LogUtils.d(TAG, "transitState from " + mCurrentState);
        // Exit actions run while the old state is still current.
        getCurrentState().exit(mBehavior);
        setState(nextState);
        State state = getCurrentState();
        // A destination name with no State leaves that name as current with no enter actions run.
        // Later events then find no state and are dropped.
        if (state != null) {
            LogUtils.d(TAG, "transitState to " + mCurrentState);
            state.enter(mBehavior);
        }
    }

    private State getCurrentState() {
        return mStates.get(mCurrentState);
    }

    private void setState(String stateName) {
        mCurrentState = stateName;
    }

    class InternalHandler {

        /**
         * Used as the what of each queued event. The callback below reads only obj, which holds
         * the event name.
         */
        private static final int STATE_MSG = 0xFFFA;

        private HandlerThread mHandlerThread;
        private Handler mHandler;

        private boolean mUseAsync;

        private InternalHandler() {}

        /**
         * 初始化，查询是否在异步中进行状态跳转。
         */
        private void init(boolean async) {
            mUseAsync = async;
            if (mUseAsync) {
                // The worker's Handler is built in onLooperPrepared on the worker thread, so it
                // exists only once the looper is running.
                mHandlerThread = new HandlerThread(getClass().getName()) {
                    @Override
                    protected void onLooperPrepared() {
                        LogUtils.d(TAG, "onLooperPrepared");
                        InternalHandler.this.mHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // Runs on the worker thread; obj is the event name passed to
                                // sendMsg or sendMsgAtFront.
                                onEvent((String) msg.obj);
                                return true;
                            }
                        });
                        LogUtils.d(TAG, "onLooperPrepared end");
                    }
                };
                mHandlerThread.start();
            }
        }

        private void release() {
            if (mHandler != null && mUseAsync) {
                // Drops events still queued, so none of them run after release.
                mHandler.removeCallbacksAndMessages(null);
                mHandlerThread.quit();
                // A later init must not post to the quit looper before its own handler exists.
                mHandler = null;
            }
        }

        private void sendMsg(String msg) {
            if (mHandler != null && mUseAsync) {
                Message.obtain(mHandler, STATE_MSG, msg)
                        .sendToTarget();
            } else {
                // Handled at once on the caller's thread, also in async mode until the worker's
                // handler exists; onEvent is synchronized, so it never runs on both threads at once.
                onEvent(msg);
            }
        }

        private void sendMsgAtFront(String msg) {
            if (mHandler != null && mUseAsync) {
                // Jumps ahead of pending events, so a posted event is handled right after the
                // current one finishes.
                Message m = Message.obtain(mHandler, STATE_MSG, msg);
                mHandler.sendMessageAtFrontOfQueue(m);
            } else {
                onEvent(msg);
            }
        }
    }
}
