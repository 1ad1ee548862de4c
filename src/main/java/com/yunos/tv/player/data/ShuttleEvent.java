package com.yunos.tv.player.data;

/**
 * Events that make the video data sources drop or reload what they hold.
 */
public enum ShuttleEvent {
    USER_LOGIN,
    USER_BUY,
    RELOAD_DATA,
    REFRESH_PROGRAM,
    NET_WORK_DIS
}
