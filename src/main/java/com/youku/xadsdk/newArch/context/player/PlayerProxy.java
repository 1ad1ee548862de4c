/*
 * Wraps one media player bridge and builds a VideoInfo and a PlayInfo over it once, in the
 * constructor. Every getter call therefore returns the same two objects. notifyNoPause does
 * nothing.
 */
package com.youku.xadsdk.newArch.context.player;

import unnamed.MediaPlayerBridge;

public class PlayerProxy implements IPlayerProxy {

    private VideoInfo mVideoInfo;
    private PlayInfo mPlayInfo;
    private MediaPlayerBridge mMediaPlayer;

    public PlayerProxy(MediaPlayerBridge mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        mVideoInfo = new VideoInfo(mMediaPlayer);
        mPlayInfo = new PlayInfo(mMediaPlayer);
    }

    @Override
    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    @Override
    public PlayInfo getPlayInfo() {
        return mPlayInfo;
    }

    @Override
    public void notifyNoPause() {

    }
}
