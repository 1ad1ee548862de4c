/*
 * Draws a set of drawables with one program and takes additions and removals from other threads
 * through a double-buffered packet queue. addDrawable and removeDrawable only append packets to
 * mPackets under the lock. drawInternal swaps the queues and, while the program is in use, replays
 * the packets in arrival order against the live drawable set. It then draws that set once for mono
 * rendering, or once per eye for stereo.
 */
package com.telledex.vrsdk;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * pass 类，该类实现opengl program基本操作 （绑定program，绑定uniform，绘制），它相应的实体是一个program
 * @hide
 *
 */
public class GLProgramPass extends GLPass {
	private GLProgram mProgram;
	private String TAG = "GLProgramPass";
	private Set<GLDrawable> mDrawable;
	private Vector<DrawablePacket> mPackets; // packets要发送的
	private Vector<DrawablePacket> mPackets2; // packets2要绘制或者需要绑定uniform的
	private Lock mLock;
	private GLVRRenderer.eRenderType mRendertype;

	/**
	 * 构造函数
	 *@param program 所需program
	 */
	public GLProgramPass(GLProgram program) {
		mProgram = program;
		mDrawable = new HashSet<GLDrawable>();
		mPackets = new Vector<DrawablePacket>();
		mPackets2 = new Vector<DrawablePacket>();
		// A fair lock, so producers and the render thread acquire it in request order.
		mLock = new ReentrantLock(true);
	}

	public GLProgramPass(GLProgram program, String passname) {
		mProgram = program;
		mDrawable = new HashSet<GLDrawable>();
		mPackets = new Vector<DrawablePacket>();
		mPackets2 = new Vector<DrawablePacket>();
		mLock = new ReentrantLock(true);
		setName(passname);
	}

	/**
	 * 往列表添加要绘制或者绑定uniform的drawable
	 *@param drawable
	 */
	public void addDrawable(GLDrawable drawable) {
		mLock.lock();
		// Type 0 means add and type 1 means remove; the packet takes effect at the next
		// drawInternal, not now.
		mPackets.add(new DrawablePacket(0, drawable));
		mLock.unlock();
	}

	/**
	 *设置渲染方式，单双目
	 *@param rendertype 渲染类型
	 */
	public void setRenderType(GLVRRenderer.eRenderType rendertype) {
		mRendertype = rendertype;
	}

	/**
	 * 往列表移除要绘制或者绑定uniform的drawable
	 *@param drawable
	 */
	public void removeDrawable(GLDrawable drawable) {
		mLock.lock();
		mPackets.add(new DrawablePacket(1, drawable));
		mLock.unlock();
	}

	/**
	 * mPackets2 is touched only by drawInternal, so it is cleared outside the lock. The lock
	 * covers just the exchange, so producers never append to the vector being replayed.
	 */
	private void swap() {
		Vector<DrawablePacket> tmp = mPackets2;
		tmp.clear();
		mLock.lock();
		mPackets2 = mPackets;
		mPackets = tmp;
		mLock.unlock();
	}

	/*
	 * 绑定uniform并且绘制出来
	 * @see com.telledex.vrsdk.GLPass#drawInternal(com.telledex.vrsdk.GLCamera)
	 */
	@Override
	public void drawInternal(GLCamera camera) {
		swap();
		if (mProgram.isValid()) {
			mProgram.use();
			// Replay order matters: if a drawable is added and then removed in one frame, it ends
			// up outside the set with its uniforms reset. The set ignores duplicate adds, so each
			// drawable is drawn once per eye.
			for (DrawablePacket packet : mPackets2) {
				if (packet.mDrawable != null) {
					if (packet.mType == 0) {
						packet.mDrawable.bindProgram(mProgram);
						mDrawable.add(packet.mDrawable);
					} else {
						packet.mDrawable.resetUniforms();
						mDrawable.remove(packet.mDrawable);
					}
				}
			}

			// Any type other than NORMAL, including a null left unset, takes the stereo path and
			// draws each drawable twice, left eye then right.
			if (mRendertype == GLVRRenderer.eRenderType.NORMAL) {
				camera.setActive(GLCamera.eCameraType.NORMAL);
				for (GLDrawable drawable : mDrawable) {
					drawable.draw(camera);
				}
			} else {
				camera.setActive(GLCamera.eCameraType.LEFT);
				for (GLDrawable drawable : mDrawable) {
					drawable.draw(camera);
				}
				camera.setActive(GLCamera.eCameraType.RIGHT);
				for (GLDrawable drawable : mDrawable) {
					drawable.draw(camera);
				}

			}
		}
	}

	class DrawablePacket {
		public int mType;
		public GLDrawable mDrawable;

		DrawablePacket(int type, GLDrawable drawable) {
			mType = type;
			mDrawable = drawable;
		}
	}

}
