/*
 * Owns up to two passes and a fixed screen camera, and runs them each frame. setVideo builds the
 * video pass. setDistortion frees any earlier offscreen target and, when enabled, builds a
 * framebuffer-backed texture the size of the renderer plus a plane for the distortion pass. render
 * draws the video into that framebuffer when distortion is on, or straight to the screen
 * otherwise, then draws the plane to the screen. release frees the offscreen target and clears the
 * program cache.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * VR渲染器：视频pass用"Video" program把几何体（球面或立方球）贴上视频纹理绘制出来；
 * 打开畸变时先画到离屏纹理，再由"Distortion" program把它画到屏幕平面上。
 * 所有方法都须在GL线程调用。
 * @hide
 */
public class GLVRRenderer {
	private static final String TAG = "GLVRRenderer";

	public enum eRenderType {
		NORMAL
	}

	private final int mWidth;
	private final int mHeight;
	private GLProgramPass mVideoPass;
	private GLProgramPass mDistortionPass;
	private FrameTexture mFrame;
	private GLPlane mPlane;
	private final GLCamera mScreenCamera = new GLCamera();

	/**
	 * The screen camera covers the whole surface with an identity eye view and its default
	 * identity projection, so the plane is drawn in clip space unchanged.
	 */
	public GLVRRenderer(int width, int height) {
		mWidth = width;
		mHeight = height;
		mScreenCamera.setViewport(0, 0, width, height);
		float[] identity = new float[16];
		Matrix.setIdentityM(identity, 0);
		mScreenCamera.setEyeView(identity);
	}

	public void setVideo(GLGeometry geometry, Texture texture, eRenderType type) {
		mVideoPass = createPass("Video", geometry, texture, type);
	}

	/**
	 * 打开或关闭畸变pass
	 */
	public void setDistortion(boolean enable, eRenderType type) {
		// Releasing first means enabling twice, or disabling, frees the earlier framebuffer,
		// texture and plane.
		releaseDistortion();
		if (enable) {
			mFrame = new FrameTexture(mWidth, mHeight);
			mPlane = new GLPlane();
			mDistortionPass = createPass("Distortion", mPlane, mFrame, type);
		}
	}

	private GLProgramPass createPass(String name, GLGeometry geometry, Texture texture, eRenderType type) {
		GLProgram program = GLProgramFactory.create(name);
		// When the factory has no program by that name, the pass stays null and render skips it.
		if (program == null) {
			return null;
		}
		// 上下文重建后缓存的program已被标记为未创建，这里重新编译链接
		program.recreate();
		GLProgramPass pass = new GLProgramPass(program, name);
		pass.setRenderType(type);
		pass.addDrawable(new GLDrawable(geometry, texture));
		return pass;
	}

	public void render(GLCamera camera) {
		// With distortion on, the video pass draws into the offscreen texture; otherwise it draws
		// to the default framebuffer 0.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDistortionPass != null ? mFrame.mFramebuffer : 0);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		if (mVideoPass != null) {
			mVideoPass.drawInternal(camera);
		}
		if (mDistortionPass != null) {
			// Switches back to the screen and clears it before drawing the plane, which samples
			// the offscreen texture.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			mDistortionPass.drawInternal(mScreenCamera);
		}
		GLError.check(TAG, "render");
	}

	private void releaseDistortion() {
		if (mFrame != null) {
			mFrame.release();
			mFrame = null;
		}
		if (mPlane != null) {
			mPlane.release();
			mPlane = null;
		}
		mDistortionPass = null;
	}

	/**
	 * 释放离屏纹理以及所有缓存的program和shader
	 */
	public void release() {
		releaseDistortion();
		mVideoPass = null;
		GLProgramFactory.clear();
	}

	/**
	 * 离屏渲染目标：一个帧缓冲加上作为颜色附件的2D纹理
	 */
	static class FrameTexture extends Texture {
		int mFramebuffer;
		private int mTexture;

		/**
		 * Allocates an empty RGBA texture of the given size with linear filtering, and attaches it
		 * as colour attachment 0 of a new framebuffer. It then binds framebuffer 0 again, so
		 * creating the target does not redirect later drawing.
		 */
		FrameTexture(int width, int height) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			mTexture = ids[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glGenFramebuffers(1, ids, 0);
			mFramebuffer = ids[0];
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
					GLES20.GL_TEXTURE_2D, mTexture, 0);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			setCreated();
		}

		@Override
		public void bind() {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
		}

		@Override
		public void release() {
			// Deletes both GL names, then marks the object not created and takes it out of the
			// manager.
			GLES20.glDeleteFramebuffers(1, new int[] {mFramebuffer}, 0);
			GLES20.glDeleteTextures(1, new int[] {mTexture}, 0);
			resetCreated();
			removeObject();
		}
	}
}
