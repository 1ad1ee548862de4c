/*
 * Base texture: a GL object with a texture matrix that starts as identity, which the vertex shader
 * applies to uv.
 */
package com.telledex.vrsdk;

import android.opengl.Matrix;

/**
 * 纹理基类：bind把纹理绑定到纹理单元0，getMatrix返回纹理坐标变换矩阵
 * @hide
 */
public abstract class Texture extends GLObject {
	protected float[] mMatrix = new float[16];

	public Texture() {
		Matrix.setIdentityM(mMatrix, 0);
	}

	public abstract void bind();

	public float[] getMatrix() {
		return mMatrix;
	}

	/**
	 * Here release only unregisters; FrameTexture overrides it to delete its GL names as well.
	 */
	public void release() {
		removeObject();
	}
}
