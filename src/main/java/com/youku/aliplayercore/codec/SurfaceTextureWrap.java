/*
 * Extends SurfaceTexture so that updateTexImage2 can latch the newest frame and return its 4x4
 * texture transform as a new 16-float array in one call.
 */
package com.youku.aliplayercore.codec;

import android.graphics.SurfaceTexture;

public class SurfaceTextureWrap extends SurfaceTexture {
    private int mRenderCtx = 0;
    private static final String TAG = "SurfaceTextureWrap";

    public  SurfaceTextureWrap(int texName) {
        super(texName);
    }

    private void getTransformMatrix2(float[] mtx) {
        getTransformMatrix(mtx);
    }

    public float[] updateTexImage2() {
        updateTexImage();
        // A fresh array is allocated on every call, so callers may keep the result without it
        // being overwritten.
        float[] mtx = new float[16];
        getTransformMatrix(mtx);
        return mtx;
    }
}
