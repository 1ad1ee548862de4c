package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.proxy.VideoViewProxy;

/**
 * The SDK's video view for the host app: a proxy over the player view that the SDK's registry
 * makes once the SDK is initialised.
 */
public class OTTVideoView extends VideoViewProxy {
    private static final int FROM_YOUKU = 7;
    private static final int FROM_TAOTV = 1;

    private int videoFrom = FROM_YOUKU;

    public OTTVideoView(Context context) {
        super(context);
    }

    public OTTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoInfo(PlaybackInfo playbackInfo) {
        setVideoInfo(playbackInfo, null);
    }

    /**
     * Which source the view plays from: 7 the play-info server, 1 the TOP server.
     */
    public void setVideoFrom(int videoFrom) {
        setVideoFrom(videoFrom, false);
    }

    @Override
    public void setVideoFrom(int videoFrom, boolean isVR) {
        this.videoFrom = videoFrom;
        super.setVideoFrom(videoFrom, isVR);
    }

    public boolean isPlayYouku() {
        return videoFrom == FROM_YOUKU;
    }

    public boolean isPlayTaotv() {
        return videoFrom == FROM_TAOTV;
    }

    /**
     * Stops, and with blackSurface paints the surface black instead of leaving the last frame.
     */
    public void stopPlayback(boolean blackSurface) {
        stopPlayback();
        if (blackSurface) {
            setSurfaceBlack();
        }
    }

    /**
     * Drops the view's own background, so only the video shows.
     */
    public void clearVideoViewBg() {
        setBackground(null);
    }

    /**
     * Paints the video surface black, when it is ready, until frames arrive.
     */
    public void setSurfaceBlack() {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView == null) {
            return;
        }
        SurfaceHolder holder = surfaceView.getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
