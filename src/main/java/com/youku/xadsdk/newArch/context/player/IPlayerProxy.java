/*
 * Exposes a player's video facts and playback state to contexts.
 */
package com.youku.xadsdk.newArch.context.player;

public interface IPlayerProxy {

    VideoInfo getVideoInfo();

    PlayInfo getPlayInfo();

    void notifyNoPause();

}
