/*
 * Base for render passes: it holds a name and draws with whatever camera the renderer passes in.
 */
package com.telledex.vrsdk;

/**
 * 渲染pass基类，渲染器每帧按顺序调用各pass的drawInternal
 * @hide
 */
public abstract class GLPass {
	private String mName;

	public void setName(String name) {
		mName = name;
	}

	public abstract void drawInternal(GLCamera camera);
}
