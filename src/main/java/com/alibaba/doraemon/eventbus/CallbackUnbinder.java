package com.alibaba.doraemon.eventbus;

/**
 * A callback that can unbind itself from the page it was bound to: a call of unbindEventBulter on
 * its proxy ends the binding instead of reaching the callback.
 */
public interface CallbackUnbinder {

    void unbindEventBulter();
}
