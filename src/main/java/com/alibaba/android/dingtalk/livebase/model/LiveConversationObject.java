package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * A conversation with a live going on in it: the conversation, the live and its anchor.
 */
public class LiveConversationObject implements Serializable {
    private static final long serialVersionUID = -3121485996851194292L;
    public String cid;
    public String cidName;
    public String liveUuid;
    public String title;
    public String coverUrl;
    public long anchorId;
    public String anchorNickname;
}
