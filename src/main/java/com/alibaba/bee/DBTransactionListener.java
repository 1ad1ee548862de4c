package com.alibaba.bee;

/**
 * <p>
 * 事务各阶段的回调
 * <p>
 */
public abstract class DBTransactionListener {
    /**
     * 事务提交前回调
     */
    public void beforeTransactionCommit() {
    }

    /**
     * 事务回滚前回调
     */
    public void beforeTransactionRollback() {
    }

    /**
     * 事务开始后回调
     */
    public void afterTransactionBegin() {
    }
}
