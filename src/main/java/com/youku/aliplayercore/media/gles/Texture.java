/*
 * Creates one texture name bound as an external OES texture with linear filtering and edge
 * clamping, for the video's SurfaceTexture. The transform starts as identity until a frame's
 * matrix is written into the shared array.
 */
package com.youku.aliplayercore.media.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * The external (OES) texture that the video's SurfaceTexture fills, with the texture-coordinate
 * transform of the latest frame.
 */
public class Texture {
    private int mHandle;
    private final float[] mTransformMatrix = new float[16];

    public Texture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mHandle = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mHandle);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // External textures allow only clamp-to-edge wrapping.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Identity leaves texture coordinates unchanged until the first frame's transform is
        // written.
        Matrix.setIdentityM(mTransformMatrix, 0);
    }

    public int getHandle() {
        return mHandle;
    }

    /**
     * The array is the one SurfaceTexture.getTransformMatrix fills each frame.
     */
    public float[] getTransformMatrix() {
        return mTransformMatrix;
    }

    public void delete() {
        GLES20.glDeleteTextures(1, new int[] {mHandle}, 0);
        // After zeroing, a second delete passes name 0, which GL ignores.
        mHandle = 0;
    }
}
