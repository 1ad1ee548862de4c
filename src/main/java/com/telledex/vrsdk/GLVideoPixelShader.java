/*
 * Fragment shader that samples the video's external OES texture. The constructor that takes source
 * lets subclasses swap the GLSL while keeping the fragment type, the class name as shader name,
 * and the texture uniform.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

/**
 * 像素shader：从视频的外部纹理（OES）取色
 * @hide
 */
public class GLVideoPixelShader extends GLShader {
	GLVideoPixelShader() {
		this("#extension GL_OES_EGL_image_external : require\n"
				+ "precision mediump float;\n"
				+ "uniform samplerExternalOES texture;\n"
				+ "varying vec2 vUv;\n"
				+ "void main() {\n"
				+ "    gl_FragColor = texture2D(texture, vUv);\n"
				+ "}\n");
	}

	GLVideoPixelShader(String source) {
		mType = GLES20.GL_FRAGMENT_SHADER;
		// getSimpleName gives the runtime class, so subclasses such as GLEnvPixelShader get their
		// own name.
		mName = getClass().getSimpleName();
		mSource = source;
		mUniforms.add(new GLUniform(GLDrawable.UNIFORM_TEXTURE, eGLShaderType.INT));
	}
}
