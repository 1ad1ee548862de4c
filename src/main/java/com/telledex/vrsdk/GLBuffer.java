/*
 * Wraps vertex data as a GL object that counts as created as soon as it holds the buffer.
 */
package com.telledex.vrsdk;

import java.nio.FloatBuffer;

/**
 * 顶点数据缓冲，持有传给glVertexAttribPointer的本地顺序FloatBuffer
 * @hide
 */
public class GLBuffer extends GLObject {
	private FloatBuffer mData;

	public GLBuffer(FloatBuffer data) {
		mData = data;
		setCreated();
	}

	/**
	 * Drops the data, marks it not created and unregisters it, in that order.
	 */
	public void release() {
		mData = null;
		resetCreated();
		removeObject();
	}
}
