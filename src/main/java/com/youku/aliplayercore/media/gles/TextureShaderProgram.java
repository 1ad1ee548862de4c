/*
 * Pairs a fixed vertex shader with either the default fragment shader or one a subclass gives, and
 * looks up every attribute and uniform location once. Shape.bind uses the position, coordinate and
 * MVP locations; setTexture binds the frame and its transform to unit 0.
 */
package com.youku.aliplayercore.media.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Draws a shape with the video's external texture: positions go through u_MVPMatrix and texture
 * coordinates through the frame's transform u_STMatrix.
 */
public class TextureShaderProgram extends ShaderProgram {
    /**
     * Positions go through the MVP matrix; texture coordinates are multiplied by the frame's
     * transform and only xy kept, so the SurfaceTexture's flip or crop is applied per vertex.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 u_MVPMatrix;\n" +
            "uniform mat4 u_STMatrix;\n" +
            "attribute vec4 a_Position;\n" +
            "attribute vec4 a_TextureCoord;\n" +
            "varying vec2 v_TextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = u_MVPMatrix * a_Position;\n" +
            "    v_TextureCoord = (u_STMatrix * a_TextureCoord).xy;\n" +
            "}\n";

    /**
     * The extension line must come before any code, and samplerExternalOES is needed because the
     * frame is an external texture, not a plain 2D one.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 v_TextureCoord;\n" +
            "uniform samplerExternalOES s_Texture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(s_Texture, v_TextureCoord);\n" +
            "}\n";

    protected int mPositionHandle;
    protected int mTextureCoordHandle;
    protected int mMVPMatrixHandle;
    protected int mSTMatrixHandle;
    protected int mTextureHandle;
    protected int mTextureSizeHandle;

    public TextureShaderProgram() {
        this(FRAGMENT_SHADER);
    }

    /**
     * A custom fragment shader should keep v_TextureCoord and s_Texture; a name it lacks gets
     * location -1, and GL ignores uploads to -1.
     */
    public TextureShaderProgram(String fragmentShaderCode) {
        super(VERTEX_SHADER, fragmentShaderCode);
        mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TextureCoord");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
        mSTMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_STMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "s_Texture");
        // The default shader has no u_TextureSize, so this is -1 and setTextureSize does nothing
        // unless a custom fragment shader declares it.
        mTextureSizeHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_TextureSize");
    }

    public void setTexture(Texture texture) {
        // The frame always goes to unit 0, and the sampler is set to 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture.getHandle());
        GLES20.glUniform1i(mTextureHandle, 0);
        // The transform is uploaded on every call, so calling this each frame after the matrix
        // updates keeps coordinates current.
        GLES20.glUniformMatrix4fv(mSTMatrixHandle, 1, false, texture.getTransformMatrix(), 0);
    }

    public void setTextureSize(int width, int height) {
        GLES20.glUniform2f(mTextureSizeHandle, width, height);
    }
}
