/*
 * Produces the view and projection matrices that GLDrawable multiplies into its MVP, and sets the
 * GL viewport when activated. Setters only store values. Each get call rebuilds its matrix into an
 * array the camera owns and reuses, so a caller that keeps the returned array sees it change on
 * the next call. The render mode is only stored and returned here.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * 相机：观察矩阵由位置、观察点和上方向得出，setEyeView给出的矩阵取而代之；
 * 透视投影以近平面上的半宽、半高（setAspect）和近远裁剪面（setClip）构成视锥，
 * 所以近平面越近视角越大。激活左/右眼时视口各占一半。
 * @hide
 */
public class GLCamera {

	public enum eProjectionType {
		PROJECTION
	}

	public enum eDistorionMode {
		CorrectionMode,
		CorrectionMode_100,
		CorrectionMode_120,
		CorrectionMode_140,
		CorrectionMode_160,
		CorrectionMode_170
	}

	public enum eCameraType {
		NORMAL,
		LEFT,
		RIGHT
	}

	/**
	 * The defaults look from the origin toward -z with +y up, which suits the look-at path when no
	 * eye view is set.
	 */
	private final float[] mPosition = {0.0f, 0.0f, 0.0f};
	private final float[] mLookat = {0.0f, 0.0f, -1.0f};
	private final float[] mUp = {0.0f, 1.0f, 0.0f};
	private float[] mEyeView;
	private final float[] mViewMatrix = new float[16];
	private final float[] mProjMatrix = new float[16];
	private final int[] mViewport = new int[4];
	private float mAspectX = 1.0f;
	private float mAspectY = 1.0f;
	private float mNear = 1.0f;
	private float mFar = 100.0f;
	private eProjectionType mProjection;
	private eDistorionMode mRenderMode = eDistorionMode.CorrectionMode;

	public GLCamera() {
		Matrix.setIdentityM(mProjMatrix, 0);
	}

	public void setPosition(float x, float y, float z) {
		mPosition[0] = x;
		mPosition[1] = y;
		mPosition[2] = z;
	}

	public void setLookat(float x, float y, float z) {
		mLookat[0] = x;
		mLookat[1] = y;
		mLookat[2] = z;
	}

	public void setUp(float x, float y, float z) {
		mUp[0] = x;
		mUp[1] = y;
		mUp[2] = z;
	}

	public void setViewport(int x, int y, int width, int height) {
		mViewport[0] = x;
		mViewport[1] = y;
		mViewport[2] = width;
		mViewport[3] = height;
	}

	/**
	 * @param x 近平面上的半宽
	 * @param y 近平面上的半高
	 */
	public void setAspect(float x, float y) {
		mAspectX = x;
		mAspectY = y;
	}

	public void setClip(float near, float far) {
		mNear = near;
		mFar = far;
	}

	public void setProjection(eProjectionType type) {
		mProjection = type;
	}

	public void setRenderMode(eDistorionMode mode) {
		mRenderMode = mode;
	}

	public eDistorionMode getRenderMode() {
		return mRenderMode;
	}

	/**
	 * 设置眼睛的观察矩阵（如头部姿态），取代由位置和观察点得出的矩阵
	 */
	public void setEyeView(float[] view) {
		// Cloned, so later writes to the caller's array do not change the view. Once set, the eye
		// view replaces position, look-at and up for good.
		mEyeView = view.clone();
	}

	public float[] getViewMatrix() {
		if (mEyeView != null) {
			System.arraycopy(mEyeView, 0, mViewMatrix, 0, 16);
		} else {
			Matrix.setLookAtM(mViewMatrix, 0, mPosition[0], mPosition[1], mPosition[2],
					mLookat[0], mLookat[1], mLookat[2], mUp[0], mUp[1], mUp[2]);
		}
		return mViewMatrix;
	}

	/**
	 * 未设置投影类型时为单位矩阵
	 */
	public float[] getProjMatrix() {
		// Rebuilt on each call so that setAspect and setClip take effect. With half extents 1 and
		// near 1, tan of the half angle is 1, giving a 90 degree field of view.
		if (mProjection == eProjectionType.PROJECTION) {
			Matrix.frustumM(mProjMatrix, 0, -mAspectX, mAspectX, -mAspectY, mAspectY, mNear, mFar);
		}
		return mProjMatrix;
	}

	/**
	 * 激活相机并设置对应视口：NORMAL整个视口，LEFT左半，RIGHT右半
	 */
	public void setActive(eCameraType type) {
		int x = mViewport[0];
		int width = mViewport[2];
		// Halving uses integer division: a 1081-pixel viewport gives each eye 540 pixels, and the
		// right eye starts at x + 540.
		if (type != eCameraType.NORMAL) {
			width = width / 2;
			if (type == eCameraType.RIGHT) {
				x += width;
			}
		}
		GLES20.glViewport(x, mViewport[1], width, mViewport[3]);
	}
}
