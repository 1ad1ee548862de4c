/*
 * Tracks whether a GL resource exists in the current context. Every instance, subclasses included,
 * registers itself with GLObjectManager when constructed.
 */
package com.telledex.vrsdk;

/**
 * GL对象基类：记录该对象在当前GL上下文中是否已创建，并登记到GLObjectManager，
 * 上下文重建时由GLObjectManager.invalidate()统一置为未创建。
 * @hide
 */
public class GLObject {
	private boolean mCreated;

	GLObject() {
		mCreated = false;
		GLObjectManager.add(this);
	}

	public boolean isCreated() {
		return mCreated;
	}

	protected void setCreated() {
		mCreated = true;
	}

	protected void resetCreated() {
		mCreated = false;
	}

	/**
	 * 从管理器中移除，之后invalidate不再涉及该对象
	 */
	protected void removeObject() {
		GLObjectManager.remove(this);
	}
}
