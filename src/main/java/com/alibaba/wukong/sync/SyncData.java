package com.alibaba.wukong.sync;

/**
 * One decoded sync item with its object type, as packaged handlers receive it.
 */
public class SyncData {
    public int type;
    public Object model;

    public SyncData(int type, Object model) {
        this.type = type;
        this.model = model;
    }
}
