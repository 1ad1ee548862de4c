package com.alibaba.doraemon.eventbus;

/**
 * Watches the events (messages, runnables) that go through bound handlers: queued, about to run,
 * run, cleared.
 */
public abstract class EventMonitorTask {

    public abstract void onEventStart(Object event);

    public abstract void onBeforeEventExecute(Object event);

    public abstract void onAfterEventExecute(Object event);

    public abstract void onEventClear(Object event);
}
