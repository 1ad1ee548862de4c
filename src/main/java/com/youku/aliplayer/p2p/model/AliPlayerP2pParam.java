package com.youku.aliplayer.p2p.model;

import com.youku.aliplayer.p2p.AliPlayerP2p;

/**
 * What a P2P engine is started with: the kind of video (vod or live), the client id and extras.
 */
public class AliPlayerP2pParam {
    private AliPlayerP2p.VideoType videoType;
    private String clientId;
    private String ext;

    public AliPlayerP2p.VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(AliPlayerP2p.VideoType videoType) {
        this.videoType = videoType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getExt() {
        return ext;
    }
}
