package com.yunos.tv.player.data;

/**
 * The progress of the ad break being played: the seconds played of the break so far, the seconds
 * the monitor counts as played, and the last notify state.
 */
public class YkAdPlayInfo {
    private int mCurrenAdPlayTime = 0;
    private int youkuMonitorAdPlayingTime = 0;
    private AdPlayNotifyState ykAdPlayNotifyState;

    public int getmCurrenAdPlayTime() {
        return mCurrenAdPlayTime;
    }

    public void setmCurrenAdPlayTime(int seconds) {
        mCurrenAdPlayTime = seconds;
    }

    public int getYoukuMonitorAdPlayingTime() {
        return youkuMonitorAdPlayingTime;
    }

    public void setYoukuMonitorAdPlayingTime(int seconds) {
        youkuMonitorAdPlayingTime = seconds;
    }

    public void setYkAdPlayNotifyState(AdPlayNotifyState state) {
        ykAdPlayNotifyState = state;
    }

    /**
     * Back to the start of a break: no time played, no state.
     */
    public void resetYkAdPlayInfo() {
        mCurrenAdPlayTime = 0;
        youkuMonitorAdPlayingTime = 0;
        ykAdPlayNotifyState = null;
    }
}
