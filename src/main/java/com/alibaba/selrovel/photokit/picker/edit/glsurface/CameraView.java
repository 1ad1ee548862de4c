package com.alibaba.selrovel.photokit.picker.edit.glsurface;

/**
 * The camera preview's frame output.
 */
public final class CameraView {

    private CameraView() {
    }

    /**
     * Receives each preview frame: YUV 4:2:0 bytes and their count.
     */
    public interface FrameListener {
        void onFrame(byte[] data, int size);
    }
}
