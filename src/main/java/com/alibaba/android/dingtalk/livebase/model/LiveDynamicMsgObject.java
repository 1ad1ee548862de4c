package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * Count of the unread live messages shown as a red point.
 */
public class LiveDynamicMsgObject implements Serializable {
    private static final long serialVersionUID = 7803316643159975076L;
    public int redPointCount;
}
