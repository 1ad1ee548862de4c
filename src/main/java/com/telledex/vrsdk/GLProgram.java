/*
 * Wraps one OpenGL ES program linked from a vertex shader and a pixel shader. create(vs, ps) runs
 * a fixed order: make the program object, compile both shaders, attach them while collecting the
 * uniforms and attributes each declares, link, then look up a location for every collected entry.
 * Callers read those entries through the index getters and call use() before drawing. release
 * deletes the GL objects and empties the lists, and recreate rebuilds the program from the shaders
 * kept by the last create.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Vector;

/**
 * opengl program 类，它由若干attribute, uniform, 以及shader组成,
 * 但通常我们由program造成能在shader中加载实体数据。
 * @hide
 */
public class GLProgram extends GLObject {
	private GLShader mVS;
	private GLShader mPS;
	private int mProgram;
	private Vector<GLUniform> mUniforms;
	private Vector<GLAttribute> mAttributes;

	private String name;

	public final static int MAX_UNIFORMS = 64;
	public final static int MAX_ATTRIBUTES = 16;
	private final static String TAG="GLProgram";

	/**
	 * A handle of 0 means no GL program exists, which keeps isValid false until create succeeds.
	 */
	GLProgram() {
		mProgram = 0;
		mUniforms = new Vector<GLUniform>();
		mAttributes = new Vector<GLAttribute>();
		name = "uname";
	}

	public void use() {
		GLES20.glUseProgram(mProgram);
		GLError.check(TAG, "glUseProgram");
	}

	public void setName(String pname) {

		name = pname;

	}

	public String name() {

		return name;

	}

	public void release() {

		if (mProgram != 0) {

			if (mVS != null) {
				GLES20.glDetachShader(mProgram, mVS.getHandle());
			}
			if (mPS != null) {
				GLES20.glDetachShader(mProgram, mPS.getHandle());
			}
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}

		// Shaders are released only while the created flag is still set; mVS and mPS stay
		// referenced so recreate can rebuild from them.
		if (isCreated()) {

			mVS.release();
			mPS.release();

		}

		mUniforms.clear();
		mAttributes.clear();
		removeObject();

		resetCreated();

	}

	public boolean isValid() {
		return GLES20.glIsProgram(mProgram);
	}

	private void attachShader(GLShader s) {
		GLES20.glAttachShader(mProgram, s.getHandle());
		GLError.check(TAG, "glAttachShader");
		new StringBuilder().append("13 ").append(s.getUniformCount()).append("  ").append(s.getAttributesCount());
		// The program keeps its own GLUniform and GLAttribute objects built from the shader's, so
		// locations assigned in link belong to this program.
		for (int i = 0; i < s.getUniformCount(); i++) {
			GLUniform u = new GLUniform(s.getUniform(i));
			mUniforms.add(u);

		}
		for (int i = 0; i < s.getAttributesCount(); i++) {
			GLAttribute a = new GLAttribute((s.getAttribute(i)));
			mAttributes.add(a);
		}
	}

	private void create() {
		if (!isCreated()) {
			mProgram = GLES20.glCreateProgram();
			new StringBuilder().append("mProgram=").append(mProgram);

			GLError.check(TAG, "glCreateProgram");
			if (mProgram == 0) {
				throw new RuntimeException("Could not create program");

			}
		}
	}

	private void link() {
		GLES20.glLinkProgram(mProgram);
		int[] link_status = new int[1];
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, link_status, 0);
		// On failure the info log is printed and the exception leaves the created flag unset,
		// which is when GLProgramFactory releases this program.
		if (link_status[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "Could not link program: ");
			Log.e(TAG, GLES20.glGetProgramInfoLog(mProgram));
			throw new RuntimeException("GLProgram: glLinkProgram failed");
		}

		for (GLUniform uniform : mUniforms) {
			String name = uniform.getName();
			// A name the linker dropped yields -1, which GL treats as a location whose uniform
			// updates are ignored.
			int loc = GLES20.glGetUniformLocation(mProgram, name);
			GLError.check(TAG, "glGetUniformLocation: " + name);
			uniform.setLocation(loc);
		}

		for (GLAttribute attribute : mAttributes) {
			String name = attribute.getName();
			int loc = GLES20.glGetAttribLocation(mProgram, name);
			new StringBuilder().append(name).append(" loc= ").append(loc);
			GLError.check(TAG, "glGetAttribLocation");
			attribute.setLocation(loc);

		}

	}

	public void create(GLShader vs, GLShader ps) {
		if (!isCreated()) {
			create();
			vs.compile();
			ps.compile();
			attachShader(vs);
			attachShader(ps);
			// Shaders are stored only after link succeeds, so a failed build leaves mVS and mPS as
			// they were before.
			link();
			mVS = vs;
			mPS = ps;
			setCreated();

		}

	}

	public void recreate() {
		if (!isCreated()) {
			create(mVS, mPS);
		}
	}

	public int getUniformCount() {
		return mUniforms.size();
	}

	public int getAttributeCount() {
		return mAttributes.size();
	}

	public GLUniform getUniform(int i) {
		return mUniforms.elementAt(i);
	}

	public GLAttribute getAttribute(int i) {
		return mAttributes.elementAt(i);
	}

}
