package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * One page of a conversation's live records asked for: index is the page offset, count its size.
 */
public class ListLiveRecordsReqObject implements Serializable {
    private static final long serialVersionUID = -4409180131241441030L;
    public String cid;
    public long openId;
    public int index;
    public int count;
}
