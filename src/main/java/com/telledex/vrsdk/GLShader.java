/*
 * Base for one compiled vertex or pixel shader. Subclasses supply the GL shader type, the source
 * text and the uniforms and attributes the shader declares, which GLProgram copies when attaching.
 * compile turns the source into a GL handle once. release deletes the handle and empties the
 * lists, so a later compile builds it again.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Vector;

/**
 * shader类 通常情况下用于生产vertex or pixel shader
 *
 *      封装vs and ps , vertex shader and pixel shader
 *@hide
 */

public class GLShader extends GLObject {

	/**
	 * Value kinds used when declaring attributes, as GLPlane does with FLOAT3 and FLOAT2.
	 */
	public  enum  eGLShaderType
	{
		INT ,
		FLOAT,
		FLOAT2,
		FLOAT3,
		FLOAT4,
		MATRIX2,
		MATRIX4
	};

	GLShader()
	{
		// -1 is no GL shader type, so a subclass must set mType and mSource before compile.
		mType = -1;
		mSource = null;
		mHandle = 0;
		mUniforms = new Vector<GLUniform> ();
		mAttributes = new Vector<GLAttribute> ();
	}

	private static final String TAG = "GLShader";

	public void release()
	{
		if(mHandle != 0)
		{
			GLES20.glDeleteShader(mHandle);
			mHandle = 0;
			resetCreated();
		}
		mUniforms.clear() ;
		mAttributes.clear() ;

		removeObject();

	}
    /**
     *编译shader
     */
	public void compile()
	{
		if(!isCreated())
		{
			mHandle = GLES20.glCreateShader(mType);
			GLError.check(TAG, "glCreateShader");
			GLES20.glShaderSource(mHandle, mSource);
			GLES20.glCompileShader(mHandle);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(mHandle, GLES20.GL_COMPILE_STATUS, compiled, 0);
			// On a failed compile the handle is deleted and reset before the throw. The created
			// flag stays unset, so the next compile tries again.
			if (compiled[0] == 0)
			{
				Log.e(TAG, "Could not compile shader " + mType + ":");
				Log.e(TAG, " " + GLES20.glGetShaderInfoLog(mHandle));
				GLES20.glDeleteShader(mHandle);
				mHandle = 0;
				throw new RuntimeException("GLShader glCompileShader failed") ;
			}
			new StringBuilder().append("compile shader ").append(mHandle);
			setCreated();
		}
	}

	public int getHandle()
	{
		return mHandle;
	}

	public  GLUniform getUniform(int i)
	{
		return   mUniforms.elementAt(i);
	}
	public 		int	getUniformCount()
	{
		return mUniforms.size();
	}
	

	public  GLAttribute getAttribute(int i )
	{
		return   mAttributes.elementAt(i);
	}
	public  int  getAttributesCount()
	{
		return mAttributes.size();
	}


	protected String			mSource;
	protected int				mType;
	protected String			mName;
	private	int					mHandle;
	protected Vector<GLUniform>		mUniforms;
	protected Vector<GLAttribute>	mAttributes;
}
