/*
 * A GLVideoView that skips the superclass handling of window visibility and detach while its
 * ignore flag is set, and logs its attach, detach and visibility events. When OTTPlayer's
 * surfaceEnabled flag is on, it draws a 5-pixel red outline around its full bounds after its
 * children have been drawn, which makes the view's actual size visible on screen.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.youku.aliplayercore.media.widget.GLVideoView;
import com.yunos.tv.player.OTTPlayer;

import unnamed.IgnoreDestroyable;
import unnamed.SdkLog;

public class OttGLVideoView extends GLVideoView implements IgnoreDestroyable{
    /**
     * Created lazily on the first outlined draw and reused for every later one.
     */
    Paint debugPaint;
    private boolean ignoreDestroy = false;
    public OttGLVideoView(Context context) {
        super(context);
    }

    public OttGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Checked on every dispatchDraw, so a change to surfaceEnabled shows on the next redraw.
        if(OTTPlayer.getInstance().surfaceEnabled) {
            if (debugPaint == null) {
                debugPaint = new Paint();
            }
            int width = getWidth();
            int height = getHeight();
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("OttGLVideoView", "dispatchDraw width=" + width + " height=" + height);
            }
            this.debugPaint.setColor(Color.RED);
            this.debugPaint.setStyle(Paint.Style.STROKE);
            this.debugPaint.setStrokeWidth(5);
            // Drawn after super.dispatchDraw so the outline lies on top of child content; the
            // rectangle runs from 0,0 to the current width and height.
            canvas.drawRect(0, 0, width, height, this.debugPaint);
        }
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
        // The log runs even when the superclass call is skipped, and records the flag value that
        // decided it.
        if(!ignoreDestroy) {
            super.onWindowVisibilityChanged(visibility);
        }
        if(SdkLog.isLoggable()){
            SdkLog.logInfo("OTTGLSurfaceView","====================onWindowVisibilityChanged==================== " +
                    this + " ,visibility : "+visibility + " ,mIgnoreDestroy : " + ignoreDestroy);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(!ignoreDestroy) {
            super.onDetachedFromWindow();
        }
        if(SdkLog.isLoggable()){
            SdkLog.logInfo("OTTGLSurfaceView","====================onDetachedFromWindow==================== " +
                    this + " ,mIgnoreDestroy : " + ignoreDestroy);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attach is never suppressed, so a view added again after a skipped detach still gets the
        // superclass attach handling.
        super.onAttachedToWindow();
        if(SdkLog.isLoggable()){
            SdkLog.logInfo("OTTGLSurfaceView","====================onAttachedToWindow==================== " +
                    this);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(SdkLog.isLoggable()){
            SdkLog.logInfo("OTTSurfaceView","====================onVisibilityChanged==================== " +
                    this);
        }
    }

}
