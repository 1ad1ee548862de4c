package com.youku.aliplayer.ups.module;

/**
 * The viewer's membership as the play-info answer gives it: user id, VIP, whether ads are
 * skipped and why not.
 */
public class YoukuVipInfo {
    private String userId;
    private boolean vip;
    private boolean skipAd;
    private String note;
    private String notSkipAdReason;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setSkipAd(boolean skipAd) {
        this.skipAd = skipAd;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNotSkipAdReason(String notSkipAdReason) {
        this.notSkipAdReason = notSkipAdReason;
    }
}
