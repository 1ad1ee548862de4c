package com.alibaba.android.dingtalk.live.rpc.model;

import java.io.Serializable;

/**
 * One page of the anchors of a conversation asked for: index is the page offset, count its size.
 */
public class ListAnchorReqObject implements Serializable {
    private static final long serialVersionUID = 4735182240577356125L;
    public String cid;
    public int index;
    public int count;
}
