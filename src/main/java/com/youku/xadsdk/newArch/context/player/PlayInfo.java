/*
 * Keeps a playback position and a play-time counter that callers set. Full-screen and paused state
 * are not stored here; they are read live from the media player bridge on each call.
 */
package com.youku.xadsdk.newArch.context.player;

import unnamed.MediaPlayerBridge;

public class PlayInfo {
    private int mCurrentPosition = 0;
    private int mPlayTime = 0;
    private MediaPlayerBridge mMediaPlayer;

    /**
     * The bridge must not be null, because isFullScreen and isPlaying both call into it.
     */
    public PlayInfo(MediaPlayerBridge mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    public int getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    /**
     * Adds one per call, so the counter's unit depends on how often callers invoke it.
     */
    public void increasePlayTime() {
        mPlayTime += 1;
    }

    public boolean isFullScreen() {
        return mMediaPlayer.isFullScreen();
    }

    /**
     * Counts as playing whenever the bridge does not report paused.
     */
    public boolean isPlaying() {
        return !mMediaPlayer.isPaused();
    }
}
