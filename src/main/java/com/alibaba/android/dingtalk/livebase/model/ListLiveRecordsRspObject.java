package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of live records; isEnd is true on the last page.
 */
public class ListLiveRecordsRspObject implements Serializable {
    private static final long serialVersionUID = 1430167488505829018L;
    public List<LiveInfoObject> records;
    public boolean isEnd;
}
