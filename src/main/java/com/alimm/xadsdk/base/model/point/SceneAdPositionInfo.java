/*
 * Maps a reply naming a video by VID and listing its time points, each parsed as a FloatAdLocInfo.
 */
package com.alimm.xadsdk.base.model.point;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The time points of a video (the /dot/video reply).
 */
public class SceneAdPositionInfo implements Serializable {
    @JSONField(name = "VID")
    private String videoId;

    /**
     * Unlike the upper-case keys elsewhere, this key is the field's own name; null when absent.
     */
    @JSONField(name = "floatAdLocInfoList")
    private List<FloatAdLocInfo> floatAdLocInfoList;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public List<FloatAdLocInfo> getFloatAdLocInfoList() {
        return floatAdLocInfoList;
    }

    public void setFloatAdLocInfoList(List<FloatAdLocInfo> floatAdLocInfoList) {
        this.floatAdLocInfoList = floatAdLocInfoList;
    }
}
