package com.telledex.vrsdk;

/**
 * 环境（背景）的顶点shader，与视频相同
 * @hide
 */
public class GLEnvVertexShader extends GLVideoVertexShader {
}
