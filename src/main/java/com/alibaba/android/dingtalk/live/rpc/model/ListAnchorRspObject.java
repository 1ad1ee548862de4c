package com.alibaba.android.dingtalk.live.rpc.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of anchors; isEnd is true on the last page.
 */
public class ListAnchorRspObject implements Serializable {
    private static final long serialVersionUID = -6011873419935577402L;
    public List<AnchorObject> anchors;
    public boolean isEnd;
}
