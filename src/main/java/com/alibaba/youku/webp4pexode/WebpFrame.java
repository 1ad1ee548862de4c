/*
 * Java handle for one frame of an animated WebP whose pixel work is done by native methods. It
 * keeps the frame's size, offset and blend/dispose flags in fields with no Java setters here, and
 * the getters read them back. Rendering, disposal and finalization each delegate to a matching
 * native call.
 */
package com.alibaba.youku.webp4pexode;

import android.graphics.Bitmap;

import com.taobao.pexode.animate.AnimatedDrawableFrameInfo;

import unnamed.AnimatedFrame;

public class WebpFrame implements AnimatedFrame {

    public int width;
    public int height;
    int offsetX;
    int offsetY;
    boolean blendWithPrevious;
    boolean disposeToBackground;

    /**
     * Runs nativeFinalize when the collector finalizes the frame, separately from an explicit
     * dispose().
     */
    @Override
    protected void finalize() {
        nativeFinalize();
    }

    @Override
    public final void dispose() {
        nativeDispose();
    }

    @Override
    public final void renderFrame(int width, int height, Bitmap bitmap) {
        // Draws into the caller's bitmap at the requested size, not at the frame's stored width
        // and height.
        nativeRenderFrame(width, height, bitmap);
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final int getOffsetX() {
        return offsetX;
    }

    @Override
    public final int getOffsetY() {
        return offsetY;
    }

    @Override
    public final AnimatedDrawableFrameInfo getFrameInfo() {

        // Builds a new info object on each call. Each boolean picks one of two modes, so false
        // gives NO_BLEND and DISPOSE_DO_NOT.
        return new AnimatedDrawableFrameInfo(
                1,
                offsetX, offsetY, width, height,
                blendWithPrevious ? AnimatedDrawableFrameInfo.BlendMode.BLEND_WITH_PREVIOUS
                        : AnimatedDrawableFrameInfo.BlendMode.NO_BLEND,
                disposeToBackground ? AnimatedDrawableFrameInfo.DisposalMode.DISPOSE_TO_BACKGROUND
                        : AnimatedDrawableFrameInfo.DisposalMode.DISPOSE_DO_NOT);
    }

    private native void nativeFinalize();

    public native void nativeDispose();

    public native void nativeRenderFrame(int width, int height, Bitmap dstBitmap);


}
