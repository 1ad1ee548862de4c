/*
 * A SurfaceView with the same ignore-destroy behaviour, red debug outline and lifecycle logging as
 * the GL views. It also has a layout hook that fixes the surface buffer size to the size of the
 * laid-out view. The three SurfaceHolder.Callback methods have empty bodies.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.yunos.tv.player.OTTPlayer;

import unnamed.IgnoreDestroyable;
import unnamed.SdkLog;

public class OttSurfaceView extends SurfaceView implements SurfaceHolder.Callback, IgnoreDestroyable {
    /**
     * Created lazily on the first outlined draw and then reused.
     */
    Paint debugPaint;
    private boolean ignoreDestroy = false;
    public OttSurfaceView(Context context) {
        super(context);
    }

    public OttSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OttSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Read on every dispatchDraw; when on, a 5-pixel red stroke is drawn around 0,0 to
        // width,height on top of the children.
        if(OTTPlayer.getInstance().surfaceEnabled) {
            if (debugPaint == null) {
                debugPaint = new Paint();
            }
            int width = getWidth();
            int height = getHeight();
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("OttSurfaceView", "dispatchDraw width=" + width + " height=" + height);
            }
            this.debugPaint.setColor(Color.RED);
            this.debugPaint.setStyle(Paint.Style.STROKE);
            this.debugPaint.setStrokeWidth(5);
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
        if(!ignoreDestroy) {
            // While the flag is set, the superclass never receives visibility changes; the log
            // still records each one.
            super.onWindowVisibilityChanged(visibility);
        }
        if(SdkLog.isLoggable()){
            SdkLog.logInfo("OTTSurfaceView","====================onWindowVisibilityChanged==================== " +
                    this + " ,visibility : "+visibility + " ,mIgnoreDestroy : " + ignoreDestroy);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attach always reaches the superclass, whatever the ignore flag says.
        super.onAttachedToWindow();
        if(SdkLog.isLoggable()){
            SdkLog.logInfo("OTTSurfaceView","====================onAttachedToWindow==================== " +
                    this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detach during ignoreDestroy is logged but not forwarded to the superclass.
        if(!ignoreDestroy) {
            super.onDetachedFromWindow();
        }
        if(SdkLog.isLoggable()){
            SdkLog.logInfo("OTTSurfaceView","====================onDetachedFromWindow==================== " +
                    this + " ,mIgnoreDestroy : " + ignoreDestroy);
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

    /**
     * All three callbacks do nothing when called.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * After the superclass layout, the surface buffer is fixed to the new size, but only if the
     * surface is already valid; for example, a layout of 0,0 to 1920,1080 calls setFixedSize(1920,
     * 1080).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(SdkLog.isLoggable()){
            SdkLog.logDebug("OttSurfaceView", "onLayout(" + left + "," + top + "," + right + "," + bottom+ ")");
            SdkLog.logDebug("OttSurfaceView", "before onLayout width=" + getWidth() + " height=" + getHeight());
        }
        super.onLayout(changed, left, top, right, bottom);
        if(SdkLog.isLoggable()) {
            SdkLog.logDebug("OttSurfaceView", "after onLayout width=" + getWidth() + " height=" + getHeight());
        }
        // Any failure while reading or resizing the surface is only printed, so onLayout never
        // throws from here.
        try {
            if(getHolder() != null && getHolder().getSurface().isValid()) {
                getHolder().setFixedSize(getWidth(), getHeight());
                if(SdkLog.isLoggable()) {
                    SdkLog.logDebug("OttSurfaceView", "setFixedSize width=" + getWidth() + " height=" + getHeight());
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
