package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the viewers of a live, with its anchor; isEnd is true on the last page.
 */
public class ListLiveViewersRspObject implements Serializable {
    private static final long serialVersionUID = -1744491340482042695L;
    public List<LiveViewerObject> liveViewers;
    public boolean isEnd;
    public LiveViewerObject anchor;
}
