/*
 * Compiles both shaders, links them into one program and keeps only the program handle. A compile
 * or link failure throws a RuntimeException, so a constructed object holds a linked program until
 * deleteProgram is called.
 */
package com.youku.aliplayercore.media.gles;

import android.opengl.GLES20;

/**
 * A linked GL program made of one vertex and one fragment shader.
 */
public class ShaderProgram {
    protected int mProgramHandle;

    public ShaderProgram(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = GLUtils.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = GLUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        mProgramHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgramHandle, vertexShader);
        GLES20.glAttachShader(mProgramHandle, fragmentShader);
        GLES20.glLinkProgram(mProgramHandle);
        // The shaders are only flagged here; GL deletes them with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(mProgramHandle, GLES20.GL_LINK_STATUS, linked, 0);
        // A failed link deletes the program before throwing, and the shaders flagged above go with
        // it.
        if (linked[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(mProgramHandle);
            GLES20.glDeleteProgram(mProgramHandle);
            throw new RuntimeException("Could not link program: " + log);
        }
    }

    public void use() {
        GLES20.glUseProgram(mProgramHandle);
    }

    public void deleteProgram() {
        GLES20.glDeleteProgram(mProgramHandle);
        // With the handle zeroed, a later use binds no program instead of a freed name that GL may
        // hand out again.
        mProgramHandle = 0;
    }
}
