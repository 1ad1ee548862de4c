/*
 * Samples the texture at each point pushed outward by 1 + 0.22r² + 0.24r⁴. At a corner r² = 2, the
 * factor is 2.4 and t = 1.7, so the corner turns black.
 */
package com.telledex.vrsdk;

/**
 * 畸变像素shader：按到中心距离的平方做桶形畸变，超出画面的部分为黑色
 * @hide
 */
public class GLDistortionPixelShader extends GLVideoPixelShader {
	GLDistortionPixelShader() {
		super("precision mediump float;\n"
				+ "uniform sampler2D texture;\n"
				+ "varying vec2 vUv;\n"
				+ "void main() {\n"
				+ "    vec2 c = vUv * 2.0 - 1.0;\n"
				+ "    float r2 = dot(c, c);\n"
				+ "    vec2 t = (c * (1.0 + 0.22 * r2 + 0.24 * r2 * r2) + 1.0) * 0.5;\n"
				+ "    if (t.x < 0.0 || t.x > 1.0 || t.y < 0.0 || t.y > 1.0) {\n"
				+ "        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
				+ "    } else {\n"
				+ "        gl_FragColor = texture2D(texture, t);\n"
				+ "    }\n"
				+ "}\n");
	}
}
