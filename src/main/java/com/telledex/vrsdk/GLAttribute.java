/*
 * Holds one shader attribute's name and type, plus the location linking gave it; GLDrawable copies
 * that location onto the geometry attribute of the same name.
 */
package com.telledex.vrsdk;

/**
 * shader中的attribute：名字、类型以及link后在program中的位置（未绑定时为-1）
 * @hide
 */
public class GLAttribute {
	private final String mName;
	private final GLShader.eGLShaderType mType;
	private int mLocation;

	public GLAttribute(String name, GLShader.eGLShaderType type) {
		mName = name;
		mType = type;
		mLocation = -1;
	}

	/**
	 * The copy takes only name and type; its location starts again at -1 and must be bound anew.
	 */
	public GLAttribute(GLAttribute other) {
		this(other.mName, other.mType);
	}

	public String getName() {
		return mName;
	}

	public int getLocation() {
		return mLocation;
	}

	public void setLocation(int location) {
		mLocation = location;
	}
}
