/*
 * Serializable start-live request whose toIdl copies all nine fields, including the strings, the
 * ints and the enableLinkMic flag, into a new StartLiveReqModel.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.StartLiveReqModel;

import java.io.Serializable;

public class StartLiveReqObject implements Serializable {


	private static final long serialVersionUID = -42601500939590268L;
	public String cid;
    public String title;
    public String coverUrl;
    public int isLandscape;
    public String nickname;
    public int codeLevel;
    public int recordSeenLevel;
    public int dingRemindType;
    public boolean enableLinkMic;

    public static StartLiveReqModel toIdl(StartLiveReqObject object) {
        // A null request gives null rather than a model filled with defaults.
        if (object == null) {
            return null;
        }

        StartLiveReqModel startLiveReqModel = new StartLiveReqModel();
        startLiveReqModel.cid = object.cid;
        startLiveReqModel.title = object.title;
        startLiveReqModel.coverUrl = object.coverUrl;
        // The int and boolean fields are assigned directly, so a field that was never set reaches
        // the model as 0 or false, the Java defaults, and never as null.
        startLiveReqModel.isLandscape = object.isLandscape;
        startLiveReqModel.nickname = object.nickname;
        startLiveReqModel.codeLevel = object.codeLevel;
        startLiveReqModel.recordSeenLevel = object.recordSeenLevel;
        startLiveReqModel.dingRemindType = object.dingRemindType;
        startLiveReqModel.enableLinkMic = object.enableLinkMic;

        return startLiveReqModel;
    }
}
