package com.alibaba.wukong.sync;

/**
 * Takes over storing the minimum create time of synced data.
 */
public interface MinCreateTimeProcess {

    void syncMinCreateTimeUpdate(long minCreateTime);
}
