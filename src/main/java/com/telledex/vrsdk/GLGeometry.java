/*
 * Base for drawable shapes: it keeps vertex attributes by name, byte buffers for subclasses to
 * fill when drawing, and a model matrix that starts as identity.
 */
package com.telledex.vrsdk;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 几何体基类：按名字保存顶点attribute（位置在绑定program时填入），
 * 子类在draw时把顶点、纹理坐标、索引拷入这三个缓冲。模型矩阵由scale设置。
 * @hide
 */
public abstract class GLGeometry extends GLObject {
	protected Map<String, GLAttribute> mAttributes = new HashMap<String, GLAttribute>();
	protected ByteBuffer vertBuf;
	protected ByteBuffer texCoordsBuf;
	protected ByteBuffer indicesBuf;
	protected float[] mModelMatrix = new float[16];

	GLGeometry() {
		Matrix.setIdentityM(mModelMatrix, 0);
	}

	/**
	 * 返回该名字的attribute，没有时为null
	 */
	public GLAttribute getAttribute(String name) {
		return mAttributes.get(name);
	}

	/**
	 * Replaces any earlier scale instead of compounding it: scale(2,2,2) followed by scale(1,1,1)
	 * leaves the identity.
	 */
	public void scale(float x, float y, float z) {
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.scaleM(mModelMatrix, 0, x, y, z);
	}

	public float[] getModelMatrix() {
		return mModelMatrix;
	}

	public abstract void draw();

	public abstract void release();
}
