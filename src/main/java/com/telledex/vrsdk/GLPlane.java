/*
 * Holds a quad as interleaved vertex data and feeds it to the position and uv attributes of the
 * program in use, drawing it as a four-vertex triangle strip. The constructors copy the vertex
 * array into a direct native-order float buffer, wrap that in a GLBuffer and register both
 * attributes in the inherited attribute map. draw reads the attribute data straight from the float
 * buffer, so a program whose attribute locations are set must be in use first.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 平面几何体，每个顶点由 xyz 坐标和 uv 组成，以三角形带绘制
 */
public class GLPlane extends GLGeometry {
	/**
	 * Bytes per vertex: three position floats plus two uv floats at 4 bytes each, 5 × 4 = 20.
	 */
	private static final int STRIDE = (3 + 2) * 4;

	/**
	 * Corners come in strip order: bottom-left, bottom-right, top-left, top-right. The strip forms
	 * two triangles spanning x and y from -1 to 1, with uv running from 0 to 1.
	 */
	private static final float[] VERTEX = {
	   -1.0f, -1.0f, 0.0f,
		0.0f, 0.0f,
		
		 1.0f, -1.0f, 0.0f,
		1.0f, 0.0f,
		
		-1.0f,  1.0f, 0.0f,
		0.0f, 1.0f,
	       
		 1.0f,  1.0f, 0.0f,
		1.0f, 1.0f };

	private static final String TAG = "GLPlane";
	private GLBuffer mBuffer;
	private FloatBuffer buffer;
	private GLAttribute mPosition;
	private GLAttribute mUv;
	private AtomicInteger mRefCount = new AtomicInteger(0);

	public GLPlane() {
		// The counter is a per-instance field starting at 0, so this increment yields 1 and each
		// new plane builds its own buffer.
		if (mRefCount.incrementAndGet() == 1) {
			buffer = ByteBuffer.allocateDirect(VERTEX.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			buffer.put(VERTEX);
			mBuffer = new GLBuffer(buffer);
		}

		mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
		mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);
		mAttributes.put("position", mPosition);
		mAttributes.put("uv", mUv);
	}
	public GLPlane(float[] vertex, int len) {
		if (mRefCount.incrementAndGet() == 1) {
			// len is a count of floats, not bytes; a vertex array longer than len overflows the
			// buffer on put, and draw still reads only four vertices.
			buffer = ByteBuffer.allocateDirect(len * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			buffer.put(vertex);
			mBuffer = new GLBuffer(buffer);
		}

		mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
		mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);
		mAttributes.put("position", mPosition);
		mAttributes.put("uv", mUv);
	}

	@Override
	public void release() {

		if (mRefCount.decrementAndGet() == 0) {
			mBuffer.release();
			mBuffer = null;
			Log.e(TAG, "release mBuffer");
		}
	}

	@Override
	public void draw() {
		int position_loc = mPosition.getLocation();
		// Position 0 starts the pointer at the first x; position 3 later skips xyz so uv starts at
		// the first u, and both pointers advance by STRIDE.
		this.buffer.position(0);
		GLES20.glVertexAttribPointer(position_loc, 3, GLES20.GL_FLOAT, false, STRIDE, this.buffer);
		GLError.check(TAG, "glVertexAttribPointer: position");
		GLES20.glEnableVertexAttribArray(position_loc);
		GLError.check(TAG, "glEnableVertexAttribArray: position");

		int uv_loc = mUv.getLocation();
		this.buffer.position(3);
		GLES20.glVertexAttribPointer(uv_loc, 2, GLES20.GL_FLOAT, false, STRIDE, this.buffer);
		GLError.check(TAG, "glVertexAttribPointer: uv");
		GLES20.glEnableVertexAttribArray(uv_loc);
		GLError.check(TAG, "glEnableVertexAttribArray: uv");

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLError.check(TAG, "glDrawArrays end");
	}
}
