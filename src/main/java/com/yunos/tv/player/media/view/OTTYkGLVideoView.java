/*
 * A YkGLVideoSurfaceView that skips the superclass handling of window visibility and detach while
 * its ignore flag is set, and logs each draw.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.youku.opengl.widget.YkGLVideoSurfaceView;

import unnamed.IgnoreDestroyable;
import unnamed.SdkLog;

public class OTTYkGLVideoView extends YkGLVideoSurfaceView implements IgnoreDestroyable {
    private boolean ignoreDestroy = false;

    public OTTYkGLVideoView(Context context) {
        super(context);
    }

    /**
     * The byte argument only selects this constructor. It requests 8 bits per RGBA channel, no
     * depth or stencil buffer, and GL version 2, as the log line states.
     */
    public OTTYkGLVideoView(Context context, byte unused) {
        super(context, null, 8, 8, 8, 8, 0, 0, 2);
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("YkGLVideoSurfaceView", "YkGLVideoSurfaceView() - context:" + context + " attrs:" + null + " redSize:8 greenSize:8 blueSize:8 alphaSize:8 depthSize:0 stencilSize:0 version:2");
        }
    }

    public OTTYkGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIgnoreDestroy(boolean ignoreDestroy) {
        this.ignoreDestroy = ignoreDestroy;
    }

    @Override
    public boolean getIgnoreDestroy() {
        return this.ignoreDestroy;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // While ignoreDestroy is true the superclass sees neither visibility changes nor detach;
        // its teardown through these callbacks resumes only after the flag is cleared.
        if(!ignoreDestroy) {
            super.onWindowVisibilityChanged(visibility);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(!ignoreDestroy) {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("OTTYkGLVideoView","draw() called with: canvas = [" + canvas + "]");
        }
    }
}
