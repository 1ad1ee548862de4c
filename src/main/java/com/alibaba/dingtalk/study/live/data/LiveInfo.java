/*
 * Plain mutable holder for one live session's fields, exposed to video code through VideoInfo2.
 * The video URL comes from playUrl and the picture URL from videoPicUrl. The other getters return
 * their same-named fields.
 */
package com.alibaba.dingtalk.study.live.data;

import unnamed.VideoInfo2;

public class LiveInfo implements VideoInfo2 {

    public String classId;
    public String uuid;
    public String title;
    public String anchorId;
    public String anchorNick;
    public String anchorAvatar;
    public String playUrl;
    public String videoPicUrl;
    public long duration;
    public long visitorCount;
    public String cid;
    public String className;
    public boolean isLive;
    public String groupName;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getVideoUrl() {
        return playUrl;
    }

    @Override
    public String getPicUrl() {
        return videoPicUrl;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isLive() {
        return isLive;
    }
}
