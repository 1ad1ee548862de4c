package com.yunos.tv.player.data;

/**
 * Where the ad being played stands, as AdPlayerManager records it in YkAdPlayInfo.
 */
public enum AdPlayNotifyState {
    AD_PLAY_NOTIFY_STATE_START,
    AD_PLAY_NOTIFY_STATE_END,
    AD_PLAY_NOTIFY_STATE_ERROR,
    AD_PLAY_NOTIFY_STATE_CLOSE
}
