/*
 * Vertex shader shared by the video, environment and distortion programs. It declares the mvp and
 * texMatrix uniforms, and the position and uv attributes whose names GLDrawable and the geometry
 * match on.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

/**
 * 顶点shader：位置乘以mvp矩阵，纹理坐标乘以纹理矩阵
 * @hide
 */
public class GLVideoVertexShader extends GLShader {
	GLVideoVertexShader() {
		mType = GLES20.GL_VERTEX_SHADER;
		// Subclasses such as GLDistortionVertexShader get their own class name here with identical
		// source.
		mName = getClass().getSimpleName();
		mSource = "uniform mat4 mvp;\n"
				+ "uniform mat4 texMatrix;\n"
				+ "attribute vec3 position;\n"
				+ "attribute vec2 uv;\n"
				+ "varying vec2 vUv;\n"
				+ "void main() {\n"
				+ "    gl_Position = mvp * vec4(position, 1.0);\n"
				+ "    vUv = (texMatrix * vec4(uv, 0.0, 1.0)).xy;\n"
				+ "}\n";
		mUniforms.add(new GLUniform(GLDrawable.UNIFORM_MVP, eGLShaderType.MATRIX4));
		mUniforms.add(new GLUniform(GLDrawable.UNIFORM_TEX_MATRIX, eGLShaderType.MATRIX4));
		mAttributes.add(new GLAttribute("position", eGLShaderType.FLOAT3));
		mAttributes.add(new GLAttribute("uv", eGLShaderType.FLOAT2));
	}
}
