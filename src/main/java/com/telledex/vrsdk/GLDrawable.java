/*
 * Ties one geometry and one texture to a program's locations and draws them for a camera.
 * bindProgram must run after the program is linked and before draw, since every location is -1
 * until then; resetUniforms puts the uniform locations back to that state. draw binds the texture,
 * sets the sampler, the texture matrix and the MVP, then lets the geometry issue the draw.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * 可绘制对象：一个几何体加一张纹理。绑定program时取得attribute和uniform的位置，
 * 绘制时传入 投影*观察*模型 矩阵和纹理矩阵，再由几何体发出绘制命令。
 * @hide
 */
public class GLDrawable {
	private static final String TAG = "GLDrawable";
	public static final String UNIFORM_MVP = "mvp";
	public static final String UNIFORM_TEX_MATRIX = "texMatrix";
	public static final String UNIFORM_TEXTURE = "texture";

	private final GLGeometry mGeometry;
	private final Texture mTexture;
	private int mMVPLocation = -1;
	private int mTexMatrixLocation = -1;
	private int mTextureLocation = -1;
	private final float[] mViewModel = new float[16];
	private final float[] mMVP = new float[16];

	public GLDrawable(GLGeometry geometry, Texture texture) {
		mGeometry = geometry;
		mTexture = texture;
	}

	public void bindProgram(GLProgram program) {
		for (int i = 0; i < program.getAttributeCount(); i++) {
			GLAttribute attribute = program.getAttribute(i);
			// Program attributes that the geometry lacks are skipped, so a program may declare
			// more than the geometry supplies.
			GLAttribute own = mGeometry.getAttribute(attribute.getName());
			if (own != null) {
				own.setLocation(attribute.getLocation());
			}
		}
		// Only the three uniform names the built-in shaders use are picked up; any other uniform
		// is ignored.
		for (int i = 0; i < program.getUniformCount(); i++) {
			GLUniform uniform = program.getUniform(i);
			if (UNIFORM_MVP.equals(uniform.getName())) {
				mMVPLocation = uniform.getLocation();
			} else if (UNIFORM_TEX_MATRIX.equals(uniform.getName())) {
				mTexMatrixLocation = uniform.getLocation();
			} else if (UNIFORM_TEXTURE.equals(uniform.getName())) {
				mTextureLocation = uniform.getLocation();
			}
		}
	}

	public void resetUniforms() {
		mMVPLocation = -1;
		mTexMatrixLocation = -1;
		mTextureLocation = -1;
	}

	/**
	 * 计算当前激活相机下的 投影*观察*模型 矩阵
	 */
	public float[] getMVPMatrix(GLCamera camera) {
		// View times model first, then projection on the left, giving P·V·M; mMVP is overwritten
		// on every call.
		Matrix.multiplyMM(mViewModel, 0, camera.getViewMatrix(), 0, mGeometry.getModelMatrix(), 0);
		Matrix.multiplyMM(mMVP, 0, camera.getProjMatrix(), 0, mViewModel, 0);
		return mMVP;
	}

	public void draw(GLCamera camera) {
		mTexture.bind();
		// Sampler unit 0 matches the unit the texture's bind uses.
		GLES20.glUniform1i(mTextureLocation, 0);
		GLES20.glUniformMatrix4fv(mTexMatrixLocation, 1, false, mTexture.getMatrix(), 0);
		GLES20.glUniformMatrix4fv(mMVPLocation, 1, false, getMVPMatrix(camera), 0);
		GLError.check(TAG, "glUniformMatrix4fv");
		mGeometry.draw();
	}
}
