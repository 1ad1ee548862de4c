/*
 * Holds one shader uniform's name and type, plus its location after linking; GLDrawable picks
 * these locations up by name.
 */
package com.telledex.vrsdk;

/**
 * shader中的uniform：名字、类型以及link后在program中的位置（未绑定时为-1）
 * @hide
 */
public class GLUniform {
	private final String mName;
	private final GLShader.eGLShaderType mType;
	private int mLocation;

	public GLUniform(String name, GLShader.eGLShaderType type) {
		mName = name;
		mType = type;
		mLocation = -1;
	}

	/**
	 * The copy keeps name and type, but its location starts again at -1.
	 */
	public GLUniform(GLUniform other) {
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
