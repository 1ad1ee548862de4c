/*
 * Contract each player ad presenter meets so PlayerAdContext can drive it. It covers init() with
 * the video and type-specific data, enable and display switches, and the lifecycle and playback
 * callbacks that the context fans out to all presenters. dispatchKeyEvent() returns true to
 * consume a key.
 */
package com.youku.xadsdk.playerad.common;

import android.view.KeyEvent;

import com.youku.xadsdk.newArch.context.Behavior;
import com.youku.xadsdk.newArch.state.StateMachine;

import unnamed.AdListener;
import unnamed.VideoInfo3;

public interface IPresenter {

    void init(VideoInfo3 videoInfo, Object data);

    void setEnable(boolean enable);

    void setAdListener(AdListener adListener);

    void setDisplayAllow(boolean displayAllow);

    boolean isShowing();

    void setIsArriveShow(boolean isArriveShow);

    StateMachine getStateMachine();

    Behavior getBehavior();

    void release();

    void closeAndClearData();

    void onActivityResume();

    void onActivityPause();

    void onScreenModeChange(boolean isFullScreen);

    void onVideoPositionChange(int lastPosition, int playTime);

    void onVideoStart();

    void onVideoPause();

    void onVideoChanged();

    void onVideoComplete();

    void onActivityDestory();

    boolean dispatchKeyEvent(KeyEvent event);
}
