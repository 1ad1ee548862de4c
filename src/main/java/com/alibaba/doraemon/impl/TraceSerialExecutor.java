/*
 * Runs tasks on a named thread group of Doraemon's THREAD artifact. The constructor registers the
 * group and sets its concurrency to one. Each execute fetches the artifact again, selects the
 * group and a priority, then starts the task.
 */
package com.alibaba.doraemon.impl;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;

import java.util.concurrent.Executor;

public class TraceSerialExecutor implements Executor {
    private String mGroup;

    public TraceSerialExecutor(String group) {
        this.mGroup = group;

        Thread manager = ((Thread) Doraemon.getArtifact("THREAD"));
        manager.addThread2Group(this.mGroup);
        manager.setGroupConcurrents(1);
    }

    @Override
    public void execute(Runnable command) {
        Thread manager = ((Thread) Doraemon.getArtifact("THREAD"));
        manager.addThread2Group(this.mGroup);
        // Group and priority are set before start is called; the one-argument form always uses
        // NORMAL.
        manager.setPriority(Priority.NORMAL);
        manager.start(command);
    }

    public void execute(Runnable command, Priority priority) {
        Thread manager = ((Thread) Doraemon.getArtifact("THREAD"));
        manager.addThread2Group(this.mGroup);
        manager.setPriority(priority);
        manager.start(command);
    }

    public int groupWaitingSize() {
        return ((Thread) Doraemon.getArtifact("THREAD")).groupWaitingSize(this.mGroup);
    }

}
