package com.alibaba.doraemon.threadpool;

/**
 * What a ThreadMonitorTask learns of a finished task: the task, its group, when it was
 * submitted and when it began to run (uptime millis).
 */
public class ThreadTaskInfo {

    public final Object task;
    public final String groupName;
    public final long startTime;
    public final long executeTime;

    public ThreadTaskInfo(Object task, String groupName, long startTime, long executeTime) {
        this.task = task;
        this.groupName = groupName;
        this.startTime = startTime;
        this.executeTime = executeTime;
    }
}
