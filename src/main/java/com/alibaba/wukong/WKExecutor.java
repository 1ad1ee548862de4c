package com.alibaba.wukong;

import com.alibaba.doraemon.Priority;

import java.util.concurrent.Executor;

/**
 * An executor that also takes a priority for each command.
 */
public interface WKExecutor extends Executor {

    void execute(Runnable command, Priority priority);
}
