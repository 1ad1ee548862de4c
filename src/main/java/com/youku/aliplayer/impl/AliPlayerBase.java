/*
 * Adapts the core player's callbacks to the public AliPlayer listener interfaces and tracks a
 * coarse playback state. Each setter wraps the caller's listener in a core listener that passes
 * this object instead of the core instance. It keeps the wrapper in a field and registers it on
 * aliPlayerCore, so a subclass must assign aliPlayerCore before any setter runs. The completion
 * and info wrappers also update mCurrentState, which subclasses share and which starts at
 * STATE_IDLE.
 */
package com.youku.aliplayer.impl;

import android.content.Context;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.media.extend.TimedText;

public abstract class AliPlayerBase implements AliPlayer {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    private final String TAG = "Ap_Api_" + getClass().getSimpleName();

    protected Context context;

    protected AliPlayerCore aliPlayerCore;
    /**
     * Written here only by the completion and info wrappers; subclasses set the other states, and
     * the buffering checks below depend on their values.
     */
    protected int mCurrentState = STATE_IDLE;

    protected AliPlayerCore.OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected AliPlayerCore.OnCompletionListener mOnCompletionListener;
    protected AliPlayerCore.OnErrorListener mOnErrorListener;
    protected AliPlayerCore.OnInfoExtendListener mOnInfoExtendListener;
    protected AliPlayerCore.OnPreparedListener mOnPreparedListener;
    protected AliPlayerCore.OnSeekCompleteListener mOnSeekCompleteListener;
    protected AliPlayerCore.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected AliPlayerCore.OnInfoListener mOnInfoListener;
    protected AliPlayerCore.OnTimedTextListener mOnTimedTextListener;

    protected AliPlayerBase(Context context) {
        this.context = context;
    }

    @Override
    public void setOnPreparedListener(final AliPlayer.OnPreparedListener onPreparedListener) {
        // A null listener still produces and registers a wrapper, so the core always has a
        // callback and the wrapper only logs when it fires.
        mOnPreparedListener = new AliPlayerCore.OnPreparedListener() {
            public void onPrepared(AliPlayerCore mp) {
                if(onPreparedListener == null) {
                    LogUtils.d(TAG, "onPreparedListener is null");
                } else {
                    onPreparedListener.onPrepared(AliPlayerBase.this);
                }
            }
        };
        aliPlayerCore.setOnPreparedListener(mOnPreparedListener);
    }

    @Override
    public void setOnBufferingUpdateListener(final AliPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        mOnBufferingUpdateListener = new AliPlayerCore.OnBufferingUpdateListener() {
            public void onBufferingUpdate(AliPlayerCore mp, int percent) {
                if(onBufferingUpdateListener == null) {
                    LogUtils.d(TAG, "onBufferingUpdateListener is null");
                } else {
                    onBufferingUpdateListener.onBufferingUpdate(AliPlayerBase.this, percent);
                }
            }
        };
        aliPlayerCore.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
    }

    @Override
    public void setOnCompletionListener(final AliPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = new AliPlayerCore.OnCompletionListener() {
            public void onCompletion(AliPlayerCore mp) {
                // Set before the user callback runs, so a listener that reads the state sees
                // STATE_COMPLETION even when no listener was given.
                mCurrentState = STATE_COMPLETION;

                if(onCompletionListener == null) {
                    LogUtils.d(TAG, "onCompletionListener is null");
                } else {
                    onCompletionListener.onCompletion(AliPlayerBase.this);
                }
            }
        };
        aliPlayerCore.setOnCompletionListener(mOnCompletionListener);
    }

    @Override
    public void setOnErrorListener(final AliPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = new AliPlayerCore.OnErrorListener() {
            public boolean onError(AliPlayerCore mp, int what, int extra) {
                if(onErrorListener == null) {
                    LogUtils.d(TAG, "onErrorListener is null");
                    // With no listener the error is reported as not handled, leaving any follow-up
                    // to the core player.
                    return false;
                } else {
                    return onErrorListener.onError(AliPlayerBase.this, what, extra);
                }
            }
        };
        aliPlayerCore.setOnErrorListener(mOnErrorListener);
    }

    @Override
    public void setOnInfoExtendListener(final AliPlayer.OnInfoExtendListener onInfoExtendListener) {
        // Like the error wrapper, it returns the user's result or false, and passes the extra
        // object through unchanged.
        mOnInfoExtendListener = new AliPlayerCore.OnInfoExtendListener() {
            public boolean onInfoExtend(AliPlayerCore mp, int what, int extra, Object object) {
                if(onInfoExtendListener == null) {
                    LogUtils.d(TAG, "onInfoExtendListener is null");
                    return false;
                } else {
                    return onInfoExtendListener.onInfoExtend(AliPlayerBase.this, what, extra, object);
                }
            }
        };
        aliPlayerCore.setOnInfoExtendListener(mOnInfoExtendListener);
    }

    @Override
    public void setOnSeekCompleteListener(final AliPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        mOnSeekCompleteListener = new AliPlayerCore.OnSeekCompleteListener() {
            public void onSeekComplete(AliPlayerCore mp) {
                if(onSeekCompleteListener == null) {
                    LogUtils.d(TAG, "onSeekCompleteListener is null");
                } else {
                    onSeekCompleteListener.onSeekComplete(AliPlayerBase.this);
                }
            }
        };
        aliPlayerCore.setOnSeekCompleteListener(mOnSeekCompleteListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(final AliPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = new AliPlayerCore.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(AliPlayerCore mp, int width, int height) {
                if(onVideoSizeChangedListener == null) {
                    LogUtils.d(TAG, "onVideoSizeChangedListener is null");
                } else {
                    onVideoSizeChangedListener.onVideoSizeChanged(AliPlayerBase.this, width, height);
                }
            }
        };
        aliPlayerCore.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
    }

    @Override
    public void setOnInfoListener(final AliPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = new AliPlayerCore.OnInfoListener() {
            public boolean onInfo(AliPlayerCore mp, int what, int extra) {
                // 701 / 702: buffering start / end
                if (what == AliPlayerCore.MEDIA_INFO_BUFFERING_START) {
                    // Paused, preparing and error states are kept as they are; for example,
                    // buffering that starts while paused leaves STATE_PAUSED, so a later resume is
                    // not confused by a LOADING state.
                    if((mCurrentState!=STATE_PAUSED) && (mCurrentState!=STATE_PREPARING) && (mCurrentState!=STATE_ERROR)) {
                        mCurrentState = STATE_LOADING;
                    }
                } else if (what == AliPlayerCore.MEDIA_INFO_BUFFERING_END) {
                    // Buffering end moves to STATE_PLAYING from any other state, including IDLE or
                    // COMPLETION, because only the same three states are excluded.
                    if((mCurrentState!=STATE_PAUSED) && (mCurrentState!=STATE_PREPARING) && (mCurrentState!=STATE_ERROR)) {
                        mCurrentState = STATE_PLAYING;
                    }
                }
                // The state update above runs first, so it applies whether or not a listener is
                // set.
                if(onInfoListener == null) {
                    LogUtils.d(TAG, "onInfoListener is null");
                    return false;
                } else {
                    return onInfoListener.onInfo(AliPlayerBase.this, what, extra);
                }
            }
        };
        aliPlayerCore.setOnInfoListener(mOnInfoListener);
    }

    @Override
    public void setOnTimedTextListener(final OnTimedTextListener onTimedTextListener) {
        mOnTimedTextListener = new AliPlayerCore.OnTimedTextListener() {
            @Override
            public void onTimedText(AliPlayerCore mp, TimedText text) {
                if(onTimedTextListener == null) {
                    LogUtils.d(TAG, "onTimedTextListener is null");
                } else {
                    onTimedTextListener.onTimedText(AliPlayerBase.this, text);
                }
            }
        };
        aliPlayerCore.setOnTimedTextListener(mOnTimedTextListener);
    }

    /**
     * The same level is given to both channels of the core player's left and right volume call.
     */
    public void setVolume(float volume) {
        aliPlayerCore.setVolume(volume, volume);
    }

}
