/*
 * Wraps a media player bridge and two separately held container-size records, one for the scene
 * view and one for a custom view. Full-screen queries go straight to the bridge, while the size
 * records are handed out by reference for callers to fill and read.
 */
package com.youku.xadsdk.playerad.player;

import com.alimm.xadsdk.base.utils.LogUtils;

import unnamed.MediaPlayerBridge;

public class PlayerState {

    private static final String TAG = "PlayerState";
    private MediaPlayerBridge mMediaPlayer;
    private PlayerViewContainerState mScenePlayerViewContainerState;
    private PlayerViewContainerState mCustomPlayerViewContainerState;

    public PlayerState(MediaPlayerBridge player) {
        mMediaPlayer = player;
        mScenePlayerViewContainerState = new PlayerViewContainerState();
        mCustomPlayerViewContainerState = new PlayerViewContainerState();
        LogUtils.d(TAG, "PlayerState: mMediaPlayer = " + mMediaPlayer);
    }

    public boolean isFullScreen() {
        // Relies on the bridge given to the constructor; a null bridge makes this call throw.
        return mMediaPlayer.isFullScreen();
    }

    public PlayerViewContainerState getSceneViewContainerState() {
        return mScenePlayerViewContainerState;
    }

    public PlayerViewContainerState getCustomViewContainerState() {
        return mCustomPlayerViewContainerState;
    }
}
