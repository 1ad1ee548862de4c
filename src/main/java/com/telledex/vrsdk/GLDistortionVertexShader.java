package com.telledex.vrsdk;

/**
 * 畸变pass的顶点shader，与视频相同（平面的mvp为单位矩阵）
 * @hide
 */
public class GLDistortionVertexShader extends GLVideoVertexShader {
}
