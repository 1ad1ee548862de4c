/*
 * Base class whose two hooks, given user id, table and type, do nothing unless overridden.
 */
package com.alibaba.bee;

/**
 * <p>
 * 数据操作前后的回调
 * </p>
 */
public abstract class DataManipulationListener {
    public void beforeProcess(String userId, String table, int type) {
    };

    public void afterProcess(String userId, String table, int type) {
    };
}
