/*
 * Keeps a weakly held, synchronized set of GL objects, so invalidate can mark every live one not
 * created after the context is lost.
 */
package com.telledex.vrsdk;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 管理所有GL对象。GL上下文丢失后，旧的句柄全部失效，invalidate()把对象标记为未创建，
 * 使它们在新上下文中重新创建。
 * @hide
 */
public class GLObjectManager {
	private static final Set<GLObject> sObjects =
			Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<GLObject, Boolean>()));

	static void add(GLObject object) {
		sObjects.add(object);
	}

	static void remove(GLObject object) {
		sObjects.remove(object);
	}

	public static void invalidate() {
		// Iterating a synchronized set needs its lock held by hand; otherwise a concurrent add or
		// remove could break the loop.
		synchronized (sObjects) {
			for (GLObject object : sObjects) {
				object.resetCreated();
			}
		}
	}
}
