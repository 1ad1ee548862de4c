package com.youku.aliplayercommon.ut.model;

/**
 * What the player's stats are reported under: the play session and the video.
 */
public class AppContext {
    private String sessionId;
    private String vid;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
