package com.youku.aliplayercore.media.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A drawable shape with its model matrix and the model-view-projection matrix last computed.
 */
public class Shape {
    public float[] mModelMatrix = new float[16];
    protected float[] mMVPMatrix = new float[16];
    private final float[] mTemp = new float[16];

    public Shape() {
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    /**
     * Puts the model back at the origin, unrotated.
     */
    public void reset() {
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    /**
     * Applies the rotation on top of the current model transform.
     */
    public void rotate(float[] rotation) {
        Matrix.multiplyMM(mTemp, 0, rotation, 0, mModelMatrix, 0);
        System.arraycopy(mTemp, 0, mModelMatrix, 0, 16);
    }

    /**
     * MVP = projection * view * model.
     */
    public void calculateMVP(float[] viewMatrix, float[] projectionMatrix) {
        Matrix.multiplyMM(mTemp, 0, viewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrix, 0, mTemp, 0);
    }

    protected static FloatBuffer toBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data);
        buffer.position(0);
        return buffer;
    }

    /**
     * Points the program's position (xyz) and texture-coordinate (uv) attributes at the buffers and
     * uploads the MVP matrix, ready for the draw call.
     */
    protected void bind(TextureShaderProgram program, FloatBuffer vertices, FloatBuffer texCoords) {
        vertices.position(0);
        GLES20.glVertexAttribPointer(program.mPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertices);
        GLES20.glEnableVertexAttribArray(program.mPositionHandle);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(program.mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoords);
        GLES20.glEnableVertexAttribArray(program.mTextureCoordHandle);
        GLES20.glUniformMatrix4fv(program.mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
    }
}
