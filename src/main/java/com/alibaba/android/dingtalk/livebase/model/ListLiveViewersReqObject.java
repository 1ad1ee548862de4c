package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * One page of the viewers of a live asked for; anchorId picks the anchor reported beside them.
 */
public class ListLiveViewersReqObject implements Serializable {
    private static final long serialVersionUID = 8758337139483823461L;
    public String cid;
    public String liveUuid;
    public int stat;
    public int index;
    public int count;
    public long anchorId;
}
