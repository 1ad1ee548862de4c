/*
 * Java handle for an animated WebP image held by native code. Instances come from
 * nativeCreateFromDirectByteBuffer, and getFrame hands out WebpFrame objects produced natively.
 * Size, frame count, durations and loop count sit in plain fields returned by the getters.
 */
package com.alibaba.youku.webp4pexode;

import java.nio.ByteBuffer;

import unnamed.AnimatedFrame;
import unnamed.AnimatedImage;

public class WebpImage implements AnimatedImage {

    private int width;
    private int height;
    private int frameCount;
    /**
     * The getter returns this array itself, so a caller that changes its entries changes this
     * image's durations.
     */
    private int[] frameDurations;
    private int loopCount;

    @Override
    public final AnimatedFrame getFrame(int index) {
        // Each call asks native code for the frame at this index.
        return nativeGetFrame(index);
    }

    @Override
    protected void finalize() throws Throwable {
        nativeFinalize();
    }

    @Override
    public final void dispose() {
        nativeDispose();
    }

    /**
     * Nothing is done here, so getFrame can be called without calling prepare first.
     */
    @Override
    public final void prepare() {
        // nothing to prepare
    }

    /*
     * Creates a WebpImage from a direct ByteBuffer holding the encoded image data.
     */
    public static native WebpImage nativeCreateFromDirectByteBuffer(ByteBuffer data);

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final int getFrameCount() {
        return frameCount;
    }

    @Override
    public final int[] getFrameDurations() {
        return frameDurations;
    }

    @Override
    public final int getLoopCount() {
        return loopCount;
    }

    @Override
    public final int getSizeInBytes() {
        // Queried from native code on every call rather than stored in a field like the other
        // metadata.
        return nativeGetSizeInBytes();
    }

    private native void nativeFinalize();

    private native int nativeGetSizeInBytes();

    public native void nativeDispose();

    public native WebpFrame nativeGetFrame(int frameIndex);
}
