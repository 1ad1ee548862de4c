/*
 * Same as the video pixel shader but samples a plain 2D sampler, such as the offscreen frame
 * texture, rather than an external OES image.
 */
package com.telledex.vrsdk;

/**
 * 环境（背景）的像素shader：从普通2D纹理取色
 * @hide
 */
public class GLEnvPixelShader extends GLVideoPixelShader {
	GLEnvPixelShader() {
		super("precision mediump float;\n"
				+ "uniform sampler2D texture;\n"
				+ "varying vec2 vUv;\n"
				+ "void main() {\n"
				+ "    gl_FragColor = texture2D(texture, vUv);\n"
				+ "}\n");
	}
}
