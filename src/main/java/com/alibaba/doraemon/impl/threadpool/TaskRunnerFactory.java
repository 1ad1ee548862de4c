package com.alibaba.doraemon.impl.threadpool;

import com.alibaba.doraemon.threadpool.BaseTaskRunner;

/**
 * The task runner that every Thread artifact hands its tasks to.
 */
public class TaskRunnerFactory {

    public static BaseTaskRunner getRunner() {
        return TaskRunnerV2.getInstance();
    }
}
