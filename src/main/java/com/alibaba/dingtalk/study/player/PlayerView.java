/*
 * Contract for a video view that a player drives: attach it to a Context, give it a URL, control
 * playback and position through it, and receive prepared, error, stopped and completed events
 * through Callback2. Type names the rendering backends and maps each to a PlayerType.
 */
package com.alibaba.dingtalk.study.player;

import android.content.Context;
import android.view.View;

import com.yunos.tv.player.entity.PlayerType;

import unnamed.Callback6;

public interface PlayerView {
    void attach(Context context);

    void setVideoUrl(String videoUrl, boolean fastPlay);

    void setPlayerCallback(Callback2 callback);

    void stop();

    void seekTo(int duration);

    int getDuration();

    int getCurrentPosition();

    void pause();

    void resume();

    void release();

    View getView();

    boolean isPlaying();

    boolean isPaused();

    interface Callback2 {
        void onPrepared();

        void onError(Callback6.ErrorInfo error);

        void onStopped();

        void onCompleted();
    }

    enum Type {
        /**
         * System maps to no PlayerType, so playerType() returns null for it.
         */
        System(null),
        OttSystem(PlayerType.SYSTEM),
        OttPrivate(PlayerType.PRIVATE),
        OttSoft(PlayerType.SOFT),
        OttAuto(PlayerType.AUTO);

        private PlayerType playerType;

        Type(PlayerType playerType) {
            this.playerType = playerType;
        }

        public final PlayerType playerType() {
            return this.playerType;
        }
    }
}
