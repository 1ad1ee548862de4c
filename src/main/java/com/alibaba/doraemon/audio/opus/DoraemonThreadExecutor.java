/*
 * Runs each posted task on a Thread obtained from the Doraemon "THREAD" artifact. Every thread
 * joins the group named at construction and gets that group's concurrency count and run priority.
 * postRunnable drops null tasks. Otherwise createThread fetches and configures the thread, and
 * start(task) runs it.
 */
package com.alibaba.doraemon.audio.opus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;

/**
 * 基于线程池的，线程管理
 */

public class DoraemonThreadExecutor{

    private String groupName;
    private int concurrentCount;
    private Priority priority;

    /**
     * 构造函数
     *
     * @param groupName 线程池的分组名
     * @param concurrentCount 线程池单个分组中线程的个数
     * @param priority 线程池中线程的运行优先级
     */
    public DoraemonThreadExecutor(String groupName,int concurrentCount,Priority priority){
        this.groupName = groupName;
        this.concurrentCount = concurrentCount;
        this.priority = priority;
    }

    /**
     * 从线程池中申请一条线程执行给定的任务
     *
     * @param task 要执行的任务
     */
    public void postRunnable(Runnable task){
        if(task != null){
            Thread thread = createThread();
            thread.start(task);
        }
    }

    /**
     * 从线程池中获取一条线程
     *
     * @return 线程实例
     */
    private Thread createThread(){

        // The artifact is cast directly. A non-Thread artifact would throw ClassCastException
        // inside postRunnable.
        Thread t = (Thread)Doraemon.getArtifact("THREAD");
        //加入group
        t.addThread2Group(this.groupName);
        //设置线程池
        t.setGroupConcurrents(this.concurrentCount);
        //设置线程池中线程的执行优先级
        t.setPriority(this.priority);
        return t;
    }

}
