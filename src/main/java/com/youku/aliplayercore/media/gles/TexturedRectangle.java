/*
 * Keeps one full-screen quad's positions and texture coordinates in buffers built once per
 * instance; each draw passes them with the given program to bind and emits the four vertices as
 * one strip.
 */
package com.youku.aliplayercore.media.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The full-frame rectangle from -1 to 1 at z = 0, texture coordinates 0 to 1, drawn as a
 * triangle strip.
 */
public class TexturedRectangle extends Shape {
    /**
     * Order is bottom-left, bottom-right, top-left, top-right, the zigzag a strip needs to cover
     * the square with two triangles.
     */
    private static final float[] VERTICES = {
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
    };
    private static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final FloatBuffer mVertices = toBuffer(VERTICES);
    private final FloatBuffer mTexCoords = toBuffer(TEXTURE_COORDS);

    public void draw(TextureShaderProgram program) {
        bind(program, mVertices, mTexCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
